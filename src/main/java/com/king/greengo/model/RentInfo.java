/*
 * Rental record from the server for one rent: ids, NFC bar code, status, booked and actual time
 * ranges, cost, key-box places and the rented car, plus an error record. All scalars are Strings
 * stored without parsing. Unlike BookInfo, it keeps the key-box locations as plain text fields
 * rather than a nested KeyBoxInfo.
 */
package com.king.greengo.model;

import java.io.Serializable;

/**
 * Its two object fields, CarFreeInfo and InterfaceErrorInfo, implement Serializable too, so
 * standard Java serialization can write out a whole RentInfo together with its car.
 */
public class RentInfo implements Serializable {
	
	private String rentId;//租借主键id
	private String barCode;//NFC卡密码
	private String rentStatus;//租借状态
	private String bookStartDatetime;//预约开始时间
	private String bookEndDatetime;//预约结束时间
	private String rentStartDatetime;//租借开始时间
	private String rentEndDatetime;//租借结束时间
	/**
	 * Cost as text; formatting and parsing are left to callers.
	 */
	private String rentSum;//租借费用
	/**
	 * Place names as text, kept separate from any key-box id.
	 */
	private String startKeyboxPlace;//租借时钥匙盒位置
	private String endKeyboxPlace;//还车时钥匙盒位置
	private CarFreeInfo carVo;//车辆信息
	/**
	 * Null until setErrInfo is called.
	 */
	private InterfaceErrorInfo errInfo;//请求服务器接口的错误信息
	public InterfaceErrorInfo getErrInfo() {
		return errInfo;
	}
	public void setErrInfo(InterfaceErrorInfo errInfo) {
		this.errInfo = errInfo;
	}
	public String getRentId() {
		return rentId;
	}
	public void setRentId(String rentId) {
		this.rentId = rentId;
	}
	public String getBarCode() {
		return barCode;
	}
	public void setBarCode(String barCode) {
		this.barCode = barCode;
	}
	public String getRentStatus() {
		return rentStatus;
	}
	public void setRentStatus(String rentStatus) {
		this.rentStatus = rentStatus;
	}
	public String getBookStartDatetime() {
		return bookStartDatetime;
	}
	public void setBookStartDatetime(String bookStartDatetime) {
		this.bookStartDatetime = bookStartDatetime;
	}
	public String getBookEndDatetime() {
		return bookEndDatetime;
	}
	public void setBookEndDatetime(String bookEndDatetime) {
		this.bookEndDatetime = bookEndDatetime;
	}
	public String getRentStartDatetime() {
		return rentStartDatetime;
	}
	public void setRentStartDatetime(String rentStartDatetime) {
		this.rentStartDatetime = rentStartDatetime;
	}
	public String getRentEndDatetime() {
		return rentEndDatetime;
	}
	public void setRentEndDatetime(String rentEndDatetime) {
		this.rentEndDatetime = rentEndDatetime;
	}
	public String getRentSum() {
		return rentSum;
	}
	public void setRentSum(String rentSum) {
		this.rentSum = rentSum;
	}
	public String getStartKeyboxPlace() {
		return startKeyboxPlace;
	}
	public void setStartKeyboxPlace(String startKeyboxPlace) {
		this.startKeyboxPlace = startKeyboxPlace;
	}
	public String getEndKeyboxPlace() {
		return endKeyboxPlace;
	}
	public void setEndKeyboxPlace(String endKeyboxPlace) {
		this.endKeyboxPlace = endKeyboxPlace;
	}
	public CarFreeInfo getCarVo() {
		return carVo;
	}
	public void setCarVo(CarFreeInfo carVo) {
		this.carVo = carVo;
	}
	

	
}
