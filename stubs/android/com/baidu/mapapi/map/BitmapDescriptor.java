// Stand-in for the Baidu map SDK (com.baidu.mapapi, not on Maven Central; its renderer is native):
// a marker icon, here just the drawable resource it comes from.
package com.baidu.mapapi.map;

public class BitmapDescriptor {

	private final int mResourceId;

	BitmapDescriptor(int resourceId) {
		mResourceId = resourceId;
	}

	public int getResourceId() {
		return mResourceId;
	}
}
