/*
 * Two-string error record holding a status text and a description, kept in the errInfo field of
 * most model classes; it implements Serializable, as do CarFreeInfo and RentInfo, which hold it.
 */
package com.king.greengo.model;

import java.io.Serializable;

//服务端返回的错误信息
public class InterfaceErrorInfo implements Serializable {

	
	
	private String exceptionStatus;//错误状态
	private String exceptionInfo;//错误描述
	
	public String getExceptionInfo() {
		return exceptionInfo;
	}
	public void setExceptionInfo(String exceptionInfo) {
		this.exceptionInfo = exceptionInfo;
	}
	public String getExceptionStatus() {
		return exceptionStatus;
	}
	public void setExceptionStatus(String exceptionStatus) {
		this.exceptionStatus = exceptionStatus;
	}

}
