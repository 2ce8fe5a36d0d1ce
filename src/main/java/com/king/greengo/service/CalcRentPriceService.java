/*
 * Asks the server for a trial rent price for a car type, package and time range, and wraps the
 * reply in a CalcRentPriceInfo. The five positional params become the posted fields. On success
 * only price is filled; otherwise errInfo carries the server's exceptionInfo and exceptionStatus.
 * No reply gives null, so callers must check for null before reading errInfo.
 */
package com.king.greengo.service;

import com.king.greengo.model.CalcRentPriceInfo;
import com.king.greengo.model.InterfaceErrorInfo;
import com.king.greengo.model.SysConstant;
import com.king.greengo.util.HttpHelper;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 试算租金接口
 * 
 */
public class CalcRentPriceService implements HttpClientService<CalcRentPriceInfo>{
	
	/**
	 * params[0..4] are loginCode, carTypeId, packageId, startDatetime and endDatetime, and at
	 * least five are required.
	 */
	@Override
	public CalcRentPriceInfo getResult(String... params) {	
		CalcRentPriceInfo calcRentPriceInfo = null;
		// 调用接口返回字符串
		String result = HttpHelper.invokePost(SysConstant.URL_CalcRentPrice,
				new BasicNameValuePair("loginCode", params[0]), 
				new BasicNameValuePair("carTypeId", params[1]), 
				new BasicNameValuePair("packageId", params[2]), 
				new BasicNameValuePair("startDatetime", params[3]),
				new BasicNameValuePair("endDatetime", params[4])
				);
		if (result != null) {
			// 解析接口返回结果
			try {
				System.out.println(result);
				// Created before parsing, so a JSONException still returns it, with an error set.
				calcRentPriceInfo = new CalcRentPriceInfo();
				JSONObject jsonObject = new JSONObject(result);
				String errorInfo = jsonObject.getString("errorInfo");
				
				//无错误信息
				if (errorInfo.equals("null")) {
					// price is stored as the raw string from the reply, with no numeric parsing.
					calcRentPriceInfo.setPrice(jsonObject.getString("price"));
					calcRentPriceInfo.setErrInfo(null);
				}
				else {
					// 解析错误信息
					JSONObject jsonErrObject = new JSONObject(errorInfo);
					InterfaceErrorInfo errorInfoObj = new InterfaceErrorInfo();
					errorInfoObj.setExceptionInfo(jsonErrObject
							.getString("exceptionInfo"));
					errorInfoObj.setExceptionStatus(jsonErrObject
							.getString("exceptionStatus"));
					calcRentPriceInfo.setErrInfo(errorInfoObj);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				InterfaceErrorInfo errorInfoObj = new InterfaceErrorInfo();
				errorInfoObj.setExceptionInfo("服务器返回数据错误。");
				calcRentPriceInfo.setErrInfo(errorInfoObj);
			}
		} else {
			// With no reply, calcRentPriceInfo is never created and the method returns null.
			System.out.println("服务器无响应。");
		}
		return calcRentPriceInfo;
	}
}
