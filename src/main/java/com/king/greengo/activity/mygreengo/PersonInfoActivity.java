/*
 * Shows the user's profile and lets the e-mail address be edited. Creating the screen binds the
 * views and starts GetUserInfoTask, whose result fills the name, card number and mail address. The
 * toggle button drives editing: switching it on unlocks the mail field, and switching it off
 * validates the address and, if valid, sends it with UpdateUserInfoTask. Both tasks write the same
 * mProgressHUD field, so it refers to whichever task started last.
 */
package com.king.greengo.activity.mygreengo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.king.greengo.R;
import com.king.greengo.application.BaseApplication;
import com.king.greengo.model.InterfaceErrorInfo;
import com.king.greengo.model.UserInfo;
import com.king.greengo.service.GetUserInfoService;
import com.king.greengo.service.HttpClientService;
import com.king.greengo.service.UpdateUserInfoService;
import com.king.greengo.util.StringUtil;
import com.king.greengo.util.ToastShowMessage;
import com.king.greengo.widget.ProgressHUD;

/**
 * 个人资料
 */
public class PersonInfoActivity extends Activity {
	private TextView tv_userName;
	private TextView tv_cardType;
	private TextView tv_cardNo;
	private TextView tv_membLevel;
	private EditText mEt_mailAddress;
	private ToggleButton mTb_changeMail;

	private TextView mTitle;
	private ImageButton mImgBtnBack;
	private ProgressHUD mProgressHUD;
	private Context mContext;
	private BaseApplication myApplication;
	private String mLoginCode;
	private GetUserInfoTask mGetUserInfoTask;
	private UpdateUserInfoTask mUpdateUserInfoTask;

	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_info);

        mContext = this;
		myApplication = (BaseApplication) getApplication();
		mLoginCode = myApplication.getLoginCode();
        sp = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		initView();
		setListeners();
	}

	private void setListeners() {
		mTb_changeMail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked means editing; switching the toggle off is the submit action.
				if (isChecked) {
					mEt_mailAddress.setEnabled(true);
				} else {
					// 关闭编辑时校验邮箱并提交
					if (StringUtil.verifyMail(mEt_mailAddress.getText().toString())) {
						// The field is locked before sending, so the sent text is what stays on
						// screen.
						mEt_mailAddress.setEnabled(false);
						mUpdateUserInfoTask = new UpdateUserInfoTask();
						// Parameters are the login code, two empty strings, then the address;
						// UpdateUserInfoService receives them in that order.
						mUpdateUserInfoTask.execute(mLoginCode, "", "", mEt_mailAddress.getText().toString());
					} else {
						ToastShowMessage.showShortToast(mContext, "邮箱地址格式错误");
						// Re-checking fires this listener again with isChecked true, which
						// re-enables the field so the address can be corrected instead of staying
						// locked.
						mTb_changeMail.setChecked(true);
					}
				}
			}
		});
	}

	private void initView(){
		mTitle = (TextView) findViewById(R.id.tv_title);
		mTitle.setText("个人资料");
		mImgBtnBack = (ImageButton) findViewById(R.id.ib_back);
		mImgBtnBack.setImageResource(R.drawable.icon_back);
		mEt_mailAddress = (EditText) findViewById(R.id.et_mailAddress);
		mTb_changeMail = (ToggleButton) findViewById(R.id.tb_changeMail);
		tv_userName = (TextView)findViewById(R.id.tv_userName);
		tv_cardType = (TextView)findViewById(R.id.tv_cardType);
		tv_cardNo = (TextView)findViewById(R.id.tv_cardNo);
		tv_membLevel = (TextView)findViewById(R.id.tv_membLevel);
		mGetUserInfoTask = new GetUserInfoTask();
		// The fetch starts as the last step of initView, after every view that setView fills has
		// been found.
		mGetUserInfoTask.execute(mLoginCode);
    }

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ib_back:
				finish();
				break;
		}
	}

	public class GetUserInfoTask extends AsyncTask<String, String, UserInfo>
			implements DialogInterface.OnCancelListener{
		protected void onPreExecute() {
			mProgressHUD = ProgressHUD.show(PersonInfoActivity.this, "获取中", false, true, this);
		}

		@Override
		protected UserInfo doInBackground(String... params) {
			HttpClientService<UserInfo> service = new GetUserInfoService();
			UserInfo result = service.getResult(params);
			return result;
		}

		protected void onPostExecute(UserInfo result) {
			mProgressHUD.dismiss();
			if (result != null){
				// A non-null UserInfo can still be a failure: when its error info is set, that
				// message is shown instead of the data.
				if (result.getErrInfo() == null) {
					setView(result);
				} else {
					Toast.makeText(mContext, result.getErrInfo().getExceptionInfo(), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(PersonInfoActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onCancel(DialogInterface arg0) {
			mProgressHUD.cancel();
		}
	}

	private void setView(UserInfo result) {
		tv_userName.setText(result.getUserName());
		// Card type and member level are fixed text; only the name, card number and mail address
		// come from the service.
		tv_cardType.setText("身份证/驾驶证");
		tv_cardNo.setText(result.getIdentityCard());
		tv_membLevel.setText("政企高级用户");
		mEt_mailAddress.setText(result.getMailAddress());
	}

	public class UpdateUserInfoTask extends AsyncTask<String, String, InterfaceErrorInfo>
			implements DialogInterface.OnCancelListener{
		protected void onPreExecute() {
			mProgressHUD = ProgressHUD.show(PersonInfoActivity.this, "提交中", false, true, this);
		}

		@Override
		protected InterfaceErrorInfo doInBackground(String... params) {
			HttpClientService<InterfaceErrorInfo> service = new UpdateUserInfoService();
			InterfaceErrorInfo result = service.getResult(params);
			return result;
		}

		protected void onPostExecute(InterfaceErrorInfo result) {
			mProgressHUD.dismiss();
			// Any non-null reply's message is toasted; a null reply shows nothing, and the field
			// keeps the new address.
			if (result != null){
				Toast.makeText(PersonInfoActivity.this, result.getExceptionInfo(), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onCancel(DialogInterface arg0) {
			mProgressHUD.cancel();
		}
	}
}
