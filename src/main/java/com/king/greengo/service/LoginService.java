/*
 * Logs a user in by posting account and password, and builds a UserInfo from the reply's userVo.
 * The reply string is parsed twice, once for errorInfo and once for userVo, and both parses read
 * the same text. On success, six userVo fields are copied, including loginCode and hasCurrentRent.
 * No reply returns null; a server error or a parse failure returns a UserInfo whose errInfo is
 * set.
 */
package com.king.greengo.service;

import com.king.greengo.model.InterfaceErrorInfo;
import com.king.greengo.model.SysConstant;
import com.king.greengo.model.UserInfo;
import com.king.greengo.util.HttpHelper;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录接口
 * 
 */
public class LoginService implements HttpClientService<UserInfo>{
	
	/**
	 * params[0] is the account and params[1] the password, posted as userVo.userAccount and
	 * userVo.userPassword.
	 */
	@Override
	public UserInfo getResult(String... params) {	
		UserInfo userInfo = null;
		// 调用接口返回字符串
		String result = HttpHelper.invokePost(SysConstant.URL_Login,
				new BasicNameValuePair("userVo.userAccount", params[0]), 
				new BasicNameValuePair("userVo.userPassword", params[1]));
		if (result != null) {
			try {
				userInfo = new UserInfo();
				// 解析接口返回结果
				System.out.println(result);
				// 解析登陆后的用户信息
				String errorInfo = new JSONObject(result).getString("errorInfo");
				if (errorInfo.equals("null")) {
					JSONObject userVo = new JSONObject(result).getJSONObject("userVo");
					userInfo.setAddress(userVo.getString("address"));
					userInfo.setUserId(userVo.getString("userId"));
					userInfo.setUserStatus(userVo.getString("userStatus"));
					// Only these six userVo fields are read. A missing one throws and ends the
					// copy at that point.
					userInfo.setLoginCode(userVo.getString("loginCode"));
					userInfo.setUserName(userVo.getString("userName"));
					userInfo.setHasCurrentRent(userVo.getString("hasCurrentRent"));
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
				// A parse failure returns the UserInfo with an error set, possibly with some fields set.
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
