/*
 * Process-wide holder for the logged-in user's data; activities reach it by casting
 * getApplication(). Values go in through setters and come out through getters; userName and
 * password have setters only. onCreate first sets up the shared ImageLoader with its default
 * configuration, and Application.onCreate runs before any activity.
 */
package com.king.greengo.application;

import android.app.Application;

import com.king.greengo.model.UserInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 保存当前登录用户的信息，并初始化图片加载器
 */
public class BaseApplication extends Application {

	private String userName;// 登录账号（手机号）
	private String password;// 登录密码
	private String loginCode;// 登录码，为空表示未登录
	private String status;// 用户状态
	private String userNameStr;// 用户姓名
	private UserInfo userInfo;

	@Override
	public void onCreate() {
		super.onCreate();
		// The default configuration is built from the application context.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getLoginCode() {
		return loginCode;
	}

	public void setLoginCode(String loginCode) {
		this.loginCode = loginCode;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUserNameStr() {
		return userNameStr;
	}

	public void setUserNameStr(String userNameStr) {
		this.userNameStr = userNameStr;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
}
