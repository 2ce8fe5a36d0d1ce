/*
 * Uploads a user picture through HttpHelper.invokeUpload with a login code, picture type and file
 * value, and returns the server's reply text only when it parsed and reported no error.
 */
package com.king.greengo.service;

import com.king.greengo.model.SysConstant;
import com.king.greengo.util.HttpHelper;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传用户头像
 *
 */
public class UploadUserPicService implements HttpClientService<String> {

	@Override
	public String getResult(String... params) {
		// params order is loginCode, picType, file; all three are required.
		String result = HttpHelper.invokeUpload(SysConstant.URL_UploadUserPic, 
				new BasicNameValuePair("loginCode", params[0]),
				new BasicNameValuePair("picType", params[1]),
				new BasicNameValuePair("file", params[2]));
		
		if (result != null) {
			try {
				System.out.println(result);
				// The caller gets the unparsed text, or null when the reply is not JSON or
				// carries an error.
				JSONObject jsonResult = new JSONObject(result);
				if (!jsonResult.getString("errorInfo").equals("null")) {
					result = null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				result = null;
			}
		} else {
			// A null reply stays null, so the caller sees the same result as for an error.
			System.out.println("服务器无响应。");
		}
		return result;
	}

}
