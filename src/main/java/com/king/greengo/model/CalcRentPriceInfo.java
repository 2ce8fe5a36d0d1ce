/*
 * Result of a rent-price calculation: the price as unparsed text plus an error record in errInfo,
 * both null until set.
 */
package com.king.greengo.model;

public class CalcRentPriceInfo {
	
	private String price;//计算得到的订单价格
	private InterfaceErrorInfo errInfo;//请求服务器接口返回的错误信息
	
	public InterfaceErrorInfo getErrInfo() {
		return errInfo;
	}
	public void setErrInfo(InterfaceErrorInfo errInfo) {
		this.errInfo = errInfo;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}

}
