/*
 * Lets the signed-in user change their password. onClick reads the old and new password fields,
 * and checkPassword validates all three inputs in a fixed order. Only then does ChangePasswordTask
 * send the login code and both passwords to ChangePasswordService off the UI thread. A null
 * service result means success, and the stored login fields in the "userInfo" preferences are then
 * removed; a non-null result carries error text to show. The progress dialog field is set when the
 * task starts and dismissed when it finishes.
 */
package com.king.greengo.activity.mygreengo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.king.greengo.R;
import com.king.greengo.application.BaseApplication;
import com.king.greengo.model.InterfaceErrorInfo;
import com.king.greengo.service.ChangePasswordService;
import com.king.greengo.service.HttpClientService;
import com.king.greengo.util.StringUtil;
import com.king.greengo.widget.ProgressHUD;

/**
 * 修改密码
 */
public class ChangePasswordActivity extends Activity {
	/**
	 * Holds the most recent task; each click that passes validation creates and starts a new one.
	 */
	private ChangePasswordTask mChangePasswordTask;
	private EditText mEtOldPwd; // 旧密码
	private EditText mEtNewPwd; // 新密码
	private EditText mEtAgainNewPwd; // 再次新密码
	private TextView mTitle;
	private ImageButton mImgBtnBack;
	private ProgressHUD mProgressHUD;
	private Context mContext;
	private BaseApplication myApplication;
	private String mLoginCode;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);

		mContext = this;
		myApplication = (BaseApplication) getApplication();
		// Read once when the screen is created; it becomes params[0] of the service call.
		mLoginCode = myApplication.getLoginCode();
		sp = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		initView();
	}

	private void initView(){
		mTitle = (TextView) findViewById(R.id.tv_title);
		mTitle.setText("修改密码");
		mImgBtnBack = (ImageButton) findViewById(R.id.ib_back);
		mImgBtnBack.setImageResource(R.drawable.icon_back);
		mEtOldPwd = (EditText) findViewById(R.id.et_oldPwd);
		mEtNewPwd = (EditText) findViewById(R.id.et_newPwd);
		mEtAgainNewPwd = (EditText) findViewById(R.id.et_againNewPwd);
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_changePwd:
				String oldPwd = mEtOldPwd.getText().toString();
				String newPwd = mEtNewPwd.getText().toString();
				if (checkPassword(oldPwd, newPwd)) {
					mChangePasswordTask = new ChangePasswordTask();
					// Parameter order matters: the service receives the login code, old password
					// and new password as params[0], params[1] and params[2].
					mChangePasswordTask.execute(mLoginCode, oldPwd, newPwd);
				}
				break;
			case R.id.ib_back:
				finish();
				break;
		}
	}

	public class ChangePasswordTask extends AsyncTask<String, String, InterfaceErrorInfo>
			implements DialogInterface.OnCancelListener{
		protected void onPreExecute() {
			mProgressHUD = ProgressHUD.show(ChangePasswordActivity.this, "修改中", false, true, this);
		}

		/**
		 * Runs off the UI thread, so it touches no views; it only forwards the three strings and
		 * returns the service's reply.
		 */
		@Override
		protected InterfaceErrorInfo doInBackground(String... params) {
			HttpClientService<InterfaceErrorInfo> service = new ChangePasswordService();
			InterfaceErrorInfo result = service.getResult(params);
			return result;
		}

		protected void onPostExecute(InterfaceErrorInfo result) {
			mProgressHUD.dismiss();
			// Non-null means the service reported an error; its exception text is shown and the
			// stored preferences stay unchanged.
			if (result != null){
				Toast.makeText(mContext, result.getExceptionInfo(), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(ChangePasswordActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
				// On success the saved phone number, password, login id, status and user name are
				// removed from "userInfo", and AUTO_ISCHECK is written back as false, so that key
				// ends up present with false rather than absent.
				SharedPreferences.Editor editor = sp.edit();
				editor.remove("TEL_NO"); //用户电话号码
				editor.remove("PASSWORD");//密码
				editor.remove("LOGINID"); //loginid
				editor.remove("STATUS"); //状态
				editor.remove("USERNAME");
				editor.remove("AUTO_ISCHECK");
				editor.putBoolean("AUTO_ISCHECK", false);
				editor.commit();
			}
		}

		@Override
		public void onCancel(DialogInterface arg0) {
			mProgressHUD.cancel();
		}
	}

	/**
	 * 密码判断
	 *
	 * @param oldPwd
	 *            旧密码
	 * @param newPwd
	 *            新密码
	 */
	private boolean checkPassword(String oldPwd, String newPwd) {
		// Checks run top to bottom and stop at the first failure, each with its own toast: for the
		// old, new and repeated password, emptiness is tested before format, and the equality test
		// comes last. Example: all three fields non-empty and passing verifyPassword, but new and
		// repeat differ, gives "两次新密码输入内容不同" and false. Only when every branch is passed does ret
		// become true.
		boolean ret = false;
		String againNewPwd = mEtAgainNewPwd.getText().toString();
		if (oldPwd.equals("")) {
			Toast.makeText(mContext, "请输入旧密码", Toast.LENGTH_SHORT).show();
		} else if (!oldPwd.equals("") && !StringUtil.verifyPassword(oldPwd)) {
			Toast.makeText(mContext, "旧密码格式错误", Toast.LENGTH_SHORT).show();
		} else if (newPwd.equals("")) {
			Toast.makeText(mContext, "请输入新密码", Toast.LENGTH_SHORT).show();
		} else if (!newPwd.equals("") && !StringUtil.verifyPassword(newPwd)) {
			Toast.makeText(mContext, "新密码格式错误", Toast.LENGTH_SHORT).show();
		} else if (againNewPwd.equals("")) {
			Toast.makeText(mContext, "请再次输入新密码", Toast.LENGTH_SHORT).show();
		} else if (!againNewPwd.equals("") && !StringUtil.verifyPassword(againNewPwd)) {
			Toast.makeText(mContext, "新密码格式错误", Toast.LENGTH_SHORT).show();
		} else if (!newPwd.equals(againNewPwd)) {
			Toast.makeText(mContext, "两次新密码输入内容不同", Toast.LENGTH_SHORT).show();
		} else {
			ret = true;
		}
		return ret;
	}

}
