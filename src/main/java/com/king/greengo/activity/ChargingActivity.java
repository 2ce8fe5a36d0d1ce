/*
 * Shows a charging screen with an animated gif and buttons to cut power or return the car. The
 * cut-power button runs StopChargeTask with the login code behind a progress dialog. On success it
 * shows a confirmation and closes the screen; on failure it shows the server's error message. The
 * return-car button opens BackCarActivity directly. ReturnCarTask calls the return service and
 * opens BackCarActivity only when no error comes back.
 */
package com.king.greengo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.king.greengo.R;
import com.king.greengo.application.BaseApplication;
import com.king.greengo.model.InterfaceErrorInfo;
import com.king.greengo.service.HttpClientService;
import com.king.greengo.service.ReturnCarService;
import com.king.greengo.service.StopChargeService;
import com.king.greengo.util.CommonUtil;
import com.king.greengo.util.ToastShowMessage;
import com.king.greengo.widget.ProgressHUD;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ChargingActivity extends Activity {
	private Context mContext;
	private int mScreenWidth;
	private ImageButton mImgBtn;
	private TextView mTitle;
	private BaseApplication myApplication;
	private String mLoginCode;
	private SharedPreferences sp;
	private ReturnCarTask mReturnCarTask;
	private StopChargeTask mStopChargeTask;
	private ProgressHUD mProgressHUD;
	private VideoView mVv_gif;
	private Intent mIntent;
	private GifImageView mGif;
	private GifDrawable gifDrawable;
	private int mScrollCount;
	private int mGifWidth;
	private int mGifHeight;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charging);
		mContext = this;
		myApplication = (BaseApplication) getApplication();
		mLoginCode = myApplication.getLoginCode();
		sp = mContext.getSharedPreferences("userInfo", MODE_PRIVATE);
		mIntent = getIntent();

		initView();
	}

	@SuppressLint("NewApi")
	private void initView() {
		mTitle = (TextView) findViewById(R.id.tv_title);
		mTitle.setText("充电");
		mImgBtn = (ImageButton) findViewById(R.id.ib_back);
		mImgBtn.setImageResource(R.drawable.icon_back);
		mGif = (GifImageView) findViewById(R.id.giv_gif);
		// The gif area is a square a third of the screen wide. A 1080-pixel screen gives 1080/3*1
		// = 360 for both the maximum width and the maximum height.
		mGifWidth = CommonUtil.getScreenWidth(mContext)/3*1;
		mGifHeight = mGifWidth;
		mGif.setMaxWidth(mGifWidth);
		mGif.setMaxHeight(mGifHeight);
		
		// A missing or unreadable gif only prints the stack trace, and the screen stays usable.
		try {
			gifDrawable = new GifDrawable(getResources(),R.drawable.b);
			mGif.setImageDrawable(gifDrawable);

		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// The power-cut request sends only the login code.
		case R.id.btn_uncharging: //断电
			mStopChargeTask = new StopChargeTask();
			mStopChargeTask.execute(new String[] { mLoginCode});
			break;
		case R.id.btn_returnCar: //还车
			Intent intent = new Intent(mContext, BackCarActivity.class);
			startActivity(intent);
			break;
		case R.id.ib_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	/**
	 * A null result means success here, and the returned InterfaceErrorInfo carries the failure
	 * message. On success it opens BackCarActivity; on failure it shows a toast and stays on this
	 * screen.
	 */
	public class ReturnCarTask extends
			AsyncTask<String, String, InterfaceErrorInfo> implements
			DialogInterface.OnCancelListener {

		@Override
		protected void onPreExecute() {
			// Both tasks store their dialog in the shared mProgressHUD field. A second task
			// started while one runs overwrites the reference to the first dialog, and dismiss
			// then acts on the newer one.
			mProgressHUD = ProgressHUD.show(ChargingActivity.this, "还车中",
					false, true, this);
		}

		@Override
		protected InterfaceErrorInfo doInBackground(String... params) {
			HttpClientService<InterfaceErrorInfo> service = new ReturnCarService();
			InterfaceErrorInfo result = service.getResult(params);
			return result;
		}

		@Override
		protected void onPostExecute(InterfaceErrorInfo result) {
			mProgressHUD.dismiss();
			if (result != null) {
				Toast.makeText(ChargingActivity.this,
						result.getExceptionInfo(), Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(mContext, BackCarActivity.class);
				startActivity(intent);
			}

		}

		/**
		 * Closes only the dialog; the request keeps running and onPostExecute still fires.
		 */
		@Override
		public void onCancel(DialogInterface dialog) {
			mProgressHUD.cancel();
		}

	}

	public class StopChargeTask extends
			AsyncTask<String, String, InterfaceErrorInfo> implements
			DialogInterface.OnCancelListener {

		@Override
		protected void onPreExecute() {
			mProgressHUD = ProgressHUD.show(ChargingActivity.this, "断电中",
					false, true, this);
		}

		@Override
		protected InterfaceErrorInfo doInBackground(String... params) {
			HttpClientService<InterfaceErrorInfo> service = new StopChargeService();
			InterfaceErrorInfo result = service.getResult(params);
			return result;
		}

		/**
		 * Same null-means-success convention as ReturnCarTask. Success shows a long toast and
		 * finishes the screen. An error shows the server's message and keeps the user here so they
		 * can retry.
		 */
		@Override
		protected void onPostExecute(InterfaceErrorInfo result) {
			mProgressHUD.dismiss();
			if (result != null) {
				Toast.makeText(ChargingActivity.this,
						result.getExceptionInfo(), Toast.LENGTH_SHORT).show();
			} else {
				ToastShowMessage.showLongToast(ChargingActivity.this, "车辆断电成功");
				finish();

			}

		}

		@Override
		public void onCancel(DialogInterface dialog) {
			mProgressHUD.cancel();

		}

	}



}
