/*
 * Time-package record from the server: id, name, the date-time window it covers, bookable hours,
 * type, status, weekday bounds and audit times, plus an error record. Every value is a String
 * returned exactly as set, so no range, order or numeric check happens here. BookInfo refers to a
 * package only through its packageName string and holds no instance of this class.
 */
package com.king.greengo.model;

//服务端返回的套餐订单信息
public class OrderPackageInfo {

	private String packageId;//套餐id
	/**
	 * Whether the package can be booked, kept as text; no fixed set of values is enforced here.
	 */
	private String packageCanBook;
	private String packageName;//套餐名称
	private String packageStartDatetime;//套餐开始时间
	private String packageEndDatetime;//套餐结束时间
	/**
	 * Hour count as text; a value such as "4" must be parsed by the caller before it can be
	 * compared with a booking length.
	 */
	private String packageHourCount;//套餐可预约的小时数
	private String packageType;//套餐类型
	private String packageStatus;//是否可用的状态
	private String insertDatetime;//数据录入时间
	private String updateDatetime;//数据更新时间
	/**
	 * Weekday bounds kept apart from packageStartDatetime and packageEndDatetime; nothing here
	 * checks that the start weekday comes before the end.
	 */
	private String packageTypeStartTime;//套餐开始时间的星期
	private String packageTypeEndTime;//套餐结束时间的星期
	private InterfaceErrorInfo errInfo;//请求服务器接口返回的错误信息
	
	public String getPackageCanBook() {
		return packageCanBook;
	}
	public void setPackageCanBook(String packageCanBook) {
		this.packageCanBook = packageCanBook;
	}

	public InterfaceErrorInfo getErrInfo() {
		return errInfo;
	}
	public void setErrInfo(InterfaceErrorInfo errInfo) {
		this.errInfo = errInfo;
	}
	public String getInsertDatetime() {
		return insertDatetime;
	}
	public void setInsertDatetime(String insertDatetime) {
		this.insertDatetime = insertDatetime;
	}
	
	public String getPackageEndDatetime() {
		return packageEndDatetime;
	}
	public void setPackageEndDatetime(String packageEndDatetime) {
		this.packageEndDatetime = packageEndDatetime;
	}
	public String getPackageHourCount() {
		return packageHourCount;
	}
	public void setPackageHourCount(String packageHourCount) {
		this.packageHourCount = packageHourCount;
	}
	public String getPackageId() {
		return packageId;
	}
	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public String getPackageStartDatetime() {
		return packageStartDatetime;
	}
	public void setPackageStartDatetime(String packageStartDatetime) {
		this.packageStartDatetime = packageStartDatetime;
	}
	public String getPackageStatus() {
		return packageStatus;
	}
	public void setPackageStatus(String packageStatus) {
		this.packageStatus = packageStatus;
	}
	public String getPackageType() {
		return packageType;
	}
	public void setPackageType(String packageType) {
		this.packageType = packageType;
	}
	public String getPackageTypeEndTime() {
		return packageTypeEndTime;
	}
	public void setPackageTypeEndTime(String packageTypeEndTime) {
		this.packageTypeEndTime = packageTypeEndTime;
	}
	public String getPackageTypeStartTime() {
		return packageTypeStartTime;
	}
	public void setPackageTypeStartTime(String packageTypeStartTime) {
		this.packageTypeStartTime = packageTypeStartTime;
	}
	public String getUpdateDatetime() {
		return updateDatetime;
	}
	public void setUpdateDatetime(String updateDatetime) {
		this.updateDatetime = updateDatetime;
	}

}
