/*
 * Fetches a user's profile for a login code and maps the reply's userVo object onto a UserInfo.
 * Only userName, address, mailAddress and identityCard are copied here, and no other UserInfo
 * field is set. A missing reply returns null, and a server error returns a UserInfo with only
 * errInfo set. A parse failure keeps any fields set before it failed.
 */
package com.king.greengo.service;

import com.king.greengo.model.InterfaceErrorInfo;
import com.king.greengo.model.SysConstant;
import com.king.greengo.model.UserInfo;
import com.king.greengo.util.HttpHelper;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUserInfoService implements HttpClientService<UserInfo> {
	/**
	 * params[0] is the loginCode. It must be present, or the call throws
	 * ArrayIndexOutOfBoundsException before any request is made.
	 */
	@Override
	public UserInfo getResult(String... params) {	
		UserInfo userInfo = null;
		// 调用接口返回字符串
		String result = HttpHelper.invokePost(SysConstant.URL_GetUserInfo,
				new BasicNameValuePair("loginCode", params[0]));
		// 解析接口返回结果
		if (result != null) {
			// The object is created before the try, so the catch block always has an object to
			// attach the parse error to.
			userInfo = new UserInfo();
			try {
				System.out.println(result);
				JSONObject jsonObject = new JSONObject(result);
				String errorInfo = jsonObject.getString("errorInfo");
				if (errorInfo.equals("null")) {
					// 解析个人信息
					JSONObject userInfoObject = jsonObject.getJSONObject("userVo");
					userInfo.setUserName(userInfoObject.getString("userName"));
					userInfo.setAddress(userInfoObject.getString("address"));
					userInfo.setMailAddress(userInfoObject.getString("mailAddress"));
					userInfo.setIdentityCard(userInfoObject.getString("identityCard"));
					userInfo.setErrInfo(null);
				}
				else {
					// 解析错误信息
					JSONObject jsonErrObject = new JSONObject(errorInfo);
					InterfaceErrorInfo errorInfoMsg = new InterfaceErrorInfo();
					errorInfoMsg.setExceptionInfo(jsonErrObject
							.getString("exceptionInfo"));
					errorInfoMsg.setExceptionStatus(jsonErrObject
							.getString("exceptionStatus"));
					userInfo.setErrInfo(errorInfoMsg);
				}
			} catch (JSONException e) {
				// A malformed reply returns the UserInfo with an error set, possibly partly filled.
				e.printStackTrace();
				InterfaceErrorInfo errorInfoMsg = new InterfaceErrorInfo();
				errorInfoMsg.setExceptionInfo("服务器返回数据错误。");
				userInfo.setErrInfo(errorInfoMsg);
			}
		} else {
			System.out.println("服务器无响应。");
		}
		return userInfo;
	}
	
}
