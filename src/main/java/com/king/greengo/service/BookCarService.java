/*
 * Books a car by posting seventeen positional parameters to the booking endpoint and turning the
 * JSON reply into a BookInfo that carries only an error, if there is one. HttpHelper.invokePost
 * sends the request, and the reply's errorInfo field decides whether an InterfaceErrorInfo is
 * attached. A null reply yields null. A reply without an error yields an empty BookInfo. An
 * unparseable reply yields a BookInfo whose error has only exceptionInfo set.
 */
package com.king.greengo.service;

import com.king.greengo.model.BookInfo;
import com.king.greengo.model.InterfaceErrorInfo;
import com.king.greengo.model.SysConstant;
import com.king.greengo.util.HttpHelper;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BookCarService implements HttpClientService<BookInfo>{
	
	/**
	 * params must hold at least seventeen entries, in the fixed order of the pairs below, from
	 * loginCode at index 0 to invoicePhone at index 16. With fewer entries, an
	 * ArrayIndexOutOfBoundsException is thrown before any request is made.
	 */
	@Override
	public BookInfo getResult(String... params) {	
		BookInfo errorInfoMsg = null;
		// 调用接口返回字符串
		String result = HttpHelper.invokePost(SysConstant.URL_BookCar,
				new BasicNameValuePair("loginCode", params[0]), 
				new BasicNameValuePair("carId", params[1]), 
				new BasicNameValuePair("bookStartDatetime", params[2]), 
				new BasicNameValuePair("bookEndDatetime", params[3]),
				new BasicNameValuePair("isPrivate", params[4]),
				new BasicNameValuePair("bookStartKeyboxId", params[5]),
				new BasicNameValuePair("driverId", params[6]),
				new BasicNameValuePair("bookReason", params[7]),
				new BasicNameValuePair("isPackage", params[8]),
				new BasicNameValuePair("packageId", params[9]),
				new BasicNameValuePair("invoiceStatus", params[10]),
				new BasicNameValuePair("invoiceType", params[11]),
				new BasicNameValuePair("invoiceName", params[12]),
				new BasicNameValuePair("invoiceAddress", params[13]),
				new BasicNameValuePair("invoiceZipcode", params[14]),
				new BasicNameValuePair("invoiceReceiver", params[15]),
				new BasicNameValuePair("invoicePhone", params[16])
				);
		if (result != null) {
			errorInfoMsg = new BookInfo();
			// 解析接口返回结果
			try {
				System.out.println(result);
				JSONObject jsonObject = new JSONObject(result);
				String errorInfo = jsonObject.getString("errorInfo");
				// Any errorInfo text other than "null" is parsed as a nested JSON object holding
				// exceptionInfo and exceptionStatus.
				if (!errorInfo.equals("null")) {
					JSONObject jsonErrObject = new JSONObject(errorInfo);
					InterfaceErrorInfo errorInfoObj = new InterfaceErrorInfo();
					errorInfoObj.setExceptionInfo(jsonErrObject
							.getString("exceptionInfo"));
					errorInfoObj.setExceptionStatus(jsonErrObject
							.getString("exceptionStatus"));
					errorInfoMsg.setErrInfo(errorInfoObj);
				}
			} catch (JSONException e) {
				// A malformed reply returns the BookInfo created above with an error set.
				e.printStackTrace();
				InterfaceErrorInfo errorInfoObj = new InterfaceErrorInfo();
				errorInfoObj.setExceptionInfo("服务器返回数据错误。");
				errorInfoMsg.setErrInfo(errorInfoObj);
			}
		} else {
			System.out.println("服务器无响应。");
		}
		return errorInfoMsg;
	}

}
