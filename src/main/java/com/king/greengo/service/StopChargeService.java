/*
 * Asks the server to stop charging for a login code and turns the reply into an
 * InterfaceErrorInfo, where a null result means no error. A missing reply, an error entry or
 * unreadable JSON each produce an error object whose message the caller can show.
 */
package com.king.greengo.service;

import com.king.greengo.model.InterfaceErrorInfo;
import com.king.greengo.model.SysConstant;
import com.king.greengo.util.HttpHelper;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 停止充电
 *
 */
public class StopChargeService implements HttpClientService<InterfaceErrorInfo> {

	@Override
	public InterfaceErrorInfo getResult(String... param) {
		InterfaceErrorInfo errorInfoMsg = null;
		// param[0] is sent as loginCode, so calling with no arguments throws
		// ArrayIndexOutOfBoundsException.
		String result = HttpHelper.invokePost(SysConstant.URL_StopCharge, 
				new BasicNameValuePair("loginCode", param[0]));
		try {
			if (result != null) {
				System.out.println(result);
				JSONObject jsonResult = new JSONObject(result);

				String errorInfo = jsonResult.getString("errorInfo");
				// Any errorInfo other than the text "null" is itself parsed as JSON to read its
				// message and status.
				if (!errorInfo.equals("null")) {
					errorInfoMsg = new InterfaceErrorInfo();
					JSONObject jsonErrObject = new JSONObject(errorInfo);
					errorInfoMsg.setExceptionInfo(jsonErrObject.getString("exceptionInfo"));
					errorInfoMsg.setExceptionStatus(jsonErrObject.getString("exceptionStatus"));
				}
			} else {
				errorInfoMsg = new InterfaceErrorInfo();
				errorInfoMsg.setExceptionInfo("服务器无响应。");
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
			errorInfoMsg = new InterfaceErrorInfo();
			errorInfoMsg.setExceptionInfo("服务器返回数据错误。");
		}
		return errorInfoMsg;
	}

}
