/*
 * Holds one bill returned by the server: its id, year-month, paid and private flags, and the rent
 * cost and minute totals, plus an error record. All values are Strings that are stored and
 * returned without parsing or checks.
 */
package com.king.greengo.model;

public class BillInfo {
	
	private String billId;//账单主键id
	private String billYm;//账单年月
	private String isPaid;//是否已出款
	private String isPrivate;//是否私有账单
	private String rentTotalCost;//租借列表费用总计
	private String rentTotalMinute;//租借列表时间总计
	/**
	 * Error status and description from the server call; it stays null until setErrInfo is called,
	 * like every other field here.
	 */
	private InterfaceErrorInfo errInfo;
	
	public InterfaceErrorInfo getErrInfo() {
		return errInfo;
	}
	public void setErrInfo(InterfaceErrorInfo errInfo) {
		this.errInfo = errInfo;
	}
	public String getBillId() {
		return billId;
	}
	public void setBillId(String billId) {
		this.billId = billId;
	}
	public String getBillYm() {
		return billYm;
	}
	public void setBillYm(String billYm) {
		this.billYm = billYm;
	}
	public String getIsPaid() {
		return isPaid;
	}
	public void setIsPaid(String isPaid) {
		this.isPaid = isPaid;
	}
	public String getIsPrivate() {
		return isPrivate;
	}
	public void setIsPrivate(String isPrivate) {
		this.isPrivate = isPrivate;
	}
	public String getRentTotalCost() {
		return rentTotalCost;
	}
	public void setRentTotalCost(String rentTotalCost) {
		this.rentTotalCost = rentTotalCost;
	}
	public String getRentTotalMinute() {
		return rentTotalMinute;
	}
	public void setRentTotalMinute(String rentTotalMinute) {
		this.rentTotalMinute = rentTotalMinute;
	}

}
