/*
 * Queries rental history with five filters and maps each rentList element to a RentInfo. Each
 * RentInfo gets a CarFreeInfo built from the nested carDetailVo object. Real entries have errInfo
 * set to null. A server error, an empty or "null" list, or a malformed reply adds a RentInfo with
 * errInfo set. When there is no reply, null is returned with no message printed.
 */
package com.king.greengo.service;

import com.king.greengo.model.CarFreeInfo;
import com.king.greengo.model.InterfaceErrorInfo;
import com.king.greengo.model.RentInfo;
import com.king.greengo.model.SysConstant;
import com.king.greengo.util.HttpHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 租车历史记录查询用户历史
 * 用车信息查询
 */
public class SearchRentHistoryService implements
		HttpClientService<List<RentInfo>> {

	 /**
     * 调用服务发送Http请求，并将返回result解析为JSON串
     */
	@Override
	public List<RentInfo> getResult(String... params) {
		// params must hold at least five values, in this order: loginCode, rentStatus,
		// rentStartDate, rentEndDate, billId. Fewer values throw ArrayIndexOutOfBoundsException
		// before the POST is sent.
		List<RentInfo> myRentList = null;
		// 从查询异常接口返回
		String result = HttpHelper.invokePost(
				SysConstant.URL_SearchRentHistory, 
				new BasicNameValuePair("loginCode", params[0]),
				new BasicNameValuePair("rentStatus", params[1]),
				new BasicNameValuePair("rentStartDate", params[2]),
				new BasicNameValuePair("rentEndDate", params[3]),
				new BasicNameValuePair("billId", params[4])
			);
		if (result != null) {
			try {
				// The list is created before parsing so the catch block always has a list to
				// insert into.
				myRentList = new ArrayList<RentInfo>();
				System.out.println(result);
				
				JSONObject jsonObject = new JSONObject(result);
				// 异常信息返回，或者成功，提示不为null
				String errInfo = jsonObject.getString("errorInfo");
				if(errInfo.equals("null")){
					// rentList is read as text to test for "null", and then read again as an
					// array.
					String rentList = jsonObject.getString("rentList");
					if(!rentList.equals("null")){
						JSONArray jsonArray = jsonObject.getJSONArray("rentList");
						if(jsonArray.length()>0){
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject json = (JSONObject) jsonArray.opt(i);
								RentInfo rent = new RentInfo();
								// Booking and rental times are copied as raw strings, with no date
								// parsing.
								rent.setBookStartDatetime(json.getString("bookStartDatetime"));
								rent.setBookEndDatetime(json.getString("bookEndDatetime"));
								rent.setRentStartDatetime(json.getString("rentStartDatetime"));
								rent.setRentEndDatetime(json.getString("rentEndDatetime"));
								rent.setRentStatus(json.getString("rentStatus"));
								
								// carDetailVo must be a nested object. If it is absent, the
								// JSONException stops the loop and an entry with errInfo set goes
								// first.
								JSONObject carInfo = json.getJSONObject("carDetailVo");
								CarFreeInfo carFreeInfo = new CarFreeInfo();
								// The picture comes from carTypePicAndroid, not the carPicAndroid
								// key used by the free-car search. The text "null" gives an empty
								// path.
								if(!carInfo.getString("carTypePicAndroid").equals("null")){
									carFreeInfo.setCarPic(SysConstant.ADD_IMG_PATH+carInfo.getString("carTypePicAndroid"));
								}else{
									carFreeInfo.setCarPic("");
								}
								carFreeInfo.setCarType(carInfo.getString("carType"));
								carFreeInfo.setCarLevel(carInfo.getString("carLevel"));
								carFreeInfo.setCarNumber(carInfo.getString("carNumber"));
								// The nickname is copied as it is, without the 无昵称 replacement
								// that SearchFreeCarListService does.
								carFreeInfo.setCarNickName(carInfo.getString("carNickName"));
								
								// Only the picture, type, level, number and nickname are set on
								// this CarFreeInfo; its other fields are left unset.
								rent.setCarVo(carFreeInfo);
								
								rent.setRentId(json.getString("rentId"));
								rent.setRentSum(json.getString("rentSum"));
								rent.setStartKeyboxPlace(json.getString("startKeyboxPlace"));
								rent.setEndKeyboxPlace(json.getString("endKeyboxPlace"));
								
								rent.setErrInfo(null);
								myRentList.add(rent);

							}
						}else{
							// An empty rentList gives one "无数据" entry, with exceptionStatus left
							// unset.
							RentInfo rent = new RentInfo();
							InterfaceErrorInfo errorInfoMsg = new InterfaceErrorInfo();
							errorInfoMsg.setExceptionInfo("无数据");
							
							rent.setErrInfo(errorInfoMsg);
							myRentList.add(rent);
						}
					}else{
						// A rentList of "null" gives the same "无数据" entry as an empty array.
						RentInfo rent = new RentInfo();
						InterfaceErrorInfo errorInfoMsg = new InterfaceErrorInfo();
						errorInfoMsg.setExceptionInfo("无数据");
						
						rent.setErrInfo(errorInfoMsg);
						myRentList.add(rent);
					}
				}else{
					// 搜索异常信息
					JSONObject jsonErrObject = new JSONObject(errInfo);
					RentInfo rent = new RentInfo();
					// 处理异常信息
					InterfaceErrorInfo errorInfoMsg = new InterfaceErrorInfo();
					// The nested error object needs both exceptionInfo and exceptionStatus, or it
					// throws into the catch block.
					errorInfoMsg.setExceptionInfo(jsonErrObject.getString("exceptionInfo"));
					errorInfoMsg.setExceptionStatus(jsonErrObject.getString("exceptionStatus"));
					rent.setErrInfo(errorInfoMsg);
					myRentList.add(rent);
				}
			} catch (JSONException e) {
				// The data-error entry is inserted at index 0, so any rents parsed before the
				// failure come after it.
				e.printStackTrace();
				RentInfo rent = new RentInfo();
				InterfaceErrorInfo errorInfoMsg = new InterfaceErrorInfo();
				errorInfoMsg.setExceptionInfo("服务器返回数据错误。");
				rent.setErrInfo(errorInfoMsg);
				myRentList.add(0, rent);
			}
		}
		// The result is null when there was no reply; otherwise the list always holds at least one
		// entry.
		return myRentList;
	}

}
