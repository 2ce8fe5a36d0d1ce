/*
 * Available-car record from the server. It holds the id, plate, picture path, charge status,
 * remaining charge, time and range, type details, restriction flag and an error record. It
 * implements Serializable and holds only Strings and a Serializable InterfaceErrorInfo, so it can
 * be serialized on its own or inside RentInfo. BookInfo and RentInfo both embed it as carVo.
 */
package com.king.greengo.model;

import java.io.Serializable;

public class CarFreeInfo implements Serializable {
	private String carId;//车辆主键
	private String carNumber;//车牌号
	/**
	 * Kept as returned; this class builds no full address from it.
	 */
	private String carPic;//车辆图片路径
	private String chargeStatus;//车辆创电状态
	/**
	 * Charge level, remaining time and remaining mileage are text, so a reading such as "80" must
	 * be parsed before any numeric comparison.
	 */
	private String soc;//车辆剩余电量
	private String carTime;//车辆剩余续航时间
	private String carOdometer;//车辆剩余里程数
	private String carTypeId;//车可供分时租赁的车型的id
	private String carBrand;//车辆车型的介绍
	private String carLevel;//车辆车型的级别
	/**
	 * Restriction flag kept as text; no set of allowed values is enforced.
	 */
	private String carLimitFlg;//车辆是否限行的状态
	private String carType;//车辆类型
	private String carNickName;//车辆的类型名字
	private InterfaceErrorInfo errInfo;//请求服务器接口的错误信息
	
	public String getChargeStatus() {
		return chargeStatus;
	}
	public void setChargeStatus(String chargeStatus) {
		this.chargeStatus = chargeStatus;
	}
	public InterfaceErrorInfo getErrInfo() {
		return errInfo;
	}
	public void setErrInfo(InterfaceErrorInfo errInfo) {
		this.errInfo = errInfo;
	}
	public String getCarId() {
		return carId;
	}
	public void setCarId(String carId) {
		this.carId = carId;
	}
	public String getCarNumber() {
		return carNumber;
	}
	public void setCarNumber(String carNumber) {
		this.carNumber = carNumber;
	}
	public String getCarPic() {
		return carPic;
	}
	public void setCarPic(String carPic) {
		this.carPic = carPic;
	}
	public String getSoc() {
		return soc;
	}
	public void setSoc(String soc) {
		this.soc = soc;
	}
	public String getCarTime() {
		return carTime;
	}
	public void setCarTime(String carTime) {
		this.carTime = carTime;
	}
	public String getCarOdometer() {
		return carOdometer;
	}
	public void setCarOdometer(String carOdometer) {
		this.carOdometer = carOdometer;
	}
	public String getCarTypeId() {
		return carTypeId;
	}
	public void setCarTypeId(String carTypeId) {
		this.carTypeId = carTypeId;
	}
	public String getCarBrand() {
		return carBrand;
	}
	public void setCarBrand(String carBrand) {
		this.carBrand = carBrand;
	}
	public String getCarLevel() {
		return carLevel;
	}
	public void setCarLevel(String carLevel) {
		this.carLevel = carLevel;
	}
	public String getCarLimitFlg() {
		return carLimitFlg;
	}
	public void setCarLimitFlg(String carLimitFlg) {
		this.carLimitFlg = carLimitFlg;
	}
	public String getCarType() {
		return carType;
	}
	public void setCarType(String carType) {
		this.carType = carType;
	}
	public String getCarNickName() {
		return carNickName;
	}
	public void setCarNickName(String carNickName) {
		this.carNickName = carNickName;
	}

}
