package com.king.greengo.model;

/**
 * 系统全局变量设置
 */
public class SysConstant {

	/**
	 * Read once from the greengo.httpPath system property, falling back to the given default. It
	 * must stay above the URL constants, because Java rejects reading a static field by simple
	 * name before its declaration.
	 */
	static String httpPath = System.getProperty("greengo.httpPath", "api.carshare.example");
	/**
	 * Unlike the URLs below this field is not final, so code can replace it at runtime; it ends in
	 * a slash so that image paths can be appended.
	 */
	public static String ADD_IMG_PATH = "https://" + httpPath + "/ecrentimages/";

	/**
	 * Every final URL is fixed at class initialization, so setting the system property or changing
	 * httpPath afterwards does not alter them.
	 */
	public static final String URL_Login = "https://" + httpPath + "/userLogin.do";
	public static final String URL_SearchFreeCarList = "https://" + httpPath + "/searchFreeCarList.do";
	public static final String URL_BookCar = "https://" + httpPath + "/bookCar.do";
	public static final String URL_StartCharge = "https://" + httpPath + "/startCharge.do";
	public static final String URL_StopCharge = "https://" + httpPath + "/stopCharge.do";
	public static final String URL_ReturnCar = "https://" + httpPath + "/returnCar.do";
	public static final String URL_TakeCar = "https://" + httpPath + "/takeCar.do";
	public static final String URL_SelectDriver = "https://" + httpPath + "/findDriverList.do";
	public static final String URL_SelectKeyBox = "https://" + httpPath + "/searchKeyboxList.do";
	public static final String URL_CalcRentPrice = "https://" + httpPath + "/calcRentPrice.do";
	public static final String URL_SearchRentHistory = "https://" + httpPath + "/searchRentHistory.do";
	public static final String URL_SearchBill = "https://" + httpPath + "/searchBill.do";
	public static final String URL_GetLastInvoiceInfo = "https://" + httpPath + "/getLastInvoiceInfo.do";
	public static final String URL_UploadUserPic = "https://" + httpPath + "/uploadUserPic.do";
	public static final String URL_GetCurrentRentAndCarInfo = "https://" + httpPath + "/getCurrentRentAndCarInfo.do";
	public static final String URL_SearchPackageList = "https://" + httpPath + "/searchPackageList.do";
	public static final String URL_ChangePassword = "https://" + httpPath + "/changePassword.do";
	public static final String URL_GetUserInfo = "https://" + httpPath + "/getUserInfo.do";
	public static final String URL_UpdateUserInfo = "https://" + httpPath + "/updateUserInfo.do";
	public static final String URL_ResetPassword = "https://" + httpPath + "/resetPassword.do";
	public static final String URL_GetNewAndroid = "https://" + httpPath + "/getNewAndroid.do";

}
