/*
 * Loads the key boxes available to the logged-in user and returns the chosen one to the calling
 * screen as the activity result. initListView starts GetKeyBoxListTask with the login code, and
 * its result fills the list through KeyboxInfoListAdapter. A tap sends back DESC and KEYBOXID with
 * RESULT_OK and closes the screen. Load errors only show a toast, and the screen stays open.
 */
package com.king.greengo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.king.greengo.R;
import com.king.greengo.adapter.KeyboxInfoListAdapter;
import com.king.greengo.application.BaseApplication;
import com.king.greengo.application.ExitApplication;
import com.king.greengo.model.KeyBoxInfo;
import com.king.greengo.service.HttpClientService;
import com.king.greengo.service.SearchKeyboxListService;
import com.king.greengo.widget.ProgressHUD;

import java.util.List;

/**
 * 选择绿狗管家
 */
public class SelectKeyboxActivity extends Activity implements DialogInterface.OnCancelListener {

	private Context mContext;
	private ListView mLv_keyboxList;
	private List<String> mList;
	private KeyboxInfoListAdapter mAdapter;
	private ProgressHUD mProgressHUD;
	private GetKeyBoxListTask getKeyBoxListTask;
	private ImageButton mImgBtn;
	private TextView mTitle;
	private BaseApplication myApplication;
	private String mLoginCode;// 登录码
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_keybox);
		mContext = this;
		myApplication = (BaseApplication) getApplication();
		// Read once; it is the only argument sent with the key box request.
		mLoginCode = myApplication.getLoginCode();
		sp = mContext.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		initView();
		initListView();
		setListeners();
		ExitApplication.getInstance().addActivity(this);
	}

	private void initView() {
		mLv_keyboxList = (ListView) findViewById(R.id.lv_keyboxList);

		mTitle = (TextView) findViewById(R.id.tv_title);
		mTitle.setText("选择绿狗管家");
		mImgBtn = (ImageButton) findViewById(R.id.ib_back);
		mImgBtn.setImageResource(R.drawable.icon_back);
	}

	private void initListView() {
		getKeyBoxListTask = new GetKeyBoxListTask();
		getKeyBoxListTask.execute(mLoginCode);// 加载绿狗管家列表
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		}
	}

	private void setListeners() {
		mLv_keyboxList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item comes straight from the attached adapter, so its KeyBoxInfo description
				// and id are returned under DESC and KEYBOXID.
				KeyBoxInfo keyBoxInfo = (KeyBoxInfo) mLv_keyboxList
						.getItemAtPosition(position);
				Intent intent = new Intent();
				intent.putExtra("DESC", keyBoxInfo.getKeyboxDesc());
				intent.putExtra("KEYBOXID", keyBoxInfo.getKeyboxId());
				setResult(RESULT_OK, intent);
				finish();
			}

		});
	}

	/**
	 * 异步任务获取keybox列表
	 */
	public class GetKeyBoxListTask extends
			AsyncTask<String, String, List<KeyBoxInfo>> implements
			DialogInterface.OnCancelListener {

		@Override
		protected void onPreExecute() {
			mProgressHUD = ProgressHUD.show(SelectKeyboxActivity.this, "加载中",
					false, true, this);
		}

		@Override
		protected List<KeyBoxInfo> doInBackground(String... params) {
			HttpClientService<List<KeyBoxInfo>> service = new SearchKeyboxListService();
			List<KeyBoxInfo> mylist = service.getResult(params);
			return mylist;
		}

		@Override
		protected void onPostExecute(List<KeyBoxInfo> result) {
			mProgressHUD.dismiss();
			if (result != null) {
				if (result.isEmpty() || result.get(0).getErrInfo() == null) {
					mAdapter = new KeyboxInfoListAdapter(result, mContext);
					mLv_keyboxList.setAdapter(mAdapter);
				} else {
					Toast.makeText(SelectKeyboxActivity.this,
							result.get(0).getErrInfo().getExceptionInfo(),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(SelectKeyboxActivity.this, "加载失败",
						Toast.LENGTH_SHORT).show();
			}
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
