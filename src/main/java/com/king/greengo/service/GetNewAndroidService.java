/*
 * Asks the server for the newest app version and download URL, with no request parameters, and
 * returns them in a VersionInfo. The result is never null. With no reply it is a VersionInfo on
 * which this method has set no version, url or errInfo. A server error or a parse failure sets
 * errInfo.
 */
package com.king.greengo.service;

import com.king.greengo.model.InterfaceErrorInfo;
import com.king.greengo.model.SysConstant;
import com.king.greengo.model.VersionInfo;
import com.king.greengo.util.HttpHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取最新版本信息接口
 * 
 */
public class GetNewAndroidService implements HttpClientService<VersionInfo>{
	
	/**
	 * params is ignored, so callers may pass nothing.
	 */
	@Override
	public VersionInfo getResult(String... params) {	
		VersionInfo versionInfo = new VersionInfo();
		// 调用接口返回字符串
		String result = HttpHelper.invokePost(SysConstant.URL_GetNewAndroid
				);
		if (result != null) {
			// 解析接口返回结果
			versionInfo = new VersionInfo();
			try {
				System.out.println(result);
				JSONObject jsonObject = new JSONObject(result);
				String errorInfo = jsonObject.getString("errorInfo");
				if (errorInfo.equals("null")) {
					versionInfo.setVersion(jsonObject.getString("version"));
					versionInfo.setUrl(jsonObject.getString("url"));
					versionInfo.setErrInfo(null);
				}
				else {
					// 解析错误信息
					JSONObject jsonErrObject = new JSONObject(errorInfo);
					InterfaceErrorInfo errorInfoMsg = new InterfaceErrorInfo();
					errorInfoMsg.setExceptionInfo(jsonErrObject
							.getString("exceptionInfo"));
					errorInfoMsg.setExceptionStatus(jsonErrObject
							.getString("exceptionStatus"));
					versionInfo.setErrInfo(errorInfoMsg);
				}
			} catch (JSONException e) {
				// A parse failure also returns the object, with an error set.
				e.printStackTrace();
				InterfaceErrorInfo errorInfoMsg = new InterfaceErrorInfo();
				errorInfoMsg.setExceptionInfo("服务器返回数据错误。");
				versionInfo.setErrInfo(errorInfoMsg);
			}
		} else {
			System.out.println("服务器无响应。");
		}
		return versionInfo;
	}
	
}
