/*
 * Lets a user log in with phone number and password, prefilled from the "userInfo" preferences,
 * and request a password reset from a dialog. A login click checks that both fields are non-blank
 * and runs LoginTask, which calls LoginService off the main thread behind a progress HUD. On
 * success it fills the shared BaseApplication session and saves or clears the stored credentials
 * and the AUTO_ISCHECK flag that LoadingActivity reads at launch. It then finishes, opening
 * another screen for some statuses. ResetPasswordTask sends the dialog's text to the reset service
 * and treats a null result as success.
 */
package com.king.greengo.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.king.greengo.R;
import com.king.greengo.activity.mygreengo.UploadUserPicActivity;
import com.king.greengo.application.BaseApplication;
import com.king.greengo.application.ExitApplication;
import com.king.greengo.model.InterfaceErrorInfo;
import com.king.greengo.model.UserInfo;
import com.king.greengo.service.HttpClientService;
import com.king.greengo.service.LoginService;
import com.king.greengo.service.RresetPasswordService;
import com.king.greengo.util.ToastShowMessage;
import com.king.greengo.widget.ProgressHUD;

public class LoginActivity extends Activity {
	
	private EditText mEdtTelNo, mEdtPwd,mDiaglogInput;
	private TextView mTv_resetPwd,mTitle;
	private CheckBox mChkBoxAutoLogin;

	private ImageButton mImgBtn;
	
	private Handler mHandler;
	private int mRId;
	/**
	 * Shared by both tasks: each onPreExecute replaces it with a new HUD, which its onPostExecute
	 * dismisses.
	 */
	private ProgressHUD mProgressHUD;
	private Context mContext;

	private LoginTask mLoginTask;
	private ResetPasswordTask mResetPasswordTask;
	private SharedPreferences sp;
	private BaseApplication myApplication;

	private int mBackPressedCount = 0;
	private long mBackPressedStartTime = 0L;
	private long mBackPressedEndTime = 0L;
	private long mBackPressedTotal = 0L;
	/**
	 * Kept as a field so ResetPasswordTask can reach the dialog builder.
	 */
	private AlertDialog.Builder mDialog;
	private LayoutInflater inflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		mRId = getIntent().getIntExtra("rID", 0);
		mContext = this;
		
		initView();
		
		ExitApplication.getInstance().addActivity(this);
		/**
		 * 使用BaseApplication得到当前用户登陆后的信息
		 */ 		
		myApplication = (BaseApplication) getApplication();

		setEventListener();
		
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					mProgressHUD.cancel();
					returnIndexActivity();
					break;
				default:
					break;
				}
			}
		};
	}

	private void initView() {
		mTitle = (TextView) findViewById(R.id.tv_title);
		mTitle.setText("用户登录");
		mImgBtn = (ImageButton) findViewById(R.id.ib_back);
		mImgBtn.setImageResource(R.drawable.icon_back);
		
		mEdtTelNo = (EditText)findViewById(R.id.edtTelNo);
		mEdtPwd = (EditText)findViewById(R.id.edtPwd);
		mChkBoxAutoLogin = (CheckBox)findViewById(R.id.chkboxAutoLogin);
		mTv_resetPwd = (TextView) findViewById(R.id.tv_resetPwd);
		
		// The same file LoadingActivity reads for auto-login.
		sp = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);

		String telNo = sp.getString("TEL_NO", "");
		String password = sp.getString("PASSWORD", "");

		// Prefills only when both values are non-empty. After a login without auto-login the keys
		// are removed, so the fields start blank next time.
		if(telNo != null && !telNo.equals("") && password != null && !password.equals("")){
			//有账号方便快速登陆
			mEdtTelNo.setText(telNo);
			mEdtPwd.setText(password);
		}
		
	}
	
	public void setEventListener() {
		
		mChkBoxAutoLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			// Left empty because the box's state is only read when a login succeeds.
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				
			}
		});
		
		// 重置密码
		mTv_resetPwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog();
			}
		});
		
	}

	private void returnIndexActivity() {
		finish();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_login:
			// A new task is made on each click because an AsyncTask instance can be executed only
			// once.
			mLoginTask = new LoginTask();
			String strTelNo = mEdtTelNo.getText().toString();
			String strPwd = mEdtPwd.getText().toString();
			// The trimmed text is only tested for emptiness, while the untrimmed text is what gets
			// sent, so " 123" goes out with its leading space.
			if (strTelNo.trim().equals("")) {
				Toast.makeText(mContext, "请输入手机号码", Toast.LENGTH_SHORT).show();
				return;
			}
			if (strPwd.trim().equals("")) {
				Toast.makeText(mContext, "请输入密码", Toast.LENGTH_SHORT).show();
				return;
			}
			mLoginTask.execute(strTelNo, strPwd);
			
			break;
			
		case R.id.ib_back:
			finish();
			break;

		default:
			break;
		}

	}
	
	/**
	 * 设置对话框
	 */
	protected void dialog() {
		inflater = getLayoutInflater();
		// Inflated with no parent because the AlertDialog hosts the view.
		final View myView = inflater.inflate(R.layout.dialog_reset_password, null);
		mDialog = new AlertDialog.Builder(this);
		mDialog.setTitle("重置密码");
		mDialog.setIcon(android.R.drawable.ic_dialog_info);

		mDialog.setView(myView);
		mDialog.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Looked up when the button is pressed, so the text sent is whatever was typed at
				// that moment.
				mDiaglogInput = (EditText) myView.findViewById(R.id.et_myUserName);
				mResetPasswordTask = new ResetPasswordTask();
				mResetPasswordTask.execute(mDiaglogInput.getText().toString());
			}
		});
		
		mDialog.setNegativeButton("取消", null);
		mDialog.create().show();
	}
	
	/**
	 * 登陆
	 * 
	 */
	public class LoginTask extends AsyncTask<String, String, UserInfo> implements DialogInterface.OnCancelListener {
		@Override
		protected void onPreExecute() {
			// The task itself is handed to the HUD as its DialogInterface.OnCancelListener.
			mProgressHUD = ProgressHUD.show(LoginActivity.this, "登录中", false, true, this);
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
			mProgressHUD.dismiss(); 
			if (result != null) {
				if (result.getErrInfo() == null) {
					// The values stored are those in the fields when the result arrives, not the
					// task's parameters.
					String strTelNo = mEdtTelNo.getText().toString();
					String strPwd = mEdtPwd.getText().toString();

					myApplication.setUserName(strTelNo);	
					myApplication.setPassword(strPwd);
					myApplication.setLoginCode(result.getLoginCode());
					myApplication.setStatus(result.getUserStatus());
					myApplication.setUserNameStr(result.getUserName());
					// When checked, this saves the credentials along with the login code, status
					// and name, and sets AUTO_ISCHECK, which makes LoadingActivity log in on the
					// next launch.
					if (mChkBoxAutoLogin.isChecked()) {
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("TEL_NO", strTelNo);
						editor.putString("PASSWORD", strPwd);
						editor.putString("LOGINID", result.getLoginCode());
						editor.putString("STATUS", result.getUserStatus());
						editor.putString("USERNAME", result.getUserName());
						editor.putBoolean("AUTO_ISCHECK", true);
						// commit writes synchronously, so the values are on disk before any screen
						// change below.
						editor.commit();
					} else {
						SharedPreferences.Editor editor = sp.edit();
						editor.remove("TEL_NO");
						editor.remove("PASSWORD");
						editor.remove("LOGINID");
						editor.remove("STATUS");
						editor.remove("USERNAME");
						editor.remove("AUTO_ISCHECK");
						// Within one editor the later put replaces the pending removal, so
						// AUTO_ISCHECK ends as false rather than absent.
						editor.putBoolean("AUTO_ISCHECK", false);
						editor.commit();
					}

					// Status decides the next screen: "0" or "4" finishes this activity and opens
					// UploadUserPicActivity, "2" and "3" only toast a warning and finish, and any
					// other status finishes and then checks the rent flag.
					if ((result.getUserStatus() != null && result.getUserStatus().equals("0")) || (result.getUserStatus() != null && result.getUserStatus().equals("4"))) {
						Intent intent = new Intent(mContext, UploadUserPicActivity.class);
						returnIndexActivity();
						startActivity(intent);
					}else if(result.getUserStatus() != null && result.getUserStatus().equals("2")){
						ToastShowMessage.showShortToast(mContext, "您有账单未支付，无法预约车辆。请尽快完成支付");
						returnIndexActivity();
					}else if(result.getUserStatus() != null && result.getUserStatus().equals("3")){
						ToastShowMessage.showShortToast(mContext, "您的身份证和驾照正在审核中，无法预约车辆");
						returnIndexActivity();
					}else{
						returnIndexActivity();
						// Only in this branch can an ongoing rent open BookInfoConfirmActivity.
						// Starting it after finish still works because finish only schedules the
						// close.
						if(result.getHasCurrentRent().equals("true")){
							startActivity(new Intent(mContext, BookInfoConfirmActivity.class));
						}
					}
				} else {
					// On a server error the screen stays open with the typed values, so the user
					// can retry.
					Toast.makeText(mContext, result.getErrInfo().getExceptionInfo(), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
			}
			
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			mProgressHUD.cancel();
		}

	}
	
	/**
	 * 重置密码
	 */
	public class ResetPasswordTask extends AsyncTask<String, String, InterfaceErrorInfo> implements DialogInterface.OnCancelListener {

		@Override
		protected void onPreExecute() {
			mProgressHUD = ProgressHUD.show(LoginActivity.this, "重置中", false, true, this);
		}

		@Override
		protected InterfaceErrorInfo doInBackground(String... params) {
			InterfaceErrorInfo result = null;
			HttpClientService<InterfaceErrorInfo> service = new RresetPasswordService();
			result = service.getResult(params);
			return result;
		}

		@Override
		protected void onPostExecute(InterfaceErrorInfo result) {
			mProgressHUD.dismiss(); 
			// A non-null result carries the server's error text, and null means the reset went
			// through.
			if (result != null) {
				Toast.makeText(LoginActivity.this, result.getExceptionInfo(), Toast.LENGTH_SHORT).show();
			} else {
				mDialog.create().cancel();
				Toast.makeText(LoginActivity.this, "重置成功", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			mProgressHUD.cancel();
		}
	}
	
	private static final int SCANNIN_GREQUEST_CODE = 1;

}
