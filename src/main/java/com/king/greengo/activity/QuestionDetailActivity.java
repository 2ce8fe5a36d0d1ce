/*
 * Shows one frequently-asked-question page, choosing its layout from the "Question" extra before
 * setting up the shared title bar. The mapping is not in numeric order: "1" opens detail3, "2"
 * detail, "3" detail2, "4" detail5, "5" detail4, "6" detail6, and any other value opens detail.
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

public class QuestionDetailActivity extends Activity {
	private Context mContext;
	/**
	 * 自定义标题栏的标题
	 * */
	private TextView mTitle;
	/**
	 * 自定义标题栏返回按钮
	 * */
	private ImageButton mImgBtnBack;
	private Intent mIntent;
	private String mQuestionNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mIntent = this.getIntent();
		mQuestionNo = mIntent.getStringExtra("Question");		
		// setContentView must run before initView, because findViewById searches the chosen
		// layout. Every one of these layouts therefore needs tv_title and ib_back.
		if (mQuestionNo.equals("1"))
			setContentView(R.layout.activity_question_detail3);
		else if (mQuestionNo.equals("2"))
			setContentView(R.layout.activity_question_detail);
		else if (mQuestionNo.equals("3"))
			setContentView(R.layout.activity_question_detail2);
		else if (mQuestionNo.equals("4"))
			setContentView(R.layout.activity_question_detail5);
		else if (mQuestionNo.equals("5"))
			setContentView(R.layout.activity_question_detail4);
		else if (mQuestionNo.equals("6"))
			setContentView(R.layout.activity_question_detail6);
		else
			setContentView(R.layout.activity_question_detail);
		mContext = this;
		initView();
	}
	/** 初始化界面 */
	private void initView() {
		mTitle = (TextView) findViewById(R.id.tv_title);
		mTitle.setText("常见问题");
		mImgBtnBack = (ImageButton) findViewById(R.id.ib_back);
		mImgBtnBack.setImageResource(R.drawable.icon_back);
	}
	/** 控件的点击 */
	public void onClick(View v) {
		switch (v.getId()) {
		/** 返回 */
		case R.id.ib_back:
			// Back in the title bar runs the same back handling as the system key and then
			// finishes this page.
			this.onBackPressed();
			this.finish();
			break;

		}
	}
}
