package com.king.greengo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.king.greengo.model.InterfaceErrorInfo;
import com.king.greengo.model.SysConstant;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sun.misc.Unsafe;

@RunWith(RobolectricTestRunner.class)
public class ServiceErrorsTest {

	/** A picture the stub serves: a 200 reply that is not JSON. */
	private static final String PNG = SysConstant.ADD_IMG_PATH + "car_green.png";

	/**
	 * Runs call with one of SysConstant's URLs pointed at url. They are static finals built when the
	 * class loads, so only Unsafe can swap one; it is put back afterwards.
	 */
	private static InterfaceErrorInfo at(String field, String url, Callable<InterfaceErrorInfo> call) throws Exception {
		Field f = SysConstant.class.getField(field);
		Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
		theUnsafe.setAccessible(true);
		Unsafe unsafe = (Unsafe) theUnsafe.get(null);
		Object base = unsafe.staticFieldBase(f), old = f.get(null);
		long offset = unsafe.staticFieldOffset(f);
		unsafe.putObjectVolatile(base, offset, url);
		try {
			return call.call();
		} finally {
			unsafe.putObjectVolatile(base, offset, old);
		}
	}

	@Test
	public void unreadableOrMissingReplyIsAnError() throws Exception {
		String bad = "服务器返回数据错误。";
		assertEquals(bad, at("URL_UpdateUserInfo", PNG, () -> new UpdateUserInfoService().getResult("", "", "", "")).getExceptionInfo());
		assertEquals("服务器无响应。", at("URL_UpdateUserInfo", SysConstant.ADD_IMG_PATH + "none.png",
				() -> new UpdateUserInfoService().getResult("", "", "", "")).getExceptionInfo());
		assertEquals(bad, at("URL_ChangePassword", PNG, () -> new ChangePasswordService().getResult("", "", "")).getExceptionInfo());
		assertEquals(bad, at("URL_ReturnCar", PNG, () -> new ReturnCarService().getResult("", "")).getExceptionInfo());
		assertEquals(bad, at("URL_StartCharge", PNG, () -> new StartChargeService().getResult("", "")).getExceptionInfo());
		assertEquals(bad, at("URL_StopCharge", PNG, () -> new StopChargeService().getResult("")).getExceptionInfo());
	}

	@Test
	public void refusedUploadIsNoSuccess() {
		// An expired login code: the server refuses, and the caller shows "证件已上传" for any non-null.
		assertNull(new UploadUserPicService().getResult("expired", "1", "none.jpg"));
	}
}
