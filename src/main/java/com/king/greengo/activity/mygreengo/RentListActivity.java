/*
 * Loads the signed-in user's rental records into a list. The login code comes from the application
 * object, and the status, date-range and bill-id filters come from the launching intent. onCreate
 * starts SearchRentHistoryTask, which shows a progress dialog and queries SearchRentHistoryService
 * off the UI thread. Back on the UI thread, a good result is bound to the list through
 * RentListAdapter. An error entry or a null result shows a toast and closes the screen.
 */
package com.king.greengo.activity.mygreengo;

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
import com.king.greengo.adapter.RentListAdapter;
import com.king.greengo.application.BaseApplication;
import com.king.greengo.model.RentInfo;
import com.king.greengo.service.HttpClientService;
import com.king.greengo.service.SearchRentHistoryService;
import com.king.greengo.widget.ProgressHUD;

import java.util.List;

public class RentListActivity extends Activity {

	private BaseApplication myApplication;
	private Context mContext;
	private TextView mTitle;
	private ImageButton mImgBtn;
	private Intent mIntent;
	private ListView mLv_rentList;
	private String mLoginCode;
	private SharedPreferences sp;
	/**
	 * Copied from the launching intent's extras; any extra the caller did not set is null and is
	 * passed on as null.
	 */
	private String mRentStatus, mRentStartDate, mRentEndDate, mBillId;
	private ProgressHUD mProgressHUD;
	private RentListAdapter mAdapter;
	private List<RentInfo> mList;
	private SearchRentHistoryTask mSearchRentHistoryTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rent_list);

		mContext = this;
		mIntent = getIntent();
		myApplication = (BaseApplication) getApplication();
		mLoginCode = myApplication.getLoginCode();
		sp = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);

		mRentStatus = mIntent.getStringExtra("RentStatus");
		mRentStartDate = mIntent.getStringExtra("RentStartDate");
		mRentEndDate = mIntent.getStringExtra("RentEndDate");
		mBillId = mIntent.getStringExtra("BillId");
		initView();
		initListView();
		setListeners();
	}

	private void setListeners() {
		mLv_rentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
	}

	private void initView() {
		mLv_rentList = (ListView) findViewById(R.id.lv_rentList);
		mTitle = (TextView) findViewById(R.id.tv_title);
		mTitle.setText("订单");
		mImgBtn = (ImageButton) findViewById(R.id.ib_back);
		mImgBtn.setImageResource(R.drawable.icon_back);

	}

	private void initListView() {
		mSearchRentHistoryTask = new SearchRentHistoryTask();
		// The array order is the argument order handed to SearchRentHistoryService.getResult:
		// login code, status, start date, end date, bill id.
		mSearchRentHistoryTask.execute(new String[] { mLoginCode, mRentStatus, mRentStartDate, mRentEndDate, mBillId });
	}

	/**
	 * Only the back button id is acted on; any other view id falls through the switch and does
	 * nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		}

	}

	/**
	 * Also serves as the progress dialog's cancel listener, which is why it implements
	 * DialogInterface.OnCancelListener.
	 */
	public class SearchRentHistoryTask extends AsyncTask<String, String, List<RentInfo>> implements
			DialogInterface.OnCancelListener { // 查询

		@Override
		protected void onPreExecute() {
			// Passes the task itself as the listener, so cancelling the dialog calls onCancel
			// below.
			mProgressHUD = ProgressHUD.show(RentListActivity.this, "查询中", false, true, this);
		}

		@Override
		protected List<RentInfo> doInBackground(String... params) {
			HttpClientService<List<RentInfo>> service = new SearchRentHistoryService();
			// Runs on the background thread; a null return is treated as a failed query in
			// onPostExecute.
			List<RentInfo> result = service.getResult(params);
			return result;
		}

		@Override
		protected void onPostExecute(List<RentInfo> result) {
			mProgressHUD.dismiss();
			if (result != null) {
				// The first element doubles as an error carrier: if it holds error info, the whole
				// list is shown as an error and not as data.
				if (result.get(0).getErrInfo() == null) {
					// The status filter is passed to the adapter along with the records.
					mAdapter = new RentListAdapter(result, mContext, mRentStatus);
					mLv_rentList.setAdapter(mAdapter);
				} else {
					Toast.makeText(RentListActivity.this, result.get(0).getErrInfo().getExceptionInfo(),
							Toast.LENGTH_SHORT).show();
					finish();
				}
			} else {
				Toast.makeText(RentListActivity.this, "查询失败", Toast.LENGTH_SHORT).show();
				finish();
			}
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			// Only the dialog is cancelled here; the task itself is not cancelled, so
			// onPostExecute still runs when the query returns.
			mProgressHUD.cancel();
		}
	}
}
