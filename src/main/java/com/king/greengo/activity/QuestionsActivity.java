/*
 * Shows the fixed list of common questions and opens QuestionDetailActivity for the tapped row,
 * passing that row's question number as a string extra; the back button closes the screen.
 */
package com.king.greengo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.king.greengo.R;

/**
 * 常见问题Activity
 */
public class QuestionsActivity extends Activity {

	private Context mContext;
	private LinearLayout mLl_whatIsGreenGO;
	private ImageButton mImgBtnBack;
	private TextView mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_questions);
		mContext = this;
		initView();
	}

	/**
	 * The title bar uses the ids tv_title and ib_back, the same ones the selection screens in this
	 * package use for their title and back button.
	 */
	private void initView() {
		mTitle = (TextView) findViewById(R.id.tv_title);
		mTitle.setText("常见问题");
		mImgBtnBack = (ImageButton) findViewById(R.id.ib_back);
		mImgBtnBack.setImageResource(R.drawable.icon_back);
	}

	/**
	 * Maps the clicked view id to a question number under the key "Question": ll_whatIsGreenGO
	 * gives "1", and ly_question1 to ly_question5 give "2" to "6", so each numbered row sends one
	 * more than its suffix.
	 */
	public void onClick(View v) {
		Intent next = new Intent(mContext, QuestionDetailActivity.class);
		switch (v.getId()) {
		case R.id.ll_whatIsGreenGO:
			next.putExtra("Question", "1");
			startActivity(next);
			break;
		case R.id.ly_question1:
			next.putExtra("Question", "2");
			startActivity(next);
			break;
		case R.id.ly_question2:
			next.putExtra("Question", "3");
			startActivity(next);
			break;
		case R.id.ly_question3:
			next.putExtra("Question", "4");
			startActivity(next);
			break;
		case R.id.ly_question4:
			next.putExtra("Question", "5");
			startActivity(next);
			break;
		case R.id.ly_question5:
			next.putExtra("Question", "6");
			startActivity(next);
			break;
		case R.id.ib_back:
			onBackPressed();
			finish();
			break;
		// Any id not listed falls back to question "1", the same as the first row.
		default:
			next.putExtra("Question", "1");
			startActivity(next);
			break;
		}
	}
}
