/*
 * Acts as a splash screen: a worker thread sleeps two seconds and then posts message 0 to a
 * main-thread Handler, which picks the next screen from two preference files. A first launch,
 * flagged in "GREENGO", opens NavigationActivity. Otherwise, saved auto-login data in "userInfo"
 * starts a LoginTask, whose result fills the shared BaseApplication session and opens
 * IndexActivity, sometimes with another screen stacked on it. Without saved auto-login,
 * IndexActivity opens directly. Each branch ends by finishing this activity, and the auto-login
 * branch does so only after the task returns.
 */
package com.king.greengo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.Toast;

import com.king.greengo.R;
import com.king.greengo.activity.mygreengo.UploadUserPicActivity;
import com.king.greengo.application.BaseApplication;
import com.king.greengo.model.UserInfo;
import com.king.greengo.service.HttpClientService;
import com.king.greengo.service.LoginService;
import com.king.greengo.util.ToastShowMessage;

public class LoadingActivity extends Activity {

	private ImageView mIv_loadPic,mIv_logo;
	
	private int screenWidth;
	private int screenHeigh;

	private Handler handler;
	/**
	 * preferences holds the first-launch flag, and sp holds the login that LoginActivity saves
	 * when its auto-login box is checked.
	 */
	protected SharedPreferences preferences,sp;
	
	private BaseApplication myApplication;
	private LoginTask mLoginTask;
	
	private Context mContext;

	@SuppressLint({"HandlerLeak", "NewApi"})
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);
		mContext = this;
		
		myApplication = (BaseApplication) getApplication();

		preferences = getSharedPreferences("GREENGO", MODE_PRIVATE);
		sp = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		
		// 收到延迟消息后判断启动哪个界面
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Only what 0 is sent, and only by the delayed thread in initView.
				switch (msg.what) {
				case 0:
					// Nothing opens once the user has left the splash screen with back.
					if (!isFinishing()) {
						firstTime();
					}
					break;
				}
			}
		};
		
		DisplayMetrics dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm);    
		screenWidth = dm.widthPixels;
		screenHeigh = dm.heightPixels;
		
		// Must run after the handler is assigned, since the thread started here posts to it.
		initView();

	}

	private void initView() {
		mIv_loadPic = (ImageView) findViewById(R.id.iv_loadPic);	
		
		// 延迟2s启动主窗口
		new Thread() {
			public void run() {
				try {
					// Sleeping here, off the main thread, keeps the splash drawn, and the message
					// moves the choice back to the main thread, where activities are started. If
					// the sleep is interrupted, no message is sent and no screen follows.
					Thread.sleep(2000);
					handler.sendEmptyMessage(0);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			};
		}.start();

	}
	
	/**
	 * 判断是不是第一次启动应用程序
	 */
	public void firstTime() {
		//判断是不是第一次启动应用程序
		if (preferences.getBoolean("IsFirst", true)) {
			//第一次启动应用程序
			startActivity(new Intent(mContext, NavigationActivity.class));
			// Finishing removes the splash from the back stack, so pressing back on the next
			// screen does not return here.
			finish();
		}else {
			//不是第一次启动
			if (sp.getBoolean("AUTO_ISCHECK", false)) {
				//如果有自动登陆记录，自动登陆
				String telNo = sp.getString("TEL_NO", "");
				// Missing keys come back as empty strings and are still sent.
				String password = sp.getString("PASSWORD", "");
				mLoginTask = new LoginTask();
				// Parameters go in the order phone number, then password, the same order
				// LoginActivity uses.
				mLoginTask.execute(telNo,password);		

			} else {
				startActivity(new Intent(mContext,IndexActivity.class));
				finish();
			}
		}
	}
	
	/**
	 * 登陆
	 * 
	 */
	public class LoginTask extends AsyncTask<String, String, UserInfo> implements DialogInterface.OnCancelListener {
		@Override
		protected void onPreExecute() {
			
		}

		@Override
		protected UserInfo doInBackground(String... params) {
			UserInfo result = null;
			HttpClientService<UserInfo> service = new LoginService();
			result = service.getResult(params);
			return result;
		}

		@Override
		protected void onPostExecute(UserInfo result) {
			
			if (result != null) {
				if (result.getErrInfo() == null) {
					// The session stores the credentials read again from sp, which match the ones
					// the task sent.
					String telNo = sp.getString("TEL_NO", "");
					String password = sp.getString("PASSWORD", "");

					myApplication.setUserName(telNo);	
					myApplication.setPassword(password);
					myApplication.setLoginCode(result.getLoginCode());
					myApplication.setStatus(result.getUserStatus());
					myApplication.setUserNameStr(result.getUserName());
					// Status is checked before the rent flag, so hasCurrentRent only matters when
					// status is not "0", "2", "3" or "4". For example, status "1" with
					// hasCurrentRent "true" opens IndexActivity and then BookInfoConfirmActivity
					// on top of it.
					if ((result.getUserStatus() != null && result.getUserStatus().equals("0")) || (result.getUserStatus() != null && result.getUserStatus().equals("4"))) {
						Intent intent = new Intent(mContext, UploadUserPicActivity.class);
						startActivity(new Intent(mContext,IndexActivity.class));
						startActivity(intent);
					}else if(result.getUserStatus() != null && result.getUserStatus().equals("2")){
						ToastShowMessage.showShortToast(mContext, "您有账单未支付，无法预约车辆。请尽快完成支付");
						startActivity(new Intent(mContext,IndexActivity.class));
					}else if(result.getUserStatus() != null && result.getUserStatus().equals("3")){
						ToastShowMessage.showShortToast(mContext, "您的身份证和驾照正在审核中，无法预约车辆");
						startActivity(new Intent(mContext,IndexActivity.class));
					}else if(result.getHasCurrentRent() != null && result.getHasCurrentRent().equals("true")){
						Intent intent = new Intent(mContext, BookInfoConfirmActivity.class);
						startActivity(new Intent(mContext,IndexActivity.class));
						startActivity(intent);
					}else{
						startActivity(new Intent(mContext,IndexActivity.class));
					}
				} else {
					Toast.makeText(mContext, result.getErrInfo().getExceptionInfo(), Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(mContext, LoginActivity.class);
					intent.putExtra("rID", "");
					startActivity(new Intent(mContext,IndexActivity.class));
					startActivity(intent);
				}
			} else {
				Toast.makeText(mContext, "登陆失败", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(mContext, LoginActivity.class);
				intent.putExtra("rID", "");
				startActivity(new Intent(mContext,IndexActivity.class));
				startActivity(intent);
			}
			// Reached on every outcome, so the splash closes whether or not the login worked.
			finish();
		}

		@Override
		public void onCancel(DialogInterface dialog) {

		}

	}

}
