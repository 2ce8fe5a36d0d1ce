/*
 * Key-box record from the server: identifiers, description, lock name, password, status, its
 * station, locker data and location paths, plus an error record. All values, counts and timestamps
 * included, are Strings that are stored and returned as given without checks. It is a plain
 * holder, and BookInfo embeds one as keyboxVo.
 */
package com.king.greengo.model;

//服务端返回的钥匙盒信息
public class KeyBoxInfo	{

	private String keyboxId;//钥匙盒主键
	private String keyboxDesc;//钥匙盒名字描述
	private String keyboxLockName;//钥匙盒唯一主键
	/**
	 * Despite the list name this is a single String, not a collection; splitting it into lockers
	 * is left to callers.
	 */
	private String keyboxLockerList;//钥匙盒锁list
	/**
	 * The accessors store and return the password text as is; this class neither masks nor encodes
	 * it.
	 */
	private String keyboxPassword;//钥匙盒密码
	private String keyboxStatus;//钥匙盒状态
	private String stationName;//钥匙盒所在换电站名字
	private String stationId;
	/**
	 * A count held as text, so comparing or adding it needs parsing first; it is not derived from
	 * keyboxLockerList.
	 */
	private String keyboxLockerCount;
	private String insertDatetime;
	/**
	 * Also a String despite the Vo suffix, unlike the typed keyboxVo and carVo fields in BookInfo.
	 */
	private String keyboxLockerVo;
	private String page;//钥匙盒所在位置的绝对路径
	private String redirectURL;//钥匙盒所在位置的相对路径
	private String updateDatetime;
	private InterfaceErrorInfo errInfo;
	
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
	public String getKeyboxDesc() {
		return keyboxDesc;
	}
	public void setKeyboxDesc(String keyboxDesc) {
		this.keyboxDesc = keyboxDesc;
	}
	public String getKeyboxId() {
		return keyboxId;
	}
	public void setKeyboxId(String keyboxId) {
		this.keyboxId = keyboxId;
	}
	public String getKeyboxLockerCount() {
		return keyboxLockerCount;
	}
	public void setKeyboxLockerCount(String keyboxLockerCount) {
		this.keyboxLockerCount = keyboxLockerCount;
	}
	public String getKeyboxLockName() {
		return keyboxLockName;
	}
	public void setKeyboxLockName(String keyboxLockName) {
		this.keyboxLockName = keyboxLockName;
	}
	public String getKeyboxPassword() {
		return keyboxPassword;
	}
	public void setKeyboxPassword(String keyboxPassword) {
		this.keyboxPassword = keyboxPassword;
	}
	public String getKeyboxStatus() {
		return keyboxStatus;
	}
	public void setKeyboxStatus(String keyboxStatus) {
		this.keyboxStatus = keyboxStatus;
	}
	public String getStationId() {
		return stationId;
	}
	public void setStationId(String stationId) {
		this.stationId = stationId;
	}
	public String getStationName() {
		return stationName;
	}
	public void setStationName(String stationName) {
		this.stationName = stationName;
	}
	public String getUpdateDatetime() {
		return updateDatetime;
	}
	public void setUpdateDatetime(String updateDatetime) {
		this.updateDatetime = updateDatetime;
	}
	public String getKeyboxLockerList() {
		return keyboxLockerList;
	}
	public void setKeyboxLockerList(String keyboxLockerList) {
		this.keyboxLockerList = keyboxLockerList;
	}
	public String getKeyboxLockerVo() {
		return keyboxLockerVo;
	}
	public void setKeyboxLockerVo(String keyboxLockerVo) {
		this.keyboxLockerVo = keyboxLockerVo;
	}
	public String getPage() {
		return page;
	}
	public void setPage(String page) {
		this.page = page;
	}
	public String getRedirectURL() {
		return redirectURL;
	}
	public void setRedirectURL(String redirectURL) {
		this.redirectURL = redirectURL;
	}

    
}
