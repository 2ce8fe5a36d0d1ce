/*
 * Lazily created singleton that keeps activities in the order callers register them. They can then
 * be finished one at a time starting with the newest, or all at once.
 */
package com.king.greengo.application;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 保存打开的Activity，用于一次关闭多个页面
 */
public class ExitApplication {

	private static ExitApplication instance;
	private List<Activity> activityList = new LinkedList<Activity>();

	private ExitApplication() {
	}

	public static ExitApplication getInstance() {
		// Created on the first call to getInstance.
		if (instance == null) {
			instance = new ExitApplication();
		}
		return instance;
	}

	// 添加Activity到容器中
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	// 关闭最后添加的Activity
	public void closeActivity() {
		if (!activityList.isEmpty()) {
			// remove returns the activity it took out, and that activity is finished; an empty
			// list is a no-op.
			activityList.remove(activityList.size() - 1).finish();
		}
	}

	// 关闭容器中所有的Activity
	public void closeAllActivity() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		// Cleared after the loop so the list no longer holds finished activities.
		activityList.clear();
	}

	// 退出程序：关闭所有Activity
	public void exit() {
		closeAllActivity();
	}
}
