/*
 * Loads the driver list for the logged-in user, lets the user filter it by name, and returns the
 * picked driver's name and id to the calling screen as the activity result. GetDriverListTask
 * fetches the list and stores it in mDriverInfoList. Pressing Enter in the search box copies the
 * matching drivers into mDriverInfoListResult and shows them through a second adapter. A tap on
 * either list sends back NAME and USERID with RESULT_OK and closes the screen.
 */
package com.king.greengo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.king.greengo.R;
import com.king.greengo.adapter.DriverInfoListAdapter;
import com.king.greengo.application.BaseApplication;
import com.king.greengo.application.ExitApplication;
import com.king.greengo.model.DriverInfo;
import com.king.greengo.service.FindDriverListService;
import com.king.greengo.service.HttpClientService;
import com.king.greengo.util.ToastShowMessage;
import com.king.greengo.widget.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择司机
 */
public class SelectDriverActivity extends Activity implements
		DialogInterface.OnCancelListener {

	private Context mContext;
	private ListView mLv_driversList;
	private List<String> mList;
	private DriverInfoListAdapter mAdapter;
	private DriverInfoListAdapter mAdapterResult;
	private ProgressHUD mProgressHUD;
	private GetDriverListTask getDriverListTask;
	private ImageButton mImgBtn;
	private TextView mTitle;
	/**
	 * The full list from the last successful load; searches filter this list.
	 */
	private List<DriverInfo> mDriverInfoList;
	/**
	 * The filtered list behind mAdapterResult; it is cleared and refilled on each search.
	 */
	private List<DriverInfo> mDriverInfoListResult;
	private BaseApplication myApplication;
	private String mLoginCode;// 登录码
	private SharedPreferences sp;

	private EditText mEt_searchText;
	/**
	 * The last search text. An empty string matches every driver whose name is not null.
	 */
	protected String mSearchText = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_driver);
		mContext = this;
		myApplication = (BaseApplication) getApplication();
		mLoginCode = myApplication.getLoginCode();
		sp = mContext.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		initView();
		initListView();
		setListeners();
		ExitApplication.getInstance().addActivity(this);
		// The lists are created after the task starts, and this still works: onPostExecute is
		// delivered on the main thread, so it cannot run before onCreate returns and cannot be
		// overwritten by this empty list.
		mDriverInfoList = new ArrayList<DriverInfo>();
		mDriverInfoListResult = new ArrayList<DriverInfo>();
	}

	private void initView() {
		mLv_driversList = (ListView) findViewById(R.id.lv_driversList);

		mTitle = (TextView) findViewById(R.id.tv_title);
		mTitle.setText("选择司机");
		mImgBtn = (ImageButton) findViewById(R.id.ib_back);
		mImgBtn.setImageResource(R.drawable.icon_back);
		mEt_searchText = (EditText) findViewById(R.id.et_searchText);
	}

	private void initListView() {
		getDriverListTask = new GetDriverListTask();
		getDriverListTask.execute(mLoginCode);// 加载司机列表
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		}
	}

	private void setListeners() {
		mLv_driversList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getItemAtPosition reads from whichever adapter is attached, so the position maps
				// into the full list or the search result, whichever is shown.
				DriverInfo driverInfo = (DriverInfo) mLv_driversList
						.getItemAtPosition(position);
				Intent intent = new Intent();
				intent.putExtra("NAME", driverInfo.getUserName());
				intent.putExtra("USERID", driverInfo.getUserId());
				setResult(RESULT_OK, intent);
				finish();
			}

		});

		mEt_searchText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only Enter key-up runs the search and consumes the event. Other keys return
				// false, so the text box still handles typing. Example: with the names "ab" and
				// "cd", searching "a" keeps only "ab".
				if (KeyEvent.KEYCODE_ENTER == keyCode
						&& event.getAction() == KeyEvent.ACTION_UP) { // 如果是回车键
					ToastShowMessage.showShortToast(mContext, "开始搜索");
					mSearchText = mEt_searchText.getText().toString();
					mDriverInfoListResult.clear();

					for (DriverInfo dInfo : mDriverInfoList) {
						if (dInfo.getUserName() != null
								&& dInfo.getUserName().contains(mSearchText)) {
							mDriverInfoListResult.add(dInfo);
						}
					}

					// The result adapter is created once over mDriverInfoListResult. Later
					// searches refill that same list; it is attached again if the load put the
					// full-list adapter in its place, else only notified.
					if (mAdapterResult == null) {
						mAdapterResult = new DriverInfoListAdapter(
								mDriverInfoListResult, mContext);
						mLv_driversList.setAdapter(mAdapterResult);
					} else if (mLv_driversList.getAdapter() != mAdapterResult) {
						mLv_driversList.setAdapter(mAdapterResult);
					} else {
						mAdapterResult.notifyDataSetChanged();
					}

					return true;
				}
				return false;
			}
		});

	}

	/**
	 * 异步任务获取司机列表
	 */
	public class GetDriverListTask extends
			AsyncTask<String, String, List<DriverInfo>> implements
			DialogInterface.OnCancelListener {

		@Override
		protected void onPreExecute() {
			mProgressHUD = ProgressHUD.show(SelectDriverActivity.this, "加载中",
					false, true, this);
		}

		@Override
		protected List<DriverInfo> doInBackground(String... params) {
			HttpClientService<List<DriverInfo>> service = new FindDriverListService();
			List<DriverInfo> list = service.getResult(params);
			return list;
		}

		@Override
		protected void onPostExecute(List<DriverInfo> result) {
			// An empty list, or one whose first element has no errInfo, counts as success. The
			// adapter is replaced only when there is at least one driver, so an empty load leaves
			// the list view and mDriverInfoList as they were.
			if (result != null) {
				if (result.isEmpty() || result.get(0).getErrInfo() == null) {
					if (result != null && result.size() > 0) {
						mDriverInfoList = result;
						mAdapter = new DriverInfoListAdapter(result, mContext);
						mLv_driversList.setAdapter(mAdapter);
					}
				} else {
					Toast.makeText(mContext,
							result.get(0).getErrInfo().getExceptionInfo(),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(SelectDriverActivity.this, "加载失败",
						Toast.LENGTH_SHORT).show();
			}

			// The dialog is dismissed after every branch, once the result has been handled.
			mProgressHUD.dismiss();
		}

		@Override
		public void onCancel(DialogInterface arg0) {
			mProgressHUD.cancel();
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		mProgressHUD.cancel();
	}
}
