/*
 * Plain holder for the last invoice details: type, title, mailing address, zip code, receiver and
 * phone. Every field is a String with a getter and setter, and there is no validation or
 * conversion. errInfo carries the server error when the request failed.
 */
package com.king.greengo.model;

//服务端返回的上次发票信息
public class InvoiceInfo {

	/**
	 * Kept as the raw server string; no mapping to fixed types happens here.
	 */
	private String invoiceType;//发票类型
	private String invoiceName;//发票抬头
	private String invoiceAddress;//邮寄地址
	private String invoiceZipcode;//邮编
	private String invoiceReceiver;//收件人
	private String invoicePhone;//联系电话
	private InterfaceErrorInfo errInfo;//请求服务器接口的错误信息

	public InterfaceErrorInfo getErrInfo() {
		return errInfo;
	}
	public void setErrInfo(InterfaceErrorInfo errInfo) {
		this.errInfo = errInfo;
	}
	public String getInvoiceType() {
		return invoiceType;
	}
	public void setInvoiceType(String invoiceType) {
		this.invoiceType = invoiceType;
	}
	public String getInvoiceName() {
		return invoiceName;
	}
	public void setInvoiceName(String invoiceName) {
		this.invoiceName = invoiceName;
	}
	public String getInvoiceAddress() {
		return invoiceAddress;
	}
	public void setInvoiceAddress(String invoiceAddress) {
		this.invoiceAddress = invoiceAddress;
	}
	public String getInvoiceZipcode() {
		return invoiceZipcode;
	}
	public void setInvoiceZipcode(String invoiceZipcode) {
		this.invoiceZipcode = invoiceZipcode;
	}
	public String getInvoiceReceiver() {
		return invoiceReceiver;
	}
	public void setInvoiceReceiver(String invoiceReceiver) {
		this.invoiceReceiver = invoiceReceiver;
	}
	public String getInvoicePhone() {
		return invoicePhone;
	}
	public void setInvoicePhone(String invoicePhone) {
		this.invoicePhone = invoicePhone;
	}
}
