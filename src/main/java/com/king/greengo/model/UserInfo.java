/*
 * Plain holder for the user record from the server: id, name, login code, status, current-order
 * flag and contact details, plus errInfo on failure. userId and address have setters only.
 */
package com.king.greengo.model;

//服务端返回的用户信息
public class UserInfo {

	private String userId;//用户主键
	private String userName;//用户姓名
	private String loginCode;//登录码
	private String userStatus;//用户状态
	/**
	 * A String rather than a boolean, so check it with "true".equals(...); a null value then reads
	 * as false.
	 */
	private String hasCurrentRent;//是否有当前订单，"true"表示有
	private String address;//地址
	private String mailAddress;//邮箱
	private String identityCard;//身份证号
	private InterfaceErrorInfo errInfo;//请求服务器接口的错误信息

	public InterfaceErrorInfo getErrInfo() {
		return errInfo;
	}
	public void setErrInfo(InterfaceErrorInfo errInfo) {
		this.errInfo = errInfo;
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
	public String getLoginCode() {
		return loginCode;
	}
	public void setLoginCode(String loginCode) {
		this.loginCode = loginCode;
	}
	public String getUserStatus() {
		return userStatus;
	}
	public void setUserStatus(String userStatus) {
		this.userStatus = userStatus;
	}
	public String getHasCurrentRent() {
		return hasCurrentRent;
	}
	public void setHasCurrentRent(String hasCurrentRent) {
		this.hasCurrentRent = hasCurrentRent;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getMailAddress() {
		return mailAddress;
	}
	public void setMailAddress(String mailAddress) {
		this.mailAddress = mailAddress;
	}
	public String getIdentityCard() {
		return identityCard;
	}
	public void setIdentityCard(String identityCard) {
		this.identityCard = identityCard;
	}
}
