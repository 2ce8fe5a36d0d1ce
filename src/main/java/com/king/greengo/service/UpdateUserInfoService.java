/*
 * Posts a user's address, mobile phone and mail address under a login code and reports the outcome
 * as an InterfaceErrorInfo, with null meaning no error. A missing reply, an errorInfo entry or a
 * reply that is not valid JSON each yield an error object with a message for display.
 */
package com.king.greengo.service;

import com.king.greengo.model.InterfaceErrorInfo;
import com.king.greengo.model.SysConstant;
import com.king.greengo.util.HttpHelper;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更改个人信息
 *
 */
public class UpdateUserInfoService implements HttpClientService<InterfaceErrorInfo> {

	@Override
	public InterfaceErrorInfo getResult(String... params) {
		InterfaceErrorInfo errorInfoMsg = null;
		// Arguments are positional: loginCode, address, mobile phone, mail address; fewer than
		// four throws ArrayIndexOutOfBoundsException.
		String result = HttpHelper.invokePost(SysConstant.URL_UpdateUserInfo, 
				new BasicNameValuePair("loginCode", params[0]),
				new BasicNameValuePair("userVo.address", params[1]),
				new BasicNameValuePair("userVo.mobilePhone", params[2]),
				new BasicNameValuePair("userVo.mailAddress", params[3])
				);
		try {
			if (result != null) {
				System.out.println(result);
				JSONObject jsonResult = new JSONObject(result);

				// getString throws JSONException when errorInfo is absent, which lands in the
				// data-error branch below.
				String errorInfo = jsonResult.getString("errorInfo");
				if (!errorInfo.equals("null")) {
					errorInfoMsg = new InterfaceErrorInfo();
					JSONObject jsonErrObject = new JSONObject(errorInfo);
					errorInfoMsg.setExceptionInfo(jsonErrObject.getString("exceptionInfo"));
					errorInfoMsg.setExceptionStatus(jsonErrObject.getString("exceptionStatus"));
				}
			} else {
				System.out.println("服务器无响应。");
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
