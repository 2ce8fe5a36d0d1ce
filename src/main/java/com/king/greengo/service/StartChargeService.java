package com.king.greengo.service;

import com.king.greengo.model.InterfaceErrorInfo;
import com.king.greengo.model.SysConstant;
import com.king.greengo.util.HttpHelper;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开始充电 
 * 
 *
 */
public class StartChargeService implements HttpClientService<InterfaceErrorInfo>{

	 /**
     * 调用服务发送Http请求，并将返回result解析为JSON串
     */
	@Override
	public InterfaceErrorInfo getResult(String... params) {
		// params must hold loginCode, then portId. Null on return means success. An object with
		// only exceptionInfo set means no response, or an unparseable one, came back.
		InterfaceErrorInfo errorInfoMsg = null;
		// 从异常接口返回
		String result = HttpHelper.invokePost(SysConstant.URL_StartCharge,
				new BasicNameValuePair("loginCode", params[0]),
				new BasicNameValuePair("portId", params[1])
		);
		try {
			if (result != null) {
				System.out.println(result);
				JSONObject jsonObject = new JSONObject(result);
				// 异常信息返回，或者成功，提示不为null
				String errInfo = jsonObject.getString("errorInfo");
				// A JSON null errorInfo reads back as the text "null", so only a real error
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
			e.printStackTrace();
			errorInfoMsg = new InterfaceErrorInfo();
			errorInfoMsg.setExceptionInfo("服务器返回数据错误。");
		}
		return errorInfoMsg;
	}

}
