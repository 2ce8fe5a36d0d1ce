/*
 * Fetches the drivers available to a login code and flattens the reply into a List of DriverInfo.
 * Real drivers and error markers share the same list type. A server error, an empty or "null"
 * driverList, and a parse failure each add a DriverInfo whose errInfo is set. Drivers are added in
 * the array's order, with userName, mobilePhone, userId and sex copied as strings.
 */
package com.king.greengo.service;

import com.king.greengo.model.DriverInfo;
import com.king.greengo.model.InterfaceErrorInfo;
import com.king.greengo.model.SysConstant;
import com.king.greengo.util.HttpHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindDriverListService implements HttpClientService<List<DriverInfo>>{
	
	/**
	 * params[0] is loginCode. Returns null only when there is no reply. Otherwise the list holds
	 * either drivers or one entry with errInfo set, so check the first entry's errInfo. A
	 * JSONException puts an entry with errInfo set first.
	 */
	@Override
	public List<DriverInfo> getResult(String... params) {	
		List<DriverInfo> driverList = null;
		// 调用接口返回字符串
		String result = HttpHelper.invokePost(SysConstant.URL_SelectDriver,
				new BasicNameValuePair("loginCode", params[0]));
		if (result != null) {
			
			try {
				
				// The list is created before any parsing, so the catch block always has a list to
				// add its error entry to.
				driverList = new ArrayList<DriverInfo>();
				// 解析接口返回结果
				System.out.println(result);
				JSONObject jsonObject = new JSONObject(result);
				String errorInfo = jsonObject.getString("errorInfo");
				//无错误信息
				if (errorInfo.equals("null")) {
					//判断是否有司机的列表
					if(!jsonObject.getString("driverList").equals("null")){
						JSONArray jsonArray = jsonObject.getJSONArray("driverList");
						if(jsonArray.length() > 0){
							for (int i = 0; i < jsonArray.length(); i++) {
								// Each array element must be a JSON object, since opt(i) is cast
								// directly to JSONObject.
								JSONObject json = (JSONObject)jsonArray.opt(i);
								DriverInfo driverInfo = new DriverInfo();
								driverInfo.setUserName(json.getString("userName"));
								driverInfo.setMobilePhone(json.getString("mobilePhone"));
								driverInfo.setUserId(json.getString("userId"));
								driverInfo.setSex(json.getString("sex"));
								driverList.add(driverInfo);
							}
							
						}else{
							DriverInfo driverInfo = new DriverInfo();
							InterfaceErrorInfo errorInfoMsg = new InterfaceErrorInfo();
							errorInfoMsg.setExceptionStatus("无数据");
							driverInfo.setErrInfo(errorInfoMsg);
							driverList.add(driverInfo);
						}
					}else{
						DriverInfo driverInfo = new DriverInfo();
						InterfaceErrorInfo errorInfoMsg = new InterfaceErrorInfo();
						errorInfoMsg.setExceptionStatus("无数据");
						driverInfo.setErrInfo(errorInfoMsg);
						driverList.add(driverInfo);
					}
					
					
					
					
					
				}
				else {
					// 解析错误信息
					JSONObject jsonErrObject = new JSONObject(errorInfo);
					DriverInfo driverInfo = new DriverInfo();
					InterfaceErrorInfo errorInfoMsg = new InterfaceErrorInfo();
					errorInfoMsg.setExceptionInfo(jsonErrObject
							.getString("exceptionInfo"));
					errorInfoMsg.setExceptionStatus(jsonErrObject
							.getString("exceptionStatus"));
					driverInfo.setErrInfo(errorInfoMsg);
					driverList.add(driverInfo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				DriverInfo driverInfo = new DriverInfo();
				InterfaceErrorInfo errorInfoMsg = new InterfaceErrorInfo();
				errorInfoMsg.setExceptionInfo("服务器返回数据错误。");
				driverInfo.setErrInfo(errorInfoMsg);
				// For example, if two drivers parsed and the third lacks sex, the list ends as
				// [error entry, driver 1, driver 2].
				driverList.add(0, driverInfo);
			}
		}else {
			System.out.println("服务器无响应。");
		}
		
		return driverList;
	}
}
