/*
 * Posts a car return for a login code and key RFID, and reports only failure through an
 * InterfaceErrorInfo. A null result means the server's errorInfo was "null". No reply and an
 * unparseable reply both produce an error object with only exceptionInfo set.
 */
package com.king.greengo.service;

import com.king.greengo.model.InterfaceErrorInfo;
import com.king.greengo.model.SysConstant;
import com.king.greengo.util.HttpHelper;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 还车接口
 * 
 */
public class ReturnCarService implements HttpClientService<InterfaceErrorInfo> {
	/**
	 * params[0] is loginCode and params[1] is keyRfId, and at least two are required.
	 */
	@Override
	public InterfaceErrorInfo getResult(String... params) {	
		InterfaceErrorInfo errorInfoMsg = null;
		// 调用接口返回字符串
		String result = HttpHelper.invokePost(SysConstant.URL_ReturnCar,
				new BasicNameValuePair("loginCode", params[0]), 
				new BasicNameValuePair("keyRfId", params[1])
				);
		// 解析接口返回结果
		try {
			if(result != null){
				System.out.println(result);
				JSONObject jsonObject = new JSONObject(result);
				String errorInfo = jsonObject.getString("errorInfo");
				// A server error fills both exceptionInfo and exceptionStatus from the nested
				// errorInfo JSON.
				if (!errorInfo.equals("null")) {
					errorInfoMsg = new InterfaceErrorInfo();
					JSONObject jsonErrObject = new JSONObject(errorInfo);
					errorInfoMsg.setExceptionInfo(jsonErrObject
							.getString("exceptionInfo")); 					
					errorInfoMsg.setExceptionStatus(jsonErrObject
							.getString("exceptionStatus"));
				}
			}else{
				errorInfoMsg = new InterfaceErrorInfo();
				errorInfoMsg.setExceptionInfo("服务器无响应。");
			}
		} catch (JSONException e) {
			// An unparseable reply is reported as an error with only exceptionInfo set.
			e.printStackTrace();
			errorInfoMsg = new InterfaceErrorInfo();
			errorInfoMsg.setExceptionInfo("服务器返回数据错误。");
		}
		return errorInfoMsg;
	}

}
