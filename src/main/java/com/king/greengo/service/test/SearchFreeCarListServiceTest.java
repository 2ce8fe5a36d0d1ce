/*
 * Calls SearchFreeCarListService once with fixed arguments and prints the list it returns, without
 * assertions.
 */
package com.king.greengo.service.test;

import android.test.AndroidTestCase;

import com.king.greengo.model.CarFreeInfo;
import com.king.greengo.service.HttpClientService;
import com.king.greengo.service.SearchFreeCarListService;

import java.util.ArrayList;
import java.util.List;

public class SearchFreeCarListServiceTest extends AndroidTestCase {

	public void test() {
		HttpClientService<List<CarFreeInfo>> service = new SearchFreeCarListService();
		// The empty list stays in place if getResult throws, so a failure prints as [] after a
		// stack trace.
		List<CarFreeInfo> result = new ArrayList<CarFreeInfo>();
		try {
			result = service.getResult("13800000000", "0", "1111", "2014-09-25 12:12:12", "2014-09-26 12:12:12");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		System.out.println(result);
	}
}
