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
		String result = HttpHelper.invokeUpload(SysConstant.URL_UploadUserPic, 
				new BasicNameValuePair("loginCode", params[0]),
				new BasicNameValuePair("picType", params[1]),
				new BasicNameValuePair("file", params[2]));
		
		if (result != null) {
			try {
				System.out.println(result);
				// Parsing only checks that the response is JSON. The caller gets the unparsed
				// text.
				JSONObject jsonResult = new JSONObject(result);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			System.out.println("服务器无响应。");
		}
		return result;
	}

}
