/*
 * Runs whole booking flows from IndexActivity against the reset seed data with a logged-in user.
 * Robolectric does not launch started activities, so next takes the last started intent, checks
 * its target and builds that screen. pick does the same for a picker and hands its result back
 * with receiveResult, and setTime drives the date dialog and then the time dialog a row opens.
 * Requests run off the main thread, so each check waits with TestServer.waitFor, which idles the
 * looper.
 */
package com.king.greengo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.king.greengo.R;
import com.king.greengo.TestServer;
import com.king.greengo.activity.officialuse.OfficialCarActivity;
import com.king.greengo.activity.privateuse.PrivateCarActivity;
import com.king.greengo.application.BaseApplication;
import com.king.greengo.service.BookCarService;
import com.king.greengo.service.GetCurrentRentAndCarInfoService;
import com.king.greengo.service.TakeCarService;
import com.king.greengo.util.DateUtil;
import com.king.greengo.util.StringUtil;
import com.king.greengo.widget.WheelView;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BookingTest {

	@Before
	public void setUp() throws Exception {
		TestServer.reset();
		TestServer.logIn("13800000001", "123456");
	}

	@Test
	public void officialBookingWithDriverEndsOnCurrentOrder() throws Exception {
		// Each screen is built by hand from the intent its predecessor started.
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		index.findViewById(R.id.ll_officialCar).performClick();
		OfficialCarActivity official = next(index, OfficialCarActivity.class);
		TextView keybox = official.findViewById(R.id.txtKeyboxName);
		TestServer.waitFor(() -> keybox.length() > 0);
		// The first seed key box is preselected, and its long name is cut to a prefix ending in
		// "...".
		assertEquals("科技园南区3号停...", keybox.getText().toString());

		official.findViewById(R.id.ll_keybox).performClick();
		// Row 1 picks the second key box in the list.
		pick(official, SelectKeyboxActivity.class, R.id.lv_keyboxList, 1);
		assertEquals("市民中心B座地下...", keybox.getText().toString());

		official.findViewById(R.id.tb_needSiji).performClick();
		official.findViewById(R.id.ll_siji).performClick();
		// -1 makes pick search for "孙" first and take the single match.
		pick(official, SelectDriverActivity.class, R.id.lv_driversList, -1);
		assertEquals("孙师傅", ((TextView) official.findViewById(R.id.txtDriverName)).getText().toString());

		// The start is two hours ahead and the end three hours after it, so five hours from now.
		Calendar start = Calendar.getInstance();
		start.add(Calendar.HOUR_OF_DAY, 2);
		setTime(official, R.id.ll_startDate, start);
		start.add(Calendar.HOUR_OF_DAY, 3);
		setTime(official, R.id.ll_endDate, start);
		((EditText) official.findViewById(R.id.et_bookReason)).setText("拜访客户");
		official.findViewById(R.id.bt_next).performClick();

		SelectCarActivity cars = next(official, SelectCarActivity.class);
		ListView carList = cars.findViewById(R.id.lv_carList);
		TestServer.waitFor(() -> carList.getAdapter() != null);
		// Exactly one car is free for this window in the seed data.
		assertEquals(1, carList.getAdapter().getCount());
		shadowOf(carList).performItemClick(0);
		OrderConfirmActivity order = next(cars, OrderConfirmActivity.class);
		TextView price = order.findViewById(R.id.tv_price);
		TestServer.waitFor(() -> price.length() > 0);
		// The quoted price for this booking is 90.00.
		assertEquals("90.00", price.getText().toString());
		order.findViewById(R.id.bt_bookcar).performClick();
		// Booking runs in the background, so the test waits until the next screen has been
		// started.
		TestServer.waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
		BookInfoConfirmActivity info = next(order, BookInfoConfirmActivity.class);
		// tvRentId is null until the order details are in place.
		TestServer.waitFor(() -> info.findViewById(R.id.tvRentId) != null);
		assertEquals("孙师傅", ((TextView) info.findViewById(R.id.tv_driver)).getText().toString());
	}

	@Test
	public void privateBookingWithPackageAndInvoice() throws Exception {
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		index.findViewById(R.id.ll_privateCar).performClick();
		PrivateCarActivity priv = next(index, PrivateCarActivity.class);
		TextView keybox = priv.findViewById(R.id.txtpriKeyboxName);
		// The key box name must be loaded and the loading dialog closed before the popup is used.
		TestServer.waitFor(() -> keybox.length() > 0 && !ShadowDialog.getLatestDialog().isShowing());
		priv.findViewById(R.id.ll_packageSelect).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		shadowOf(Looper.getMainLooper()).idle();
		WheelView wheel = popup.getContentView().findViewById(R.id.wv_package);
		// A slow drag from the middle: ten 5-pixel moves upward 200 ms apart, then release 50
		// pixels up, which must move the wheel by exactly one row.
		int x = wheel.getWidth() / 2, y = wheel.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 200, MotionEvent.ACTION_MOVE, x, y - i * 5, 0));
		}
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2400, MotionEvent.ACTION_UP, x, y - 50, 0));
		// Idling lets the wheel finish settling on its row before the current item is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, wheel.getCurrentItem());
		popup.getContentView().findViewById(R.id.bt_ok).performClick();
		// Row 1 is the four-hour package, shown as the chosen package.
		assertEquals("4小时畅行套餐", ((TextView) priv.findViewById(R.id.tv_packageText)).getText().toString());
		// The default times are used here, so they pass the time rules.
		priv.findViewById(R.id.bt_next).performClick();
		SelectCarActivity cars = next(priv, SelectCarActivity.class);
		ListView carList = cars.findViewById(R.id.lv_carList);
		TestServer.waitFor(() -> carList.getAdapter() != null);
		shadowOf(carList).performItemClick(0);
		OrderConfirmActivity order = next(cars, OrderConfirmActivity.class);
		TextView price = order.findViewById(R.id.tv_price);
		TestServer.waitFor(() -> price.length() > 0);
		// With the package the price is 99.00.
		assertEquals("99.00", price.getText().toString());
		assertEquals("4小时畅行套餐", ((TextView) order.findViewById(R.id.tv_packageName)).getText().toString());
		order.findViewById(R.id.tb_invoiceNeed).performClick();
		EditText name = order.findViewById(R.id.et_invoiceName);
		TestServer.waitFor(() -> name.length() > 0);
		// The invoice name is filled in when the toggle turns on.
		assertEquals("绿色出行科技有限公司", name.getText().toString());
		order.findViewById(R.id.bt_bookcar).performClick();
		TestServer.waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
		BookInfoConfirmActivity info = next(order, BookInfoConfirmActivity.class);
		TestServer.waitFor(() -> info.findViewById(R.id.imgBarCode) != null);
		assertNotNull(((ImageView) info.findViewById(R.id.imgBarCode)).getDrawable());
		assertEquals("4小时畅行套餐", ((TextView) info.findViewById(R.id.tv_packageName)).getText().toString());
		// The tip line starts with the pickup prompt text.
		assertTrue(((TextView) info.findViewById(R.id.tv_rentTimeTip)).getText().toString().startsWith("请在"));
	}

	@Test
	public void currentOrderInUseRunsTimerAndBackOpensIndex() throws Exception {
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		String code = app.getLoginCode();
		// An order is booked through the services, bypassing the screens: from now for one hour,
		// with no error returned.
		String start = DateUtil.getCurrentDateAndTime();
		assertNull(new BookCarService().getResult(code, "C01", start, StringUtil.changeDate(DateUtil.getDateAfterHour(start, 1)),
				"1", "K01", "", "", "0", "", "0", "", "", "", "", "", "").getErrInfo());
		// Taking the car with the current rent's bar code puts the order in use before the screen
		// opens.
		new TakeCarService().getResult(code, new GetCurrentRentAndCarInfoService().getResult(code).getBarCode());
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		index.findViewById(R.id.ll_currentRent).performClick();
		BookInfoConfirmActivity info = next(index, BookInfoConfirmActivity.class);
		// The seconds field gaining text shows the timer has started.
		TestServer.waitFor(() -> info.findViewById(R.id.tv_seconds) != null
				&& ((TextView) info.findViewById(R.id.tv_seconds)).length() > 0);
		assertEquals("使用中", ((TextView) info.findViewById(R.id.tv_isUsing)).getText().toString());
		// The order started under an hour ago, so the hour field reads 00.
		assertEquals("00", ((TextView) info.findViewById(R.id.tv_hour)).getText().toString());
		// Back must finish both screens and start a fresh IndexActivity.
		info.findViewById(R.id.ib_back).performClick();
		assertTrue(info.isFinishing() && index.isFinishing());
		assertEquals(IndexActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void noCurrentOrderShowsMessageAndCloses() throws Exception {
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		index.findViewById(R.id.ll_currentRent).performClick();
		BookInfoConfirmActivity info = next(index, BookInfoConfirmActivity.class);
		// With no order, the screen shows a message and finishes itself.
		TestServer.waitFor(() -> info.isFinishing());
		assertEquals("您当前没有订单", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void keyBoxLookupListsKeyBoxes() throws Exception {
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		index.findViewById(R.id.ll_searchKeyBox).performClick();
		SelectKeyboxActivity keyboxes = next(index, SelectKeyboxActivity.class);
		ListView list = keyboxes.findViewById(R.id.lv_keyboxList);
		TestServer.waitFor(() -> list.getAdapter() != null);
		// The seed holds three key boxes, and the row at index 2 shows its full name.
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("机场T3航站楼P2停车场", ((TextView) row.findViewById(R.id.keyboxlisttxt)).getText().toString());
	}

	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity consumes the intent, so each one is read once; it is null, and
		// this throws, if nothing was started.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// setup runs the screen through create, start and resume.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Opens the picker the booking screen started, picks a row (-1: search "孙" first) and hands its result back. */
	private static void pick(Activity booking, Class<? extends Activity> type, int listId, int row) throws Exception {
		// The started intent is kept so the result can be matched back to this request.
		Intent started = shadowOf(booking).getNextStartedActivity();
		Activity picker = Robolectric.buildActivity(type, started).setup().get();
		ListView list = picker.findViewById(listId);
		TestServer.waitFor(() -> list.getAdapter() != null);
		if (row < 0) {
			EditText search = picker.findViewById(R.id.et_searchText);
			search.setText("孙");
			// The search runs on the Enter key-up and must narrow the list to a single row.
			search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
			assertEquals(1, list.getAdapter().getCount());
			row = 0;
		}
		shadowOf(list).performItemClick(row);
		// Clicking a row must finish the picker with its result set.
		assertTrue(picker.isFinishing());
		// Delivers the picker's result code and intent to the booking screen, as the system would
		// on return.
		shadowOf(booking).receiveResult(started, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** Sets a time through the date then the time picker the screen opens. */
	private static void setTime(Activity screen, int rowId, Calendar c) {
		// The row click opens the date dialog; confirming it opens the time dialog.
		screen.findViewById(rowId).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the screen handle the date and open the time dialog before it is fetched.
		shadowOf(Looper.getMainLooper()).idle();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
