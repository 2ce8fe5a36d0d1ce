/*
 * Shows the user's current rental order and picks one of three layouts from the rent status the
 * server returns. onCreate shows a progress dialog and starts GetCurrentRentAndCarInfoTask with
 * the login code. Its onPostExecute dismisses the dialog and calls initOrderDetailInfo for status
 * "10", initOrderTakeCarInfo for "20" or "30", or initOrderOutTimeInfo for "50" or "60". For the
 * last two statuses, mHour, mMinute and mSeconds are seeded from the server's differs seconds
 * before the layout is built, and task then advances them once a second on the UI thread. Leaving
 * the screen cancels the timer, closes the activities tracked by ExitApplication and opens
 * IndexActivity.
 */
package com.king.greengo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.king.greengo.R;
import com.king.greengo.application.BaseApplication;
import com.king.greengo.application.ExitApplication;
import com.king.greengo.model.BookInfo;
import com.king.greengo.qcoude.encoding.EncodingHandler;
import com.king.greengo.service.GetCurrentRentAndCarInfoService;
import com.king.greengo.service.HttpClientService;
import com.king.greengo.util.CommonUtil;
import com.king.greengo.util.DateUtil;
import com.king.greengo.util.StringUtil;
import com.king.greengo.widget.ProgressHUD;

import java.util.Timer;
import java.util.TimerTask;

//订单详情
public class BookInfoConfirmActivity extends Activity implements DialogInterface.OnCancelListener {

	private Context mContext;
	private SharedPreferences sp;
	private BaseApplication myApplication;
	private String mLoginCode;
	private ImageButton mImgBtn;
	private TextView mTitle;
	private TextView mTvStartDate;
	private TextView mTvEndDate;
	private TextView mTvCarType;
	private TextView mTvCarNumber;
	private TextView mTvDriver;
	private TextView mTvKeyLocation;
	private TextView mTvRentId;
	private GetCurrentRentAndCarInfoTask mCurrentRentAndCarInfoTask;
	private ProgressHUD mProgressHUD;
	private Intent mIntent;
	private TextView mTvSoc;
	private TextView mTvpackageName;
	private String[] mLoadTimeArr;
	private ImageView mImgTeleic;
	private LinearLayout mLl_time;
	private TextView mTvisUsing;

	private int recLen = 11;
	/**
	 * Drives task for the elapsed-time counter. It is cancelled on the back button, in
	 * onBackPressed and in onDestroy. A java.util.Timer cannot schedule anything once it has been
	 * cancelled.
	 */
	Timer mTimer = new Timer();
	private TextView mTv_seconds;
	private TextView mTv_minute;
	private TextView mTv_hour;
	/**
	 * These counters start at zero and stay there when differs is missing, empty or not positive.
	 * Otherwise they hold the split of differs until task starts incrementing them.
	 */
	private int mHour = 0;
	private int mMinute = 0;
	private int mSeconds = 0;
	private ImageView mImgBarCode;
	private TextView mTvrentTimeTip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		myApplication = (BaseApplication) getApplication();
		mLoginCode = myApplication.getLoginCode();
		sp = mContext.getSharedPreferences("userInfo", MODE_PRIVATE);
		mIntent = getIntent();
		// The dialog is cancelable and reports cancellation to this activity's onCancel.
		// onPostExecute dismisses it on every path.
		mProgressHUD = ProgressHUD.show(this, "获取中", false, true, this);
		mCurrentRentAndCarInfoTask = new GetCurrentRentAndCarInfoTask();
		mCurrentRentAndCarInfoTask.execute(new String[] { mLoginCode });

		// 添加Activity到容器中
		ExitApplication.getInstance().addActivity(this);
	}

	/**
	 * Fetches the current rental together with its car and key box info off the UI thread. The
	 * login code is the only parameter passed to GetCurrentRentAndCarInfoService.
	 */
	public class GetCurrentRentAndCarInfoTask extends
			AsyncTask<String, String, BookInfo> {
		protected void onPreExecute() {

		}

		@Override
		protected BookInfo doInBackground(String... params) {
			HttpClientService<BookInfo> service = new GetCurrentRentAndCarInfoService();
			BookInfo result = service.getResult(params);
			return result;
		}

		@Override
		protected void onPostExecute(BookInfo result) {
			mProgressHUD.dismiss();

			// A null result and a result carrying errInfo both show a toast and close this screen.
			// Only a result without errInfo reaches the status routing. A status outside 10, 20,
			// 30, 50 and 60 sets no layout.
			if (result != null) {
				if (result.getErrInfo() == null) {
					if (result.getRentStatus().equals("10")) {
						initOrderDetailInfo(result);
					} else if (result.getRentStatus().equals("20")
							|| result.getRentStatus().equals("30")) {
						initOrderTakeCarInfo(result);

					} else if (result.getRentStatus().equals("60")
							|| result.getRentStatus().equals("50")) {//60使用中， 50取车中
						if (result.getDiffers() != null
								&& !result.getDiffers().equals("")) {
							// differs is a count of seconds split into hours, minutes and seconds.
							// For example, 3725 gives 3725/3600 = 1 hour, 3725%3600/60 = 2 minutes
							// and 125%60 = 5 seconds. This must happen before
							// initOrderOutTimeInfo, because that method schedules the ticking.
							int deffers = Integer.parseInt(result.getDiffers());
							if (deffers > 0) {
								mHour = deffers / 3600;
								mMinute = deffers % 3600 / 60;
								mSeconds = deffers % 3600 % 60;
							}
						}
						initOrderOutTimeInfo(result);
					}
				} else {
					Toast.makeText(mContext,
							result.getErrInfo().getExceptionInfo(),
							Toast.LENGTH_SHORT).show();
					finish();
				}

			} else {
				Toast.makeText(BookInfoConfirmActivity.this, "获取失败",
						Toast.LENGTH_SHORT).show();
				finish();
			}

		}

	}

	/**
	 * Looks up the title bar in whichever layout was just set, so each init method calls it right
	 * after its own setContentView.
	 */
	private void initSetTopTitle() {
		mTitle = (TextView) findViewById(R.id.tv_title);
		mTitle.setText("当前订单");
		mImgBtn = (ImageButton) findViewById(R.id.ib_back);
		mImgBtn.setImageResource(R.drawable.icon_back);
	}

	/**
	 * Layout for status "10", showing booked dates, driver, rent id, car and key box. When the car
	 * or key box object is null, those fields keep their layout defaults.
	 */
	private void initOrderDetailInfo(BookInfo result) {
		setContentView(R.layout.activity_order_detail_info);
		initSetTopTitle();
		mTvStartDate = (TextView) findViewById(R.id.tv_startDate);
		mTvEndDate = (TextView) findViewById(R.id.tv_endDate);
		mTvCarType = (TextView) findViewById(R.id.tv_carType);
		mTvCarNumber = (TextView) findViewById(R.id.tv_carNumber);
		mTvDriver = (TextView) findViewById(R.id.tv_driver);
		mTvKeyLocation = (TextView) findViewById(R.id.tv_keylocation);
		mTvRentId = (TextView) findViewById(R.id.tvRentId);

		mTvStartDate.setText(DateUtil.formatDateTo(result
				.getBookStartDatetime()));
		mTvEndDate
				.setText(DateUtil.formatDateTo(result.getBookEndDatetime()));
		mTvDriver.setText(result.getDriverName());
		if (result.getCarVo() != null) {
			mTvCarType.setText(result.getCarVo().getCarLevel());
			mTvCarNumber.setText(result.getCarVo().getCarNumber());
		}
		mTvRentId.setText(result.getRentId());
		if (result.getKeyboxVo() != null) {
			mTvKeyLocation.setText(result.getKeyboxVo().getKeyboxDesc());
		}

	}

	/**
	 * Layout for status "50" (taking the car) and "60" (in use). It adds the elapsed-time counter,
	 * battery level and package name to the order fields.
	 */
	private void initOrderOutTimeInfo(BookInfo result) {

		setContentView(R.layout.activity_order_outtime_info);
		initSetTopTitle();
		mTv_seconds = (TextView) findViewById(R.id.tv_seconds);// 秒
		mTv_minute = (TextView) findViewById(R.id.tv_minute);// 分钟
		mTv_hour = (TextView) findViewById(R.id.tv_hour);// 小时
		mTvRentId = (TextView) findViewById(R.id.tvOutTimeRentId);
		mTvStartDate = (TextView) findViewById(R.id.tv_startDate);
		mTvEndDate = (TextView) findViewById(R.id.tv_endDate);
		mTvKeyLocation = (TextView) findViewById(R.id.tv_keylocation);
		mTvCarType = (TextView) findViewById(R.id.tv_carType);
		mTvCarNumber = (TextView) findViewById(R.id.tv_carNumber);
		mImgTeleic = (ImageView) findViewById(R.id.imgTeleic);
		mTvSoc = (TextView) findViewById(R.id.tv_soc);
		mTvpackageName = (TextView) findViewById(R.id.tv_packageName);
		mLl_time = (LinearLayout) findViewById(R.id.ll_time);
		mTvisUsing = (TextView) findViewById(R.id.tv_isUsing);
		
		// A differs of exactly "0" hides the counter row and schedules nothing. Any other value,
		// null included, starts task after one second and repeats it every second.
		if("0".equals(result.getDiffers())){
			mLl_time.setVisibility(View.GONE);
		}else{
			mTimer.schedule(task, 1000, 1000);
		}
		

		// Status "50" shows the booked start time, and "60" shows the actual rent start time. Both
		// show the booked end time.
		if(result.getRentStatus().equals("50")){//50取车中
			mTvisUsing.setText("取车中");
			mTvStartDate.setText(DateUtil.formatDateTo(result
					.getBookStartDatetime()));
			mTvEndDate.setText(DateUtil.formatDateTo(result
					.getBookEndDatetime()));
		}else if(result.getRentStatus().equals("60")){//60使用中
			mTvisUsing.setText("使用中");
			mTvStartDate.setText(DateUtil.formatDateTo(result
					.getRentStartDateTime()));
			mTvEndDate.setText(DateUtil.formatDateTo(result
					.getBookEndDatetime()));
		}

		mTvRentId.setText(result.getRentId());
		if (result.getPackageName() != null
				&& !result.getPackageName().equals("")) {
			mTvpackageName.setText(result.getPackageName());
		}
		if (result.getCarVo() != null) {
			mTvCarType.setText(result.getCarVo().getCarLevel());
			mTvCarNumber.setText(result.getCarVo().getCarNumber());
		}
		if (result.getKeyboxVo() != null) {
			mTvKeyLocation.setText(result.getKeyboxVo().getKeyboxDesc());
		}
		
		
		// The battery icon and percentage appear only when the car exists and
		// StringUtil.verifyStringNotNull accepts its soc. Otherwise the icon is hidden and the
		// text reads 0%.
		if(result.getCarVo() != null && StringUtil.verifyStringNotNull(result.getCarVo().getSoc())){
			mImgTeleic.setImageResource(CommonUtil.getSocImageID(result
					.getCarVo().getSoc()));
			mTvSoc.setText(StringUtil.clearPoint(result.getCarVo().getSoc())
					+ "%");
		}else{//如果后台返回null，不显示电量
			mImgTeleic.setVisibility(View.GONE);
			mTvSoc.setText("0%");
		}
		

	}

	/**
	 * Layout for status "20" or "30", showing the order fields plus a QR code the user scans at
	 * pickup.
	 */
	private void initOrderTakeCarInfo(BookInfo result) {
		setContentView(R.layout.activity_order_takecar_info);
		initSetTopTitle();
		mTvStartDate = (TextView) findViewById(R.id.tv_startDate);
		mTvEndDate = (TextView) findViewById(R.id.tv_endDate);
		mTvKeyLocation = (TextView) findViewById(R.id.tv_keylocation);
		mTvCarType = (TextView) findViewById(R.id.tv_carType);
		mTvCarNumber = (TextView) findViewById(R.id.tv_carNumber);
		mTvRentId = (TextView) findViewById(R.id.tvTakeCarRentId);
		mImgBarCode = (ImageView) findViewById(R.id.imgBarCode);
		mTvrentTimeTip = (TextView) findViewById(R.id.tv_rentTimeTip);
		mTvpackageName = (TextView) findViewById(R.id.tv_packageName);

		mTvStartDate.setText(DateUtil.formatDateTo(result
				.getBookStartDatetime()));
		mTvEndDate
				.setText(DateUtil.formatDateTo(result.getBookEndDatetime()));
		// The deadline is the start time plus 15 minutes. It is computed from the formatted text
		// just put in mTvStartDate, so DateUtil.getMinuteAfterMinute has to accept formatDateTo's
		// output. The cancelTel string resource is appended to the tip.
		mTvrentTimeTip.setText("请在"+DateUtil.getMinuteAfterMinute(mTvStartDate.getText().toString(), 15)+"之前去绿狗管家扫以下二维码取车，否则订单作废!"+getResources().getString(R.string.cancelTel));
		mTvRentId.setText(result.getRentId());
		if (result.getPackageName() != null
				&& !result.getPackageName().equals("")) {
			mTvpackageName.setText(result.getPackageName());
		}
		if (result.getCarVo() != null) {
			mTvCarType.setText(result.getCarVo().getCarLevel());
			mTvCarNumber.setText(result.getCarVo().getCarNumber());
		}
		if (result.getKeyboxVo() != null) {
			mTvKeyLocation.setText(result.getKeyboxVo().getKeyboxDesc());
		}

		// An empty bar code skips the 450-pixel QR code. An encoding failure only prints the stack
		// trace, leaving the image empty.
		try {
			String contentString = result.getBarCode();
			if (!contentString.equals("")) { // 为空不生成二维码
				Bitmap qrCodeBitmap = EncodingHandler.createQRCode(
						contentString, 450);
				mImgBarCode.setImageBitmap(qrCodeBitmap);
			}
		} catch (WriterException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Cancelling the dialog does not cancel the fetch task, so its onPostExecute still runs and
	 * still routes the result.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		mProgressHUD.cancel();
	}

	/**
	 * With no "Activity" extra, ExitApplication.closeActivity runs before the back navigation.
	 * onBackPressed then cancels the timer again and restarts IndexActivity.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			mTimer.cancel();
			String fromActivity = mIntent.getStringExtra("Activity");
			if (fromActivity == null || fromActivity.equals("")) {
				ExitApplication.getInstance().closeActivity();
			}
			onBackPressed();
			break;
		default:
			break;
		}
	}

	/**
	 * Leaving this screen by back always ends on a fresh IndexActivity, after every activity
	 * registered with ExitApplication is closed.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		mTimer.cancel();
		ExitApplication.getInstance().closeAllActivity();
		startActivity(new Intent(mContext, IndexActivity.class));

	}

	/**
	 * Cancels the timer so task stops posting updates once the activity is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mTimer.cancel();
	}

	/**
	 * Runs on the timer's own thread and posts the counter work to the UI thread, because it
	 * changes views and the shared counter fields. Seconds roll into minutes at 60, minutes roll
	 * into hours at 60, and hours keep growing, so 0:59:59 becomes 1:00:00. Each part is formatted
	 * by StringUtil.appendZero.
	 */
	TimerTask task = new TimerTask() {
		@Override
		public void run() {

			runOnUiThread(new Runnable() { // UI thread
				@Override
				public void run() {
					mSeconds++;
					if (mSeconds == 60) {
						mSeconds = 0;
						mMinute++;
						if (mMinute == 60) {
							mMinute = 0;
							mHour++;
						}
					}
					mTv_seconds.setText(StringUtil.appendZero(mSeconds));// 秒
					mTv_minute.setText(StringUtil.appendZero(mMinute));// 分钟
					mTv_hour.setText(StringUtil.appendZero(mHour));// 小时
				}
			});

		}
	};// 计时器

}
