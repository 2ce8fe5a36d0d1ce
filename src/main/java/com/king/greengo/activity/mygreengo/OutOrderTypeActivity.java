/*
 * Lists the user's issued bills. onCreate binds the views, then immediately starts SearchBillTask
 * with the login code, which fetches bills from SearchBillService off the UI thread. The results
 * fill the ListView through OutOrderTypeListAdapter. Errors travel inside the list itself: the
 * first BillInfo's error info decides between showing the list and toasting the message, then
 * closing the screen. Tapping a row opens RentListActivity filtered only by that bill's id.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.king.greengo.R;
import com.king.greengo.adapter.OutOrderTypeListAdapter;
import com.king.greengo.application.BaseApplication;
import com.king.greengo.model.BillInfo;
import com.king.greengo.service.HttpClientService;
import com.king.greengo.service.SearchBillService;
import com.king.greengo.widget.ProgressHUD;

import java.util.List;

public class OutOrderTypeActivity extends Activity{
	private TextView mTitle;
	private ListView mLv_outOrderType;
	private ProgressHUD mProgressHUD;
	private OutOrderTypeListAdapter mAdapter;

	private Context mContext;
	private BaseApplication myApplication;
	private SearchBillTask mSearchBillTask;
	private String mLoginCode;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_outorder_type);

        mContext = this;
		myApplication = (BaseApplication) getApplication();
		mLoginCode = myApplication.getLoginCode();
        sp = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		initView();
		initListView();
		setListeners();
	}

	private void setListeners() {
		mLv_outOrderType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item comes from the adapter set in onPostExecute, so rows are BillInfo
				// objects; a null item opens nothing.
				BillInfo billInfo = (BillInfo)mLv_outOrderType.getItemAtPosition(position);
				if(billInfo != null) {
					Intent intent = new Intent(mContext, RentListActivity.class);
					// Status and date filters are empty strings, so the rent list is narrowed by
					// BillId alone.
					intent.putExtra("RentStatus","");
					intent.putExtra("RentStartDate","");
					intent.putExtra("RentEndDate","");
					intent.putExtra("BillId",billInfo.getBillId());
					startActivity(intent);
				}
			}
		});
	}

	private void initView() {
		mLv_outOrderType = (ListView) findViewById(R.id.lv_outOrderType);
		mTitle = (TextView) findViewById(R.id.tv_title);
		mTitle.setText("已出账单");
	}

	private void initListView() {
		mSearchBillTask = new SearchBillTask();
		// Called from onCreate, so the query runs every time the screen is created.
		mSearchBillTask.execute(mLoginCode);
	}

	public class SearchBillTask extends AsyncTask<String, String, List<BillInfo>>
			implements DialogInterface.OnCancelListener {

		protected void onPreExecute() {
			mProgressHUD = ProgressHUD.show(OutOrderTypeActivity.this, "查询中", false, true, this);
		}

		@Override
		protected List<BillInfo> doInBackground(String... params) {
			HttpClientService<List<BillInfo>> service = new SearchBillService();
			List<BillInfo> result = service.getResult(params);
			return result;
		}

		protected void onPostExecute(List<BillInfo> result) {
			mProgressHUD.dismiss();
			if (result != null) {
				// The service signals failure through a first element whose getErrInfo is
				// non-null; null there means the list holds real bills.
				if (result.get(0).getErrInfo() == null) {
					setListeners();
					mAdapter = new OutOrderTypeListAdapter(result, mContext);
					mLv_outOrderType.setAdapter(mAdapter);
				} else {
					Toast.makeText(OutOrderTypeActivity.this, result.get(0).getErrInfo().getExceptionInfo(),
							   Toast.LENGTH_SHORT).show();
					finish();
				}
			} else {
				// A null list also closes the screen, after the "登陆失败" toast.
				Toast.makeText(OutOrderTypeActivity.this, "登陆失败", Toast.LENGTH_SHORT).show();
				finish();
			}
		}

		@Override
		public void onCancel(DialogInterface arg0) {
			mProgressHUD.cancel();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ib_back:
				// Uses onBackPressed rather than finish, so the default back handling applies.
				onBackPressed();
				break;
		}
	}

}
