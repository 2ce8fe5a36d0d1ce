/*
 * Loads the user's current rent and the car attached to it, mapping the reply's rentInfo object
 * into a BookInfo with a nested CarFreeInfo and KeyBoxInfo. Booking fields are read first, then
 * carDetailVo, then the start keybox place and the rent fields. Each getString throws on a missing
 * key, so any absent field ends parsing at that point. No reply returns null, and a server error
 * returns a BookInfo holding only errInfo.
 */
package com.king.greengo.service;

import com.king.greengo.model.BookInfo;
import com.king.greengo.model.CarFreeInfo;
import com.king.greengo.model.InterfaceErrorInfo;
import com.king.greengo.model.KeyBoxInfo;
import com.king.greengo.model.SysConstant;
import com.king.greengo.util.HttpHelper;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当前用车信息接口
 * 
 */
public class GetCurrentRentAndCarInfoService implements HttpClientService<BookInfo>{
	
	/**
	 * params[0] is the loginCode, and no other parameters are read.
	 */
	@Override
	public BookInfo getResult(String... params) {	
		BookInfo bookInfo = null;
		// 调用接口返回字符串
		String result = HttpHelper.invokePost(SysConstant.URL_GetCurrentRentAndCarInfo,
				new BasicNameValuePair("loginCode", params[0])
				);
		if (result != null) {
			// 解析接口返回结果
			try {
				// Created before parsing, so a JSONException returns whatever fields were already
				// set, with an error set too.
				bookInfo = new BookInfo();
				System.out.println(result);
				JSONObject jsonObject = new JSONObject(result);
				String errorInfo = jsonObject.getString("errorInfo");
				if (errorInfo.equals("null")) {
					// 解析当前用车信息
					JSONObject bookInfoObject = jsonObject.getJSONObject("rentInfo");
					bookInfo.setBarCode(bookInfoObject.getString("barCode"));
					bookInfo.setBillId(bookInfoObject.getString("billId"));
					bookInfo.setBookStartDatetime(bookInfoObject.getString("bookStartDatetime"));
					bookInfo.setBookEndDatetime(bookInfoObject.getString("bookEndDatetime"));
					
					// carDetailVo is nested inside rentInfo, not at the top level of the reply.
					// Only level, number, charge status and soc are copied from it.
					JSONObject carInfoObject = bookInfoObject.getJSONObject("carDetailVo");
					CarFreeInfo carInfo = new CarFreeInfo();
					carInfo.setCarLevel(carInfoObject.getString("carLevel"));
					carInfo.setCarNumber(carInfoObject.getString("carNumber"));
					carInfo.setChargeStatus(carInfoObject.getString("chargeStatus"));
					carInfo.setSoc(carInfoObject.getString("soc"));
					bookInfo.setCarVo(carInfo);
					
					// Only the keybox description is filled, taken from rentInfo's
					// bookStartKeyboxPlace. No other KeyBoxInfo field is set here.
					KeyBoxInfo keyInfo = new KeyBoxInfo();
					keyInfo.setKeyboxDesc(bookInfoObject.getString("bookStartKeyboxPlace"));
					bookInfo.setKeyboxVo(keyInfo);
					bookInfo.setRentId(bookInfoObject.getString("rentId"));
					bookInfo.setDiffers(bookInfoObject.getString("differs"));
					bookInfo.setHasDriver(bookInfoObject.getString("hasDriver"));
					
					
					// An empty driverName string is replaced by the placeholder "未选择"; any other
					// value is copied unchanged.
					if(bookInfoObject.getString("driverName").equals("")){
						bookInfo.setDriverName("未选择");
					} else
						bookInfo.setDriverName(bookInfoObject.getString("driverName"));
					
					// The rent start and end times come from rentStartDatetime and
					// rentEndDatetime, which are separate from the booking times set above.
					bookInfo.setRentStartDateTime(bookInfoObject.getString("rentStartDatetime"));
					bookInfo.setRentEndDateTime(bookInfoObject.getString("rentEndDatetime"));
					
					bookInfo.setRentStatus(bookInfoObject.getString("rentStatus"));
					bookInfo.setPackageName(bookInfoObject.getString("packageName"));
					bookInfo.setErrInfo(null);
				}
				else {
					// 解析错误信息
					JSONObject jsonErrObject = new JSONObject(errorInfo);
					InterfaceErrorInfo errorInfoMsg = new InterfaceErrorInfo();
					errorInfoMsg.setExceptionInfo(jsonErrObject
							.getString("exceptionInfo"));
					errorInfoMsg.setExceptionStatus(jsonErrObject
							.getString("exceptionStatus"));
					bookInfo.setErrInfo(errorInfoMsg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				InterfaceErrorInfo errorInfoMsg = new InterfaceErrorInfo();
				errorInfoMsg.setExceptionInfo("服务器返回数据错误。");
				bookInfo.setErrInfo(errorInfoMsg);
			}
		} else {
			System.out.println("服务器无响应。");
		}
		return bookInfo;
	}
	
}
