// Stand-in for the Baidu map SDK (com.baidu.mapapi, not on Maven Central; its renderer is native):
// a plain view holding a BaiduMap; it draws only a blank ground while resumed.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.mapapi.SDKInitializer;

public class MapView extends FrameLayout {

	private final BaiduMap mMap = new BaiduMap();
	private boolean mResumed;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (SDKInitializer.getContext() == null) {
			throw new IllegalStateException("SDKInitializer.initialize(Context) must be called first");
		}
		setWillNotDraw(false);
	}

	public BaiduMap getMap() {
		return mMap;
	}

	public void onResume() {
		mResumed = true;
		invalidate();
	}

	public void onPause() {
		mResumed = false;
	}

	public void onDestroy() {
		mMap.clear();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mResumed) {
			canvas.drawColor(0xFFF2EFE9);
		}
	}
}
