// Stand-in for the Baidu map SDK (com.baidu.mapapi, not on Maven Central; its renderer is native):
// keeps the application context the map classes need.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private static Context sContext;

	public static void initialize(Context context) {
		sContext = context.getApplicationContext();
	}

	public static Context getContext() {
		return sContext;
	}
}
