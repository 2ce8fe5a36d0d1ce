/*
 * Fetches the key boxes for a login code and maps each keyboxList element to a KeyBoxInfo holding
 * an id, a description and a station name. Real entries have errInfo set to null. A server error,
 * an empty or "null" list, or an unparseable reply adds one KeyBoxInfo with errInfo set. This
 * method prints neither the raw reply nor any message when there is no response; it just returns
 * null.
 */
package com.king.greengo.service;

import com.king.greengo.model.InterfaceErrorInfo;
import com.king.greengo.model.KeyBoxInfo;
import com.king.greengo.model.SysConstant;
import com.king.greengo.util.HttpHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 钥匙箱列表查询
 * 
 *
 */
public class SearchKeyboxListService implements HttpClientService<List<KeyBoxInfo>> {

	 /**
     * 调用服务发送Http请求，并将返回result解析为JSON串
     */
	@Override
	public List<KeyBoxInfo> getResult(String... params) {
		// Returned as null, with nothing logged, when the POST gives no reply.
		List<KeyBoxInfo> keyBoxList = null;
		// 从异常接口返回
		String result = HttpHelper.invokePost(SysConstant.URL_SelectKeyBox,
				new BasicNameValuePair("loginCode", params[0])
		);
		if (result != null) {
			try {
					// The list is created first so the catch block always has a list to add its
					// error entry to.
					keyBoxList = new ArrayList<KeyBoxInfo>();
					JSONObject jsonObject = new JSONObject(result);
					String errInfo = jsonObject.getString("errorInfo");
					if(errInfo.equals("null")){
						KeyBoxInfo keyBoxInfo = null;
						if(!jsonObject.getString("keyboxList").equals("null")){
							JSONArray jsonArray = jsonObject.getJSONArray("keyboxList");
							if(jsonArray.length()>0){
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject json = (JSONObject) jsonArray.opt(i);
									keyBoxInfo = new KeyBoxInfo();
									keyBoxInfo.setKeyboxId(json.getString("keyboxId"));
									keyBoxInfo.setKeyboxDesc(json.getString("keyboxDesc"));
									// The station name is read from the lower-case key
									// "stationname", unlike the camel-case keys next to it.
									keyBoxInfo.setStationName(json.getString("stationname"));
									
									keyBoxInfo.setErrInfo(null);
									keyBoxList.add(keyBoxInfo);
								}
							}else{
								// An empty keyboxList gives a single "无数据" entry without
								// exceptionStatus.
								keyBoxInfo = new KeyBoxInfo();
								InterfaceErrorInfo errorInfoMsg = new InterfaceErrorInfo();
								errorInfoMsg.setExceptionInfo("无数据");
								keyBoxInfo.setErrInfo(errorInfoMsg);
								keyBoxList.add(keyBoxInfo);
							}
						}else{
							// A keyboxList of "null" is handled the same way as an empty array.
							keyBoxInfo = new KeyBoxInfo();
							InterfaceErrorInfo errorInfoMsg = new InterfaceErrorInfo();
							errorInfoMsg.setExceptionInfo("无数据");
							keyBoxInfo.setErrInfo(errorInfoMsg);
							keyBoxList.add(keyBoxInfo);
						}
					}else{
						// 搜索异常信息
						JSONObject jsonErrObject = new JSONObject(errInfo);
						KeyBoxInfo keyBoxInfo = new KeyBoxInfo();
						// 处理异常信息
						InterfaceErrorInfo errorInfoMsg = new InterfaceErrorInfo();
						// Both exceptionInfo and exceptionStatus must be present in the nested
						// error object, or parsing throws.
						errorInfoMsg.setExceptionInfo(jsonErrObject.getString("exceptionInfo"));
						errorInfoMsg.setExceptionStatus(jsonErrObject.getString("exceptionStatus"));
						keyBoxInfo.setErrInfo(errorInfoMsg);
						keyBoxList.add(keyBoxInfo);
					}
			} catch (JSONException e) {
				// On a parse error an entry with errInfo set goes first, ahead of any key boxes parsed.
				e.printStackTrace();
				KeyBoxInfo keyBoxInfo = new KeyBoxInfo();
				InterfaceErrorInfo errorInfoMsg = new InterfaceErrorInfo();
				errorInfoMsg.setExceptionInfo("服务器返回数据错误。");
				keyBoxInfo.setErrInfo(errorInfoMsg);
				keyBoxList.add(0, keyBoxInfo);
			}
		}
		// The result is null when there was no reply; otherwise the list holds at least one entry.
		return keyBoxList;
	}

}
