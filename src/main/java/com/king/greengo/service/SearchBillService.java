/*
 * Posts a login code to the bill-search endpoint and turns the JSON reply into a list of BillInfo.
 * Entries for real bills have errInfo set to null. A server-reported error, an empty or "null"
 * billList, or an unparseable reply each add one BillInfo whose errInfo carries the message, so
 * callers must check errInfo on every entry. When HttpHelper gives back no reply, null is returned
 * instead of a list.
 */
package com.king.greengo.service;

import com.king.greengo.model.BillInfo;
import com.king.greengo.model.InterfaceErrorInfo;
import com.king.greengo.model.SysConstant;
import com.king.greengo.util.HttpHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发票搜索 
 * 
 *
 */
public class SearchBillService implements HttpClientService<List<BillInfo>> {

	 /**
     * 调用服务发送Http请求，并将返回result解析为JSON串
     */
	@Override
	public List<BillInfo> getResult(String... params) {
		// Stays null when the POST returns nothing, so callers have to handle a null list as well
		// as error entries.
		List<BillInfo> listBillInfo = null;
		// 从异常接口返回
		String result = HttpHelper.invokePost(SysConstant.URL_SearchBill,
				new BasicNameValuePair("loginCode", params[0])
		);
		
		if (result != null) {
			try {
				// The list is created before any parsing so that the catch block always has a list
				// to put its error entry into.
				listBillInfo = new ArrayList<BillInfo>();
				System.out.println(result);
				JSONObject jsonObject = new JSONObject(result);
				// If the errorInfo key is missing, a JSONException is thrown and the catch block
				// runs.
				String errInfo = jsonObject.getString("errorInfo");
				if(errInfo.equals("null")){
					BillInfo billInfo = null;
					// A billList of "null" and an empty array give the same result: one entry with
					// "无数据" and no exceptionStatus.
					if(!jsonObject.getString("billList").equals("null")){
						JSONArray jsonArray = jsonObject.getJSONArray("billList");
						if(jsonArray.length()>0){
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject json = (JSONObject) jsonArray.opt(i);
								billInfo = new BillInfo();
								// Each field is copied as a string, and a missing key throws.
								// Bills already added stay in the list behind the error entry.
								billInfo.setBillId(json.getString("billId"));
								billInfo.setBillYm(json.getString("billYm"));
								billInfo.setIsPaid(json.getString("isPaid"));
								billInfo.setIsPrivate(json.getString("isPrivate"));
								billInfo.setRentTotalCost(json.getString("rentTotalCost"));
								billInfo.setRentTotalMinute(json.getString("rentTotalMinute"));
								
								billInfo.setErrInfo(null);
								listBillInfo.add(billInfo);
							}
						}else{
							billInfo = new BillInfo();
							InterfaceErrorInfo errorInfoMsg = new InterfaceErrorInfo();
							errorInfoMsg.setExceptionInfo("无数据");
							
							billInfo.setErrInfo(errorInfoMsg);
							listBillInfo.add(billInfo);
						}
					}else{
						billInfo = new BillInfo();
						InterfaceErrorInfo errorInfoMsg = new InterfaceErrorInfo();
						errorInfoMsg.setExceptionInfo("无数据");
						
						billInfo.setErrInfo(errorInfoMsg);
						listBillInfo.add(billInfo);
					}
				}else{
					// 搜索异常信息
					JSONObject jsonErrObject = new JSONObject(errInfo);
					BillInfo billInfo = new BillInfo();
					// 处理异常信息
					InterfaceErrorInfo errorInfoMsg = new InterfaceErrorInfo();
					// errorInfo holds a nested object in text form. It needs both exceptionInfo
					// and exceptionStatus, or it throws into the generic data-error path.
					errorInfoMsg.setExceptionInfo(jsonErrObject.getString("exceptionInfo"));
					errorInfoMsg.setExceptionStatus(jsonErrObject.getString("exceptionStatus"));
					billInfo.setErrInfo(errorInfoMsg);
					listBillInfo.add(billInfo);
				}
			} catch (JSONException e) {
				// On a parse error an entry with errInfo set goes first, ahead of any bills parsed.
				e.printStackTrace();
				BillInfo billInfo = new BillInfo();
				InterfaceErrorInfo errorInfoMsg = new InterfaceErrorInfo();
				errorInfoMsg.setExceptionInfo("服务器返回数据错误。");
				billInfo.setErrInfo(errorInfoMsg);
				listBillInfo.add(0, billInfo);
			}
		} else {
			System.out.println("服务器无响应。");
		}
		// The result is null when there was no reply; otherwise the list always holds at least one
		// entry.
		return listBillInfo;
	}
}
