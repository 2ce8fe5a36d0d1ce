package com.king.greengo.service;

import com.king.greengo.model.InterfaceErrorInfo;
import com.king.greengo.model.SysConstant;
import com.king.greengo.util.HttpHelper;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置密码服务 
 * 
 *
 */
public class RresetPasswordService implements HttpClientService<InterfaceErrorInfo>{

	 /**
     * 调用服务发送Http请求，并将返回result解析为JSON串
     */
	@Override
	public InterfaceErrorInfo getResult(String... params) {
		// Null on return means success. An object means either the server sent an error or no
		// usable response came back; in the latter case only exceptionInfo is set.
		InterfaceErrorInfo errorInfoMsg = null;
		// 从异常接口返回
		String result = HttpHelper.invokePost(SysConstant.URL_ResetPassword,
				new BasicNameValuePair("userAccount", params[0])
		);
		try {
			if (result != null) {
				System.out.println(result);
				JSONObject jsonObject = new JSONObject(result);
				// 异常信息返回，或者成功，提示不为null
				String errInfo = jsonObject.getString("errorInfo");
				// A JSON null in errorInfo reads back as the text "null", so only a real error
				// payload is parsed below.
				if(!errInfo.equals("null")){
					// 处理异常信息
					errorInfoMsg = new InterfaceErrorInfo();
					JSONObject jsonErrObject = new JSONObject(errInfo);
					errorInfoMsg.setExceptionInfo(jsonErrObject.getString("exceptionInfo"));
					errorInfoMsg.setExceptionStatus(jsonErrObject.getString("exceptionStatus"));
				}
			}else{
				// 服务器无响应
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
