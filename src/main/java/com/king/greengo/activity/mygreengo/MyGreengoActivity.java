/*
 * Hub screen for the user's account. It shows the user name from the application object and turns
 * each menu click into an Intent for a detail screen. The order lists share one target,
 * RentListActivity, and differ only in the RentStatus, RentStartDate, RentEndDate and BillId
 * extras, with empty strings for filters not applied. Issued bills are reached through
 * OutOrderTypeActivity instead.
 */
package com.king.greengo.activity.mygreengo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.king.greengo.R;
import com.king.greengo.activity.BookInfoConfirmActivity;
import com.king.greengo.application.BaseApplication;
import com.king.greengo.util.DateUtil;
import com.king.greengo.widget.ProgressHUD;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 我的绿狗
 */
public class MyGreengoActivity extends Activity implements DialogInterface.OnCancelListener {
	private TextView mTitle;
	private ImageButton mImgBtnBack;
	private ProgressHUD mProgressHUD;
	private TextView mTv_userName;
    private Context mContext;
	private BaseApplication myApplication;
	private String mLoginCode;

	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_greengo);

        mContext = this;
		myApplication = (BaseApplication) getApplication();
		mLoginCode = myApplication.getLoginCode();
        sp = mContext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		initView();
	}

	private void initView(){
		mTitle = (TextView) findViewById(R.id.tv_title);
		mTitle.setText("我的绿狗");
		mImgBtnBack = (ImageButton) findViewById(R.id.ib_back);
		mImgBtnBack.setImageResource(R.drawable.icon_back);
		mTv_userName = (TextView) findViewById(R.id.tv_userName);
		// The name comes from the application object, not from the "userInfo" preferences opened
		// in onCreate.
		mTv_userName.setText(myApplication.getUserNameStr());


    }

	@Override
	public void onCancel(DialogInterface arg0) {

	}

	public void onClick(View v) {
		// One Intent is filled per branch. Back and unknown ids return before startActivity, so
		// only branches that set a target class launch anything.
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.ll_personInfo:
				intent.setClass(mContext, PersonInfoActivity.class);
				break;
			case R.id.ll_changePassword:
				intent.setClass(mContext, ChangePasswordActivity.class);
				break;
			case R.id.ll_handlingOrder:
				intent.setClass(mContext, BookInfoConfirmActivity.class);
				// Tags the launch with the extra "Activity" set to "MyGreenGo" for the receiving
				// screen.
				intent.putExtra("Activity","MyGreenGo");
				break;
			case R.id.ll_finishOrder:
				intent.setClass(mContext, RentListActivity.class);
				// Finished orders use RentStatus "1" with no dates and no bill id; the cancelled
				// branch below differs only in passing "0".
				intent.putExtra("RentStatus","1");
				intent.putExtra("RentStartDate","");
				intent.putExtra("RentEndDate","");
				intent.putExtra("BillId","");
				break;
            case R.id.ll_cancelOrder:
                intent.setClass(mContext, RentListActivity.class);
                intent.putExtra("RentStatus","0");
				intent.putExtra("RentStartDate","");
				intent.putExtra("RentEndDate","");
				intent.putExtra("BillId","");
                break;
			case R.id.ll_nooutOrder:
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
				String date = sdf.format(new Date());
				String minDate = date + "-01";
				String maxDate = date + "-30";
				intent.setClass(mContext, RentListActivity.class);
				intent.putExtra("RentStatus","1");
				// Uses the same RentStatus as finished orders, but bounded by DateUtil's
				// current-month minimum and maximum dates.
				intent.putExtra("RentStartDate", DateUtil.getMinMonthDate());
				intent.putExtra("RentEndDate",DateUtil.getMaxMonthDate());
				intent.putExtra("BillId","");
				break;
            case R.id.ll_outOrder:
				intent.setClass(mContext, OutOrderTypeActivity.class);
                break;
			case R.id.ib_back:
				finish();
				return;
			default:
				return;
		}
		startActivity(intent);
	}


}
