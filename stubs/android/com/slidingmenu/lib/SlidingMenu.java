// Stand-in for the SlidingMenu library (com.slidingmenu.lib, not on Maven Central): a small
// working left menu with the members IndexActivity calls.
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds the activity's content and, above it on the left, the menu layout, which stays hidden
 * until toggle() shows it.
 */
public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int SLIDING_WINDOW = 0;
	public static final int SLIDING_CONTENT = 1;

	private int mShadowWidth;
	private Drawable mShadowDrawable;
	private int mBehindOffset;
	private int mBehindWidth;
	private View mMenu;

	public SlidingMenu(Context context) {
		super(context);
	}

	// The menu always opens on the left and only by toggle(): there is no swipe to set up.
	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int touchMode) {
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowDrawable(int resId) {
		mShadowDrawable = getResources().getDrawable(resId);
	}

	// The menu is as wide as the screen less this offset, unless setBehindWidth is called.
	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		mBehindWidth = getResources().getDisplayMetrics().widthPixels - mBehindOffset;
	}

	public void setBehindWidth(int width) {
		mBehindWidth = width;
	}

	// No fade animation.
	public void setFadeDegree(float degree) {
	}

	/**
	 * Moves the activity's content views into this menu and puts the menu in their place.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			content.removeViewAt(0);
			addView(child);
		}
		content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Inflates the menu layout into this view (hidden), so the activity can find its views.
	 */
	public void setMenu(int res) {
		if (mMenu != null) {
			removeView(mMenu);
		}
		mMenu = LayoutInflater.from(getContext()).inflate(res, this, false);
		if (mMenu.getBackground() == null) {
			mMenu.setBackgroundColor(Color.WHITE);
		}
		mMenu.setVisibility(View.GONE);
		addView(mMenu, new LayoutParams(mBehindWidth > 0 ? mBehindWidth : LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT, Gravity.LEFT));
	}

	public boolean isMenuShowing() {
		return mMenu != null && mMenu.getVisibility() == View.VISIBLE;
	}

	// Draws the shadow along the right edge of the shown menu.
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (isMenuShowing() && mShadowDrawable != null) {
			mShadowDrawable.setBounds(mMenu.getRight(), 0, mMenu.getRight() + mShadowWidth, getHeight());
			mShadowDrawable.draw(canvas);
		}
	}

	/**
	 * Shows the menu when hidden and hides it when shown.
	 */
	public void toggle() {
		mMenu.setVisibility(isMenuShowing() ? View.GONE : View.VISIBLE);
	}
}
