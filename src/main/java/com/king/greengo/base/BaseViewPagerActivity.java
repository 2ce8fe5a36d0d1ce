/*
 * Base activity for image carousels. onCreate stores the context and the application object. After
 * setContentView, a subclass calls setMyViewPager with a pager, a dot container and drawable ids
 * as strings. That call makes one stretched ImageView and one 8 dp dot per id and gives the pager
 * an adapter over those views. It then recolours the dots on each page change and routes image
 * taps to itemClickCallback with the page index.
 */
package com.king.greengo.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.king.greengo.R;
import com.king.greengo.application.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 带图片轮播的页面：ViewPager显示图片，下方圆点标出当前页，点击图片回调itemClickCallback
 */
public abstract class BaseViewPagerActivity extends Activity {

	protected BaseApplication myApplication;
	protected Context context;

	private List<ImageView> mPages;
	private List<ImageView> mDots;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		myApplication = (BaseApplication) getApplication();
	}

	/**
	 * @param imgIds 图片的drawable资源id（字符串形式）
	 */
	protected void setMyViewPager(ViewPager viewPager, ViewGroup viewGroup, List<String> imgIds) {
		mPages = new ArrayList<ImageView>();
		mDots = new ArrayList<ImageView>();
		// Clears dots left from an earlier call so repeated calls do not pile up.
		viewGroup.removeAllViews();
		// Converts 8 dp to pixels: at density 2.0 a dot is 16 px with 8 px of margin on each side.
		int dotSize = (int) (8 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < imgIds.size(); i++) {
			// A final copy lets each anonymous listener keep its own page index.
			final int position = i;
			ImageView page = new ImageView(this);
			page.setScaleType(ImageView.ScaleType.FIT_XY);
			// Each string must be a decimal int, or parseInt throws NumberFormatException.
			page.setImageResource(Integer.parseInt(imgIds.get(i)));
			page.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					itemClickCallback(position);
				}
			});
			mPages.add(page);

			ImageView dot = new ImageView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
			params.setMargins(dotSize / 2, 0, dotSize / 2, 0);
			viewGroup.addView(dot, params);
			mDots.add(dot);
		}
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mPages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// The page views themselves are the keys returned by instantiateItem.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The same ImageView is re-added each time. destroyItem removes it from the
				// container first, and a view can have only one parent.
				container.addView(mPages.get(position));
				return mPages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}
		});
		// The page-change listener is not called for the first page, so the first dot is selected
		// directly.
		selectDot(0);
	}

	// 当前页的圆点为绿色，其余为灰色
	private void selectDot(int position) {
		for (int i = 0; i < mDots.size(); i++) {
			GradientDrawable shape = new GradientDrawable();
			shape.setShape(GradientDrawable.OVAL);
			// A new oval is made for each dot on each call; with three dots and position 1, dot 1
			// is green and dots 0 and 2 are gray.
			shape.setColor(getResources().getColor(i == position ? R.color.green : R.color.gray));
			mDots.get(i).setImageDrawable(shape);
		}
	}

	/**
	 * 点击第position张图片时调用
	 */
	public abstract void itemClickCallback(int position);
}
