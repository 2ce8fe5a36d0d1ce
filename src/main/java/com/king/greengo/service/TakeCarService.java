/*
 * Sends a login code and a bar code to the take-car endpoint and returns the raw reply text, or
 * null when the server gave none.
 */
package com.king.greengo.service;

import com.king.greengo.model.SysConstant;
import com.king.greengo.util.HttpHelper;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class TakeCarService implements HttpClientService<String> {

	@Override
	public String getResult(String... param) {
		String result = HttpHelper.invokePost(SysConstant.URL_TakeCar, 
				new BasicNameValuePair("loginCode", param[0]),
				new BasicNameValuePair("barCode", param[1]));
		
		try {
			if (result != null) {
				System.out.println(result);
				// The parse only logs malformed JSON; the text is returned either way.
				new JSONObject(result);

			} else {
				System.out.println("服务器无响应。");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
}
