/*
 * Checks how OutOrderTypeListAdapter fills a bill row: the month from billYm, the total cost, and
 * the paid label with its colour. The second bill is drawn into the recycled first row, so every
 * value left from the first bill must be overwritten.
 */
package com.king.greengo.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.king.greengo.R;
import com.king.greengo.model.BillInfo;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OutOrderTypeListAdapterTest {

	/**
	 * All bills share the cost "120.00"; only the month and the paid flag vary.
	 */
	private static BillInfo bill(String ym, String paid) {
		BillInfo bill = new BillInfo();
		bill.setBillYm(ym);
		bill.setIsPaid(paid);
		bill.setRentTotalCost("120.00");
		return bill;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void paidStateAndMonthPerBill() {
		Context context = RuntimeEnvironment.getApplication();
		OutOrderTypeListAdapter adapter = new OutOrderTypeListAdapter(Arrays.asList(bill("202410", "0"), bill("", "1")), context);
		View row = adapter.getView(0, null, null);
		// "202410" is shown as "2024年10月", with the year and the month split out of the six
		// digits.
		assertEquals("2024年10月", text(row, R.id.tv_orderMonth));
		assertEquals("120.00", text(row, R.id.tv_orderMoney));
		// isPaid "0" gives the unpaid label in orange, and "1" gives the paid label in green.
		assertEquals("未支付", text(row, R.id.tv_orderType));
		assertEquals(context.getResources().getColor(R.color.orange), ((TextView) row.findViewById(R.id.tv_orderType)).getCurrentTextColor());

		// Passing row as convertView must hand back that same view.
		assertEquals(row, adapter.getView(1, row, null));
		// An empty billYm gives an empty month rather than a partial date.
		assertEquals("", text(row, R.id.tv_orderMonth));
		assertEquals("已支付", text(row, R.id.tv_orderType));
		assertEquals(context.getResources().getColor(R.color.green), ((TextView) row.findViewById(R.id.tv_orderType)).getCurrentTextColor());
	}
}
