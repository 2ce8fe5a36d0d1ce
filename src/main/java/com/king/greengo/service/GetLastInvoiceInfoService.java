/*
 * Retrieves the last invoice details recorded for a login code and copies them into an
 * InvoiceInfo. The reply's invoiceVo fields carry a "last" prefix that is dropped on the model;
 * for example, lastInvoiceName goes to setInvoiceName. No reply returns null, and a server error
 * returns an InvoiceInfo with only errInfo set.
 */
package com.king.greengo.service;

import com.king.greengo.model.InterfaceErrorInfo;
import com.king.greengo.model.InvoiceInfo;
import com.king.greengo.model.SysConstant;
import com.king.greengo.util.HttpHelper;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLastInvoiceInfoService  implements HttpClientService<InvoiceInfo>{
	
	/**
	 * params[0] is the loginCode. At least one parameter is required, and any extra ones are
	 * ignored.
	 */
	@Override
	public InvoiceInfo getResult(String... params) {	
		InvoiceInfo invoiceInfo = null;
		// 调用接口返回字符串
		String result = HttpHelper.invokePost(SysConstant.URL_GetLastInvoiceInfo,
				new BasicNameValuePair("loginCode", params[0])
				);
		if (result != null) {
			// 解析接口返回结果
			try {
				System.out.println(result);
				// Created before parsing, so a JSONException still returns an InvoiceInfo with an
				// error set, possibly partly filled.
				invoiceInfo = new InvoiceInfo();
				JSONObject jsonObject = new JSONObject(result);
				String errorInfo = jsonObject.getString("errorInfo");
				if (errorInfo.equals("null")) {
					// invoiceVo must be present as an object when errorInfo is "null". If it is
					// missing, getJSONObject throws and the catch reports a data error.
					JSONObject lastinvoiceInfoObj = jsonObject.getJSONObject("invoiceVo");
					invoiceInfo.setInvoiceType(lastinvoiceInfoObj.getString("lastInvoiceType"));
					invoiceInfo.setInvoiceName(lastinvoiceInfoObj.getString("lastInvoiceName"));
					invoiceInfo.setInvoiceAddress(lastinvoiceInfoObj.getString("lastInvoiceAddress"));
					invoiceInfo.setInvoiceZipcode(lastinvoiceInfoObj.getString("lastInvoiceZipcode"));
					invoiceInfo.setInvoiceReceiver(lastinvoiceInfoObj.getString("lastInvoiceReceiver"));
					invoiceInfo.setInvoicePhone(lastinvoiceInfoObj.getString("lastInvoicePhone"));
					// errInfo is cleared explicitly, so a successful result can be recognised by a
					// null errInfo.
					invoiceInfo.setErrInfo(null);
				}
				else {
					// 解析错误信息
					JSONObject jsonErrObject = new JSONObject(errorInfo);
					InterfaceErrorInfo errorInfoMsg = new InterfaceErrorInfo();
					errorInfoMsg.setExceptionInfo(jsonErrObject
							.getString("exceptionInfo"));
					errorInfoMsg.setExceptionStatus(jsonErrObject
							.getString("exceptionStatus"));
					invoiceInfo.setErrInfo(errorInfoMsg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				InterfaceErrorInfo errorInfoMsg = new InterfaceErrorInfo();
				errorInfoMsg.setExceptionInfo("服务器返回数据错误。");
				invoiceInfo.setErrInfo(errorInfoMsg);
			}
		} else {
			System.out.println("服务器无响应。");
		}
		return invoiceInfo;
	}
	
}
