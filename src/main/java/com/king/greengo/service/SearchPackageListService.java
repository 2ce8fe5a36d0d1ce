/*
 * Posts a login code to the package-search endpoint and maps each packageList element to an
 * OrderPackageInfo, copying names, ids, counts, booking flags and time ranges as strings. Real
 * packages have errInfo set to null. A server error, an empty or "null" list, or a malformed reply
 * adds an OrderPackageInfo carrying the message in errInfo. If there is no reply, a message is
 * printed and null is returned.
 */
package com.king.greengo.service;

import com.king.greengo.model.InterfaceErrorInfo;
import com.king.greengo.model.OrderPackageInfo;
import com.king.greengo.model.SysConstant;
import com.king.greengo.util.HttpHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 室内搜索套餐 
 *
 */
public class SearchPackageListService implements HttpClientService<List<OrderPackageInfo>> {

	/**
	 * 调用服务发送Http请求，并将返回result解析为JSON串
	 */
	@Override
	public List<OrderPackageInfo> getResult(String... params) {
		// Stays null when HttpHelper returns nothing; the else branch below only prints a message.
		List<OrderPackageInfo> packageInfoList = null;
		// 从异常接口返回
		String result = HttpHelper.invokePost(SysConstant.URL_SearchPackageList,
				new BasicNameValuePair("loginCode", params[0])
		);
		if (result != null) {
			try {
				// The list is created before parsing so the catch block can put its entry at index
				// 0.
				packageInfoList = new ArrayList<OrderPackageInfo>();
				System.out.println(result);
				JSONObject jsonObject = new JSONObject(result);
				String errInfo = jsonObject.getString("errorInfo");
				// An errorInfo whose text is "null" means success. Any other text is parsed as a
				// nested error object.
				if(errInfo.equals("null")){
					OrderPackageInfo packageInfo = null;
					// packageList is first read as text to test for "null", and then read again as
					// an array.
					if(!jsonObject.getString("packageList").equals("null")){
						JSONArray jsonArray = jsonObject.getJSONArray("packageList");
						if(jsonArray.length()>0){
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject json = (JSONObject) jsonArray.opt(i);
								packageInfo = new OrderPackageInfo();
								// Ten fields are copied in order, and any missing key throws.
								// Packages added before the throw stay in the list after the error
								// entry.
								packageInfo.setPackageName(json.getString("packageName"));
								packageInfo.setPackageId(json.getString("packageId"));
								packageInfo.setPackageHourCount(json.getString("packageHourCount"));
								packageInfo.setPackageCanBook(json.getString("packageCanBook"));
								packageInfo.setPackageStartDatetime(json.getString("packageStartDatetime"));
								packageInfo.setPackageEndDatetime(json.getString("packageEndDatetime"));
								packageInfo.setPackageStatus(json.getString("packageStatus"));
								packageInfo.setPackageType(json.getString("packageType"));
								packageInfo.setPackageTypeStartTime(json.getString("packageTypeStartTime"));
								packageInfo.setPackageTypeEndTime(json.getString("packageTypeEndTime"));
								
								// A null errInfo is how callers tell a real package from an error
								// entry.
								packageInfo.setErrInfo(null);
								packageInfoList.add(packageInfo);
							}
						}else{
							// An empty array gives a single "无数据" entry, with exceptionStatus left
							// unset.
							packageInfo = new OrderPackageInfo();
							InterfaceErrorInfo errorInfoMsg = new InterfaceErrorInfo();
							errorInfoMsg.setExceptionInfo("无数据");
							packageInfo.setErrInfo(errorInfoMsg);
							packageInfoList.add(packageInfo);
						}
					}else{
						// A packageList of "null" gives the same "无数据" entry as an empty array.
						packageInfo = new OrderPackageInfo();
						InterfaceErrorInfo errorInfoMsg = new InterfaceErrorInfo();
						errorInfoMsg.setExceptionInfo("无数据");
						packageInfo.setErrInfo(errorInfoMsg);
						packageInfoList.add(packageInfo);
					}
				}else{
					// 搜索异常信息
					JSONObject jsonErrObject = new JSONObject(errInfo);
					OrderPackageInfo packageInfo = new OrderPackageInfo();
					// 处理异常信息
					InterfaceErrorInfo errorInfoMsg = new InterfaceErrorInfo();
					// Both keys are required in the nested error object. A missing key sends
					// control to the generic data-error path.
					errorInfoMsg.setExceptionInfo(jsonErrObject.getString("exceptionInfo"));
					errorInfoMsg.setExceptionStatus(jsonErrObject.getString("exceptionStatus"));
					packageInfo.setErrInfo(errorInfoMsg);
					packageInfoList.add(packageInfo);
				}
					

			} catch (JSONException e) {
				// On a parse error an entry with errInfo set goes first, ahead of any packages parsed.
				e.printStackTrace();
				OrderPackageInfo packageInfo = new OrderPackageInfo();
				InterfaceErrorInfo errorInfoMsg = new InterfaceErrorInfo();
				errorInfoMsg.setExceptionInfo("服务器返回数据错误。");
				packageInfo.setErrInfo(errorInfoMsg);
				packageInfoList.add(0, packageInfo);
			}
		} else {
			System.out.println("服务器无响应。");
		}

		// The result is null only when there was no reply; otherwise the list is never empty.
		return packageInfoList;
	}
}
