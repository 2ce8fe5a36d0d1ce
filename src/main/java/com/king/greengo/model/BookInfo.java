/*
 * Reservation record returned by the server after a car is booked. It holds rent and bill ids,
 * booking and rent time ranges, the start and return key boxes, and driver and package details. It
 * also nests KeyBoxInfo and CarFreeInfo objects and an error record. Every scalar is a String, so
 * times, flags and amounts are neither parsed nor validated here. The class only stores and
 * returns values and ties no fields together, so a caller that sets one related field must set the
 * others itself.
 */
package com.king.greengo.model;

//服务端返回的预约车辆消息
public class BookInfo {

	
	private String rentId;//租借主键id
	private String barCode;//NFC卡密码
	private String billId;//账单主键id
	/**
	 * Nested key-box record that stays null until setKeyboxVo is called; it is separate from the
	 * bookStartKeyboxId and bookendKeyboxId strings below.
	 */
	private KeyBoxInfo keyboxVo;//钥匙盒信息
	private String bookStartDatetime;//预约开始时间
	private String bookEndDatetime;//预约结束时间
	private String rentStatus;//租借状态
	private String bookIsDayRent;//是否是日租模式
	/**
	 * Amount kept as text, so any arithmetic needs the caller to parse it first.
	 */
	private String differs;//与包时套餐的差额
	private String bookReason;//预约原因
	private String rentEndDateTime;//租借结束时间
	private String rentStartDateTime;//租借开始时间
	private InterfaceErrorInfo errInfo;//请求的错误信息
	private String bookStartKeyboxId;//租车钥匙盒
	/**
	 * Named with a lowercase e, and its accessors getBookendKeyboxId and setBookendKeyboxId keep
	 * that spelling.
	 */
	private String bookendKeyboxId;//还车钥匙盒
    private CarFreeInfo carVo;//车辆信息
    /**
     * Set independently of carVo, whose CarFreeInfo has its own carId; nothing here keeps the two
     * equal.
     */
    private String carId;
    private String driverName;//司机的名字
    /**
     * Flag kept as text and never checked here; it is set independently of driverName.
     */
    private String hasDriver;//当前预约是否需要司机参与
    private String packageName;//包时套餐的名字
    
   
	/**
	 * These accessors spell DateTime with a capital T, unlike RentInfo's getRentStartDatetime, so
	 * the two classes expose differently named properties for rent times.
	 */
	public String getRentStartDateTime() {
		return rentStartDateTime;
	}
	public void setRentStartDateTime(String rentStartDateTime) {
		this.rentStartDateTime = rentStartDateTime;
	}
	public String getRentEndDateTime() {
		return rentEndDateTime;
	}
	public void setRentEndDateTime(String rentEndDateTime) {
		this.rentEndDateTime = rentEndDateTime;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public String getBarCode() {
		return barCode;
	}
	public void setBarCode(String barCode) {
		this.barCode = barCode;
	}
	public String getBillId() {
		return billId;
	}
	public void setBillId(String billId) {
		this.billId = billId;
	}
	public String getBookEndDatetime() {
		return bookEndDatetime;
	}
	public void setBookEndDatetime(String bookEndDatetime) {
		this.bookEndDatetime = bookEndDatetime;
	}
	public String getBookIsDayRent() {
		return bookIsDayRent;
	}
	public void setBookIsDayRent(String bookIsDayRent) {
		this.bookIsDayRent = bookIsDayRent;
	}
	public String getBookReason() {
		return bookReason;
	}
	public void setBookReason(String bookReason) {
		this.bookReason = bookReason;
	}
	public String getBookStartDatetime() {
		return bookStartDatetime;
	}
	public void setBookStartDatetime(String bookStartDatetime) {
		this.bookStartDatetime = bookStartDatetime;
	}
	public String getBookStartKeyboxId() {
		return bookStartKeyboxId;
	}
	public void setBookStartKeyboxId(String bookStartKeyboxId) {
		this.bookStartKeyboxId = bookStartKeyboxId;
	}
	public String getBookendKeyboxId() {
		return bookendKeyboxId;
	}
	public void setBookendKeyboxId(String bookendKeyboxId) {
		this.bookendKeyboxId = bookendKeyboxId;
	}
	public String getCarId() {
		return carId;
	}
	public void setCarId(String carId) {
		this.carId = carId;
	}
	public CarFreeInfo getCarVo() {
		return carVo;
	}
	public void setCarVo(CarFreeInfo carVo) {
		this.carVo = carVo;
	}
	public String getDiffers() {
		return differs;
	}
	public void setDiffers(String differs) {
		this.differs = differs;
	}
	public String getHasDriver() {
		return hasDriver;
	}
	public void setHasDriver(String hasDriver) {
		this.hasDriver = hasDriver;
	}
	public KeyBoxInfo getKeyboxVo() {
		return keyboxVo;
	}
	public void setKeyboxVo(KeyBoxInfo keyboxVo) {
		this.keyboxVo = keyboxVo;
	}
	public String getRentId() {
		return rentId;
	}
	public void setRentId(String rentId) {
		this.rentId = rentId;
	}
	public String getDriverName() {
		return driverName;
	}
	public void setDriverName(String driverName) {
		this.driverName = driverName;
	}
	public String getRentStatus() {
		return rentStatus;
	}
	public void setRentStatus(String rentStatus) {
		this.rentStatus = rentStatus;
	}
	public InterfaceErrorInfo getErrInfo() {
		return errInfo;
	}
	public void setErrInfo(InterfaceErrorInfo errInfo) {
		this.errInfo = errInfo;
	}

}
