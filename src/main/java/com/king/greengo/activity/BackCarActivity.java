/*
 * Shows the return-car screen with an animated gif. onCreate inflates the layout, then initView
 * sets the title bar and loads the gif, and initData runs afterwards with an empty body. The
 * onClick handler sends the back button to onBackPressed.
 */
package com.king.greengo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.king.greengo.R;
import com.king.greengo.util.CommonUtil;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class BackCarActivity extends Activity {
	private Context mContext;
	private TextView mTitle;
	private ImageButton mImgBtn;
	private GifImageView mGif;
	private GifDrawable gifDrawable;
	private int mScrollCount;
	private int mGifWidth;
	private int mGifHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_back_car);
		mContext = this;
		initView();
		initData();
		
	}

	private void initData() {

	}

	@SuppressLint("NewApi")
	private void initView() {
		mTitle = (TextView) findViewById(R.id.tv_title);
		mTitle.setText("还车");
		mImgBtn = (ImageButton) findViewById(R.id.ib_back);
		mImgBtn.setImageResource(R.drawable.icon_back);
		mGif = (GifImageView) findViewById(R.id.giv_gif);
		// Each step uses integer division. The width is four fifths of the screen width and the
		// height is five sixths of that width, so a 1080-pixel screen gives 1080/5*4 = 864 and
		// 864/6*5 = 720.
		mGifWidth = CommonUtil.getScreenWidth(mContext)/5*4;
		mGifHeight = mGifWidth/6*5;

		// If the gif resource is missing or unreadable, only the stack trace is printed, so the
		// screen still opens with no animation in the view.
		try {
			gifDrawable = new GifDrawable(getResources(), R.drawable.keyflush);
			mGif.setImageDrawable(gifDrawable);

		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			onBackPressed();
			break;

		default:
			break;
		}
	}
}
