/*
 * Shows a static "about us" screen: onCreate inflates the layout, and initView sets the shared
 * title bar text and back icon. The onClick handler only reacts to the back button.
 */
package com.king.greengo.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.king.greengo.R;

public class AboutUsActivity extends Activity {
	
	private Context mContext;
	private TextView mTitle;
	private ImageButton mImgBtnBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		mContext = this;
		initView();
		
	}
	
	private void initView(){
		mTitle = (TextView) findViewById(R.id.tv_title);
		mTitle.setText("关于我们");
		mImgBtnBack = (ImageButton) findViewById(R.id.ib_back);
		mImgBtnBack.setImageResource(R.drawable.icon_back);
	}
	
	/**
	 * Only the back button id is handled. It calls onBackPressed and then finish. Any other view
	 * id does nothing.
	 */
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.ib_back:
			onBackPressed();
			finish();
			break;

		default:
			break;
		}
	}
}
