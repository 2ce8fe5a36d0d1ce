/*
 * Takes one rent through the server from booking to finished history. After each step
 * GetCurrentRentAndCarInfoService is read back: status "20" after booking, "60" after taking the
 * car, and no current order after the return.
 */
package com.king.greengo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.king.greengo.TestServer;
import com.king.greengo.model.BookInfo;
import com.king.greengo.model.RentInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TakeReturnCarServiceTest {

	@Test
	public void takeThenReturnFinishesRent() throws Exception {
		TestServer.reset();
		String code = TestServer.logIn("13800000005", "123456").getLoginCode();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long now = System.currentTimeMillis();
		// The booking starts 300000 ms (five minutes) from now and ends 7200000 ms (two hours)
		// from now; a null error info means the server accepted it.
		assertNull(new BookCarService().getResult(code, "C01", f.format(new Date(now + 300000)), f.format(new Date(now + 7200000)),
				"1", "K01", "", "", "0", "", "0", "", "", "", "", "", "").getErrInfo());
		BookInfo booked = new GetCurrentRentAndCarInfoService().getResult(code);
		assertEquals("20", booked.getRentStatus());
		// The bar code from the booked rent is what TakeCarService is given.
		new TakeCarService().getResult(code, booked.getBarCode());
		assertEquals("60", new GetCurrentRentAndCarInfoService().getResult(code).getRentStatus());

		// A null reply from ReturnCarService marks a successful return.
		assertNull(new ReturnCarService().getResult(code, "KEY01"));
		assertEquals("您当前没有订单", new GetCurrentRentAndCarInfoService().getResult(code).getErrInfo().getExceptionInfo());
		// History kind "1" with empty filters must list exactly the booked rent, with status "90",
		// sum "30.00" and an end time filled in.
		List<RentInfo> finished = new SearchRentHistoryService().getResult(code, "1", "", "", "");
		assertEquals(1, finished.size());
		assertEquals(booked.getRentId(), finished.get(0).getRentId());
		assertEquals("90", finished.get(0).getRentStatus());
		assertEquals("30.00", finished.get(0).getRentSum());
		assertTrue(finished.get(0).getRentEndDatetime().length() > 0);
	}
}
