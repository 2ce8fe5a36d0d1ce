/*
 * Searches for free cars matching a package, a station and a booking window by posting six form
 * fields, and maps each carList element to a CarFreeInfo. Real cars have errInfo set to null. A
 * server error, an empty or "null" carList, or a malformed reply adds a CarFreeInfo that carries
 * the message in errInfo. Image names are turned into paths by adding the SysConstant.ADD_IMG_PATH
 * prefix, and a missing nickname is replaced by a placeholder. If there is no reply, null is
 * returned.
 */
package com.king.greengo.service;

import com.king.greengo.model.CarFreeInfo;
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
 * 室内搜索车列表 
 * 
 *
 */
public class SearchFreeCarListService implements HttpClientService<List<CarFreeInfo>> {

	 /**
     * 调用服务发送Http请求，并将返回result解析为JSON串
     */
	@Override
	public List<CarFreeInfo> getResult(String... params) {
		// params must hold at least six values, in this order: packageId, loginCode, isPrivate,
		// stationId, bookStartDatetime, bookEndDatetime. Fewer values throw
		// ArrayIndexOutOfBoundsException before any request is sent.
		List<CarFreeInfo> listCar = null;
		// 从异常接口返回
		String result = HttpHelper.invokePost(SysConstant.URL_SearchFreeCarList,
				new BasicNameValuePair("packageId", params[0]),
				new BasicNameValuePair("loginCode", params[1]),
				new BasicNameValuePair("isPrivate", params[2]),
				new BasicNameValuePair("stationId", params[3]),
				new BasicNameValuePair("bookStartDatetime", params[4]),
				new BasicNameValuePair("bookEndDatetime", params[5])
		);
		if (result != null) {
			try {
				// The list is created before parsing so the catch block can insert its error entry
				// at index 0.
				listCar = new ArrayList<CarFreeInfo>();
				System.out.println(result);
				JSONObject jsonObject = new JSONObject(result);
				String errInfo = jsonObject.getString("errorInfo");
				if(errInfo.equals("null")){
					CarFreeInfo carFreeInfo = null;
					// A carList of "null" and an empty array both give one "无数据" entry, with
					// exceptionStatus left unset.
					if(!jsonObject.getString("carList").equals("null")){
						JSONArray jsonArray = jsonObject.getJSONArray("carList");
						if(jsonArray.length()>0){
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject json = (JSONObject) jsonArray.opt(i);
								carFreeInfo = new CarFreeInfo();
								carFreeInfo.setCarId(json.getString("carId"));
								carFreeInfo.setCarNumber(json.getString("carNumber"));
								// For example, carPicAndroid "x.png" becomes ADD_IMG_PATH +
								// "x.png". The text "null" gives "", so no path ending in "null"
								// is built.
								if(!json.getString("carPicAndroid").equals("null")){
									carFreeInfo.setCarPic(SysConstant.ADD_IMG_PATH + json.getString("carPicAndroid"));
								}else{
									carFreeInfo.setCarPic("");
								}
								carFreeInfo.setSoc(json.getString("soc"));
								carFreeInfo.setCarTime(json.getString("carTime"));
								carFreeInfo.setCarOdometer(json.getString("carOdometer"));
								carFreeInfo.setCarTypeId(json.getString("carTypeId"));
								carFreeInfo.setCarType(json.getString("carType"));
								carFreeInfo.setCarBrand(json.getString("carBrand"));
								carFreeInfo.setCarLevel(json.getString("carLevel"));
								carFreeInfo.setCarLimitFlg(json.getString("carLimitFlg"));
								// The text "null" is stored as 无昵称 instead of being kept as the
								// nickname.
								if(json.getString("carNickName").equals("null")){
									carFreeInfo.setCarNickName("无昵称");
								}else{
									carFreeInfo.setCarNickName(json.getString("carNickName"));
								}
								
								carFreeInfo.setErrInfo(null);
								listCar.add(carFreeInfo);
							}
						}else{
							carFreeInfo = new CarFreeInfo();
							InterfaceErrorInfo errorInfoMsg = new InterfaceErrorInfo();
							errorInfoMsg.setExceptionInfo("无数据");
							
							carFreeInfo.setErrInfo(errorInfoMsg);
							listCar.add(carFreeInfo);
						}
					}else{
						carFreeInfo = new CarFreeInfo();
						InterfaceErrorInfo errorInfoMsg = new InterfaceErrorInfo();
						errorInfoMsg.setExceptionInfo("无数据");
						
						carFreeInfo.setErrInfo(errorInfoMsg);
						listCar.add(carFreeInfo);
					}
				}else{
					// 搜索异常信息
					JSONObject jsonErrObject = new JSONObject(errInfo);
					CarFreeInfo carFreeInfo = new CarFreeInfo();
					// 处理异常信息
					InterfaceErrorInfo errorInfoMsg = new InterfaceErrorInfo();
					// The nested error object needs both keys. If either is missing, the catch
					// block replaces this outcome with the generic data-error entry.
					errorInfoMsg.setExceptionInfo(jsonErrObject.getString("exceptionInfo"));
					errorInfoMsg.setExceptionStatus(jsonErrObject.getString("exceptionStatus"));
					carFreeInfo.setErrInfo(errorInfoMsg);
					listCar.add(carFreeInfo);
				}
			} catch (JSONException e) {
				// On a parse error an entry with errInfo set goes first, ahead of any cars parsed.
				e.printStackTrace();
				CarFreeInfo carFreeInfo = new CarFreeInfo();
				InterfaceErrorInfo errorInfoMsg = new InterfaceErrorInfo();
				errorInfoMsg.setExceptionInfo("服务器返回数据错误。");
				carFreeInfo.setErrInfo(errorInfoMsg);
				listCar.add(0, carFreeInfo);
			}
		} else {
			System.out.println("服务器无响应。");
		}
		// The result is null when there was no reply; otherwise the list is never empty.
		return listCar;
	}
}
