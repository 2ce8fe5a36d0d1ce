/*
 * Shows the guide images in a pager through BaseViewPagerActivity. Tapping the start view, or
 * tapping the last image, writes IsFirst=false into the "GREENGO" preferences, opens IndexActivity
 * and finishes this screen.
 */
package com.king.greengo.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.king.greengo.R;
import com.king.greengo.base.BaseViewPagerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 第一次启动时的引导页
 */
public class NavigationActivity extends BaseViewPagerActivity {

	private ViewPager mVp_guide;
	private ViewGroup mViewGroup;
	private List<String> mImg_urls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navigation);
		mVp_guide = (ViewPager) findViewById(R.id.vp_guide);
		mViewGroup = (ViewGroup) findViewById(R.id.ll_viewGroup);

		mImg_urls = new ArrayList<String>();
		// Resource ids are stored as decimal strings because setMyViewPager turns each back into
		// an int with Integer.parseInt.
		mImg_urls.add(R.drawable.guide_1 + "");
		mImg_urls.add(R.drawable.guide_2 + "");
		setMyViewPager(mVp_guide, mViewGroup, mImg_urls);
	}

	/**
	 * Only the start view's id is handled; clicks on any other view do nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_startView:// 开始使用
			startIndex();
			break;
		}
	}

	// 点击最后一张引导图也进入主页面
	@Override
	public void itemClickCallback(int position) {
		// With the two images added above, only position 1 leads on; tapping position 0 does
		// nothing.
		if (position == mImg_urls.size() - 1) {
			startIndex();
		}
	}

	// 记录已启动过，进入主页面
	private void startIndex() {
		SharedPreferences.Editor editor = getSharedPreferences("GREENGO", MODE_PRIVATE).edit();
		editor.putBoolean("IsFirst", false);
		// commit writes the flag synchronously, so it is stored before the next screen starts.
		editor.commit();
		startActivity(new Intent(this, IndexActivity.class));
		finish();
	}
}
