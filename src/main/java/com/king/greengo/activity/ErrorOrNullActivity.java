/*
 * Shows a notice page whose body text comes from the "message" extra, falling back to a fixed
 * network-failure text when that extra is absent, with a back button that leaves the page.
 */
package com.king.greengo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.king.greengo.R;

/**
 * @Description:无数据或出现异常时的显示页面
 * 
 */
public class ErrorOrNullActivity extends Activity {
	
	private Context mContext;
	private TextView mTitle,mTv_message;
	private ImageButton mImgBtnBack;
	private String mMessage;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_error_or_null);
		mContext=ErrorOrNullActivity.this;
		intent=getIntent();
		// getStringExtra yields null when the caller sent no "message" extra; initView turns that
		// null into the default text.
		mMessage=intent.getStringExtra("message");
		initView();
	}
	
	private void initView(){
		mTitle=(TextView) findViewById(R.id.tv_title);
		mTitle.setText("提示");
		mImgBtnBack=(ImageButton) findViewById(R.id.ib_back);
		mImgBtnBack.setImageResource(R.drawable.icon_back);
		mTv_message=(TextView) findViewById(R.id.tv_message);
		if(mMessage!=null){
			mTv_message.setText(mMessage);
		}else{
			mTv_message.setText("加载失败，请检查网络");
		}
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			onBackPressed();
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// finish follows the default back handling, so both the button path and the system back
		// key close this page.
		super.onBackPressed();
		finish();
	}

}
