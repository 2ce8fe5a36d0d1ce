/*
 * Plain holder for one driver record from the server, with errInfo filled when the request failed.
 * sex has only a setter, and the adapter reads just the name and mobile number.
 */
package com.king.greengo.model;

//服务端返回的司机信息
public class DriverInfo {

	private String userId;//司机主键
	private String userName;//司机姓名
	private String mobilePhone;//手机号
	private String sex;//性别
	/**
	 * A non-null value means the request failed.
	 */
	private InterfaceErrorInfo errInfo;//请求服务器接口的错误信息

	public InterfaceErrorInfo getErrInfo() {
		return errInfo;
	}
	public void setErrInfo(InterfaceErrorInfo errInfo) {
		this.errInfo = errInfo;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getMobilePhone() {
		return mobilePhone;
	}
	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
}
