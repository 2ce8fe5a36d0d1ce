/*
 * Prints DateUtil.compareDateHours for two times 24 hours 4 minutes apart; the leftover minutes
 * skip its decrement, so 24 prints.
 */
package com.king.greengo.service.test;

import android.test.AndroidTestCase;

import com.king.greengo.util.DateUtil;

public class LoginServiceTest extends AndroidTestCase {

	public void test() {
		
		String date1="2014-10-10 10:22:00";
		String date2="2014-10-11 10:26:00";
		
		System.out.println("==============="+DateUtil.compareDateHours(date1, date2));
	}
}
