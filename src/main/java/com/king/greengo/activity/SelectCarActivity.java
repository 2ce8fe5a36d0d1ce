/*
 * Loads the cars that are free for the chosen package, key box and time range, and lets the user
 * pick one to continue to OrderConfirmActivity. onCreate reads the caller's Intent extras into
 * fields, then initListView starts GetCarListTask, whose result fills the list through
 * CarInfoListAdapter. A failed load or one that carries an error shows a toast and closes the
 * screen. Tapping a car forwards the caller's booking extras plus the chosen car to the order
 * screen.
 */
package com.king.greengo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.king.greengo.R;
import com.king.greengo.adapter.CarInfoListAdapter;
import com.king.greengo.application.BaseApplication;
import com.king.greengo.application.ExitApplication;
import com.king.greengo.model.CarFreeInfo;
import com.king.greengo.service.HttpClientService;
import com.king.greengo.service.SearchFreeCarListService;
import com.king.greengo.util.StringUtil;
import com.king.greengo.widget.ProgressHUD;

import java.util.List;

/**
 * 选择车辆
 */
public class SelectCarActivity extends Activity {

	private String mStartDate;
	private String mEndDate;
	private Intent mIntent;
	private Context mContext;
	private ListView mLvCarList;
	private List<CarFreeInfo> mList;
	private CarInfoListAdapter mAdapter;
	private ProgressHUD mProgressHUD;
	private GetCarListTask mGetCarListTask;
	private ImageButton mImgBtn;
	private TextView mTitle;
	private BaseApplication myApplication;
	private String mLoginCode;// 登录码
	private Handler mHandler;
	private String mKeyBoxId;
	/**
	 * Set to the key box id in initListView and sent to the service as the station id.
	 */
	private String mStationId;
	private String mIsPrivate;
	private String mPakcageId;
	private String mDriverId;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_car);
		mContext = this;
		mIntent = getIntent();

		// The login code is read once here and goes with the car-list request.
		myApplication = (BaseApplication) getApplication();
		mLoginCode = myApplication.getLoginCode();
		sp = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);

		// initView must run before initListView: it fills mKeyBoxId, which initListView reuses as
		// the station id.
		initView();
		initListView();
		setListeners();
		// A message with what 0 cancels the progress dialog; other codes are ignored.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					mProgressHUD.cancel();
					break;
				default:
					break;
				}
			}
		};
		ExitApplication.getInstance().addActivity(this);
	}

	private void setListeners() {
		mLvCarList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CarFreeInfo itemData = (CarFreeInfo) mAdapter.getItem(position);
				Intent intent = new Intent(SelectCarActivity.this,
						OrderConfirmActivity.class);
				// Only extras the caller actually supplied are copied, so a missing one stays
				// absent on the order screen. The raw startDate and endDate strings are forwarded,
				// not the changeDate results sent to the service.
				if (mIntent.getStringExtra("startDate") != null) {
					intent.putExtra("startDate",
							mIntent.getStringExtra("startDate"));
					System.out.println(mIntent.getStringExtra("startDate"));
				}
				if (mIntent.getStringExtra("endDate") != null) {
					intent.putExtra("endDate", mIntent.getStringExtra("endDate"));
				}
				if (mIntent.getStringExtra("bookReason") != null) {
					intent.putExtra("bookReason",
							mIntent.getStringExtra("bookReason"));
				}
				if (mIntent.getStringExtra("driver") != null) {
					intent.putExtra("driver", mIntent.getStringExtra("driver"));
				}
				if (mDriverId != null) {
					intent.putExtra("driverId", mDriverId);
				}

				// The order screen opens only when a key box id came in; without one the tap does
				// nothing. The CarFreeInfo is sent as an object extra, which putExtra accepts only
				// for Serializable or Parcelable types.
				if (mKeyBoxId != null) {
					intent.putExtra("keyboxId", mKeyBoxId);
					intent.putExtra("packageId",
							mIntent.getStringExtra("packageId"));
					intent.putExtra("keyboxDesc",
							mIntent.getStringExtra("keyboxDesc"));
					intent.putExtra("isPrivate", mIsPrivate);
					intent.putExtra("carInfo", itemData);
					intent.putExtra("bookIsDayRent",
							mIntent.getStringExtra("bookIsDayRent"));
					intent.putExtra("packageName",
							mIntent.getStringExtra("packageName"));
					intent.putExtra("carNumber", itemData.getCarNumber());
					startActivity(intent);
				}
			}
		});
	}

	private void initView() {
		mLvCarList = (ListView) findViewById(R.id.lv_carList);
		mTitle = (TextView) findViewById(R.id.tv_title);
		mTitle.setText("选择车辆");
		mImgBtn = (ImageButton) findViewById(R.id.ib_back);
		mImgBtn.setImageResource(R.drawable.icon_back);
		mKeyBoxId = mIntent.getStringExtra("keyboxId");
		mDriverId = mIntent.getStringExtra("driverId");

		mIsPrivate = mIntent.getStringExtra("isPrivate");
	}

	private void initListView() {
		// Both dates are reformatted by StringUtil.changeDate before the request. The service gets
		// its arguments in this order: package id, login code, private flag, station id, start,
		// end.
		mStartDate = StringUtil.changeDate(mIntent.getStringExtra("startDate"));
		mEndDate = StringUtil.changeDate(mIntent.getStringExtra("endDate"));
		mIsPrivate = mIntent.getStringExtra("isPrivate");
		mStationId = mKeyBoxId;
		mPakcageId = mIntent.getStringExtra("packageId");
		mGetCarListTask = new GetCarListTask();
		mGetCarListTask.execute(mPakcageId, mLoginCode, mIsPrivate, mStationId,
				mStartDate, mEndDate); // 获取车辆列表

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		}
	}

	/**
	 * 异步任务获取车辆列表
	 */
	public class GetCarListTask extends
			AsyncTask<String, String, List<CarFreeInfo>> implements
			DialogInterface.OnCancelListener {

		@Override
		protected void onPreExecute() {
			mProgressHUD = ProgressHUD.show(SelectCarActivity.this, "加载中",
					false, true, this);
		}

		@Override
		protected List<CarFreeInfo> doInBackground(String... params) {
			HttpClientService<List<CarFreeInfo>> service = new SearchFreeCarListService();
			List<CarFreeInfo> mylist = service.getResult(params);
			return mylist;
		}

		@Override
		protected void onPostExecute(List<CarFreeInfo> result) {
			mProgressHUD.dismiss();
			if (result != null) {
				if (result.get(0).getErrInfo() == null) {
					mAdapter = new CarInfoListAdapter(result, mContext);
					mLvCarList.setAdapter(mAdapter);
				} else {
					Toast.makeText(SelectCarActivity.this,
							result.get(0).getErrInfo().getExceptionInfo(),
							Toast.LENGTH_SHORT).show();
					finish();
				}
			} else {
				Toast.makeText(SelectCarActivity.this, "加载失败",
						Toast.LENGTH_SHORT).show();
				finish();
			}
		}

		@Override
		public void onCancel(DialogInterface arg0) {
			mProgressHUD.cancel();
		}

	}
}
