/*
 * Checks the rules the booking screens enforce before going on: the time window and required
 * fields behind bt_next on both car screens, how a chosen package fixes or moves the times, and
 * the invoice field checks on the order screen. It also pins DateUtil and StringUtil results
 * directly. Every test starts from reset server data with a logged-in session. The helpers write
 * the time texts straight into the screen and read the latest toast, so a null result means no
 * toast and the screen went on.
 */
package com.king.greengo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.king.greengo.R;
import com.king.greengo.TestServer;
import com.king.greengo.activity.officialuse.OfficialCarActivity;
import com.king.greengo.activity.privateuse.PrivateCarActivity;
import com.king.greengo.application.BaseApplication;
import com.king.greengo.model.CarFreeInfo;
import com.king.greengo.util.DateUtil;
import com.king.greengo.util.StringUtil;
import com.king.greengo.widget.WheelView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BookingRulesTest {

	/**
	 * Read in step with TIMES, each pair breaking one rule. Minus 10 minutes puts the start in the
	 * past, 25 hours is beyond 24 from now, 60 then 30 ends before the start, 60 then 65 is only 5
	 * minutes long, and 60 then 1510 is 24 hours 10 minutes long.
	 */
	private static final String[] TIME_TOASTS = { "取车时间需大于当前时间", "取车时间不能超过系统时间24小时", "取车时间不能大于还车时间",
			"还车时间不能小于取车时间10分钟", "还车时间不能超过取车时间24小时" };
	/** start and end in minutes from now, one pair per toast above */
	private static final int[][] TIMES = { { -10, 60 }, { 25 * 60, 26 * 60 }, { 60, 30 }, { 60, 65 }, { 60, 25 * 60 + 10 } };

	@Before
	public void setUp() throws Exception {
		// The reset comes first so the login and every screen see the seed data again, whatever an
		// earlier test booked.
		TestServer.reset();
		// Puts the login code and user fields on the application, where the screens read the
		// session.
		TestServer.logIn("13800000001", "123456");
	}

	@Test
	public void officialNextChecks() throws Exception {
		OfficialCarActivity official = Robolectric.buildActivity(OfficialCarActivity.class).setup().get();
		// The key box name is filled in after the screen loads; pressing on before that would meet
		// the missing key box rule instead.
		TestServer.waitFor(() -> ((TextView) official.findViewById(R.id.txtKeyboxName)).length() > 0);
		((EditText) official.findViewById(R.id.et_bookReason)).setText("开会");
		// With the reason filled in, each pair must produce exactly its own time message.
		for (int i = 0; i < TIMES.length; i++) {
			assertEquals(TIME_TOASTS[i], next(official, R.id.tv_startDate, R.id.tv_endDate, TIMES[i][0], TIMES[i][1]));
		}
		((EditText) official.findViewById(R.id.et_bookReason)).setText("");
		// A valid 30-minute window with an empty reason isolates the reason rule.
		assertEquals("请填写用车原因", next(official, R.id.tv_startDate, R.id.tv_endDate, 60, 90));
		((EditText) official.findViewById(R.id.et_bookReason)).setText("开会");
		// Turning the driver toggle on with no driver picked must be rejected; the next click
		// turns it off again.
		official.findViewById(R.id.tb_needSiji).performClick();
		assertEquals("请选择司机", next(official, R.id.tv_startDate, R.id.tv_endDate, 60, 90));
		official.findViewById(R.id.tb_needSiji).performClick();
		// half an hour is within 10 minutes .. 24 hours, so it goes on with both times
		assertNull(next(official, R.id.tv_startDate, R.id.tv_endDate, 60, 90));
		// The passing press started the next screen, and its intent carries the end time in the
		// same display format plus isPrivate "0".
		Intent cars = shadowOf(official).getNextStartedActivity();
		assertEquals(time(90), cars.getStringExtra("endDate"));
		assertEquals("0", cars.getStringExtra("isPrivate"));

		// Built last because it spoils the session's login code for the rest of this test.
		assertEquals("请选择绿狗管家位置", nextWithoutKeybox(OfficialCarActivity.class, R.id.tv_startDate, R.id.tv_endDate));
	}

	@Test
	public void privateNextChecks() throws Exception {
		PrivateCarActivity priv = Robolectric.buildActivity(PrivateCarActivity.class).setup().get();
		TestServer.waitFor(() -> ((TextView) priv.findViewById(R.id.txtpriKeyboxName)).length() > 0);
		for (int i = 0; i < TIMES.length; i++) {
			assertEquals(TIME_TOASTS[i], next(priv, R.id.tv_pristartDate, R.id.tv_priendDate, TIMES[i][0], TIMES[i][1]));
		}
		// Exactly 24 hours, from 60 to 1500 minutes, passes, so the 24-hour limit is inclusive.
		assertNull(next(priv, R.id.tv_pristartDate, R.id.tv_priendDate, 60, 60 + 24 * 60));
		Intent cars = shadowOf(priv).getNextStartedActivity();
		assertEquals("1", cars.getStringExtra("isPrivate"));
		// With no package chosen the package id is sent as an empty string.
		assertEquals("", cars.getStringExtra("packageId"));

		assertEquals("请选择绿狗管家位置", nextWithoutKeybox(PrivateCarActivity.class, R.id.tv_pristartDate, R.id.tv_priendDate));
	}

	@Test
	public void packageBranches() throws Exception {
		PrivateCarActivity priv = Robolectric.buildActivity(PrivateCarActivity.class).setup().get();
		// Waits for the screen's loading dialog to close before opening the package popup.
		TestServer.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		TextView start = priv.findViewById(R.id.tv_pristartDate);
		TextView end = priv.findViewById(R.id.tv_priendDate);
		int gray = priv.getResources().getColor(R.color.gray);
		int black = priv.getResources().getColor(R.color.black);

		// 1200 and 480 minutes are 20:00 and 08:00, so the window runs from 20:00 today to 08:00
		// tomorrow and the start turns gray.
		pickPackage(priv, 3); // type "2": 1200 .. 480 minutes
		assertEquals(DateUtil.getDateAfterDay(0) + "20:00", start.getText().toString());
		assertEquals(DateUtil.getDateAfterDay(1) + "08:00", end.getText().toString());
		assertEquals(gray, start.getCurrentTextColor());

		pickPackage(priv, 2); // not bookable, 2 hours: both fixed, no picker
		assertEquals(DateUtil.getDateAfterHour(StringUtil.changeDate(start.getText().toString()), 2), end.getText().toString());
		assertEquals(gray, start.getCurrentTextColor());
		// Kept to prove that clicking the start row opens no new dialog while this package fixes
		// both times.
		Object dialog = ShadowDialog.getLatestDialog();
		priv.findViewById(R.id.ll_privateStartDate).performClick();
		assertTrue(dialog == ShadowDialog.getLatestDialog());

		// A bookable package leaves the start editable (black) but keeps the end gray, since the
		// end is derived.
		pickPackage(priv, 1); // bookable 4 hours: the start picker moves the end along
		assertEquals(black, start.getCurrentTextColor());
		assertEquals(gray, end.getCurrentTextColor());
		// The new start is three hours from now, picked through the date dialog and then the time
		// dialog the click opens.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.HOUR_OF_DAY, 3);
		priv.findViewById(R.id.ll_privateStartDate).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		click(date);
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
		click(time);
		assertEquals(new SimpleDateFormat("yyyy年MM月dd日HH:mm").format(c.getTime()), start.getText().toString());
		// The end follows the start by the package's four hours without being picked.
		c.add(Calendar.HOUR_OF_DAY, 4);
		assertEquals(new SimpleDateFormat("yyyy年MM月dd日HH:mm").format(c.getTime()), end.getText().toString());

		// Row 0 drops the package: the end goes back to one hour after the start and can be edited
		// again.
		pickPackage(priv, 0); // none: defaults back
		assertEquals("不使用套餐", ((TextView) priv.findViewById(R.id.tv_packageText)).getText().toString());
		assertEquals(DateUtil.getDateAfterHour(StringUtil.changeDate(start.getText().toString()), 1), end.getText().toString());
		assertEquals(black, end.getCurrentTextColor());
	}

	@Test
	public void invoiceChecks() throws Exception {
		CarFreeInfo car = new CarFreeInfo();
		car.setCarId("C01");
		car.setCarTypeId("T1");
		// Opens the order screen directly with the extras a car screen would send, so only the
		// invoice rules are under test.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderConfirmActivity.class)
				.putExtra("startDate", time(60)).putExtra("endDate", time(120)).putExtra("isPrivate", "1")
				.putExtra("packageId", "").putExtra("keyboxId", "K01").putExtra("driverId", "").putExtra("carInfo", car);
		OrderConfirmActivity order = Robolectric.buildActivity(OrderConfirmActivity.class, intent).setup().get();
		order.findViewById(R.id.tb_invoiceNeed).performClick();
		int[] ids = { R.id.et_invoiceName, R.id.et_invoiceAddress, R.id.et_invoiceZipcode, R.id.et_invoiceReceiver, R.id.et_invoicePhone };
		String[] names = { "发票抬头", "邮寄地址", "邮编", "收件人", "联系方式" };
		// The fifth field gaining text shows the invoice fields have been filled after the toggle.
		TestServer.waitFor(() -> ((EditText) order.findViewById(ids[4])).length() > 0);
		String[] empty = { "请输入发票抬头", "请输入邮寄地址", "请输入邮编", "请输入收件人", "请输入联系方式" };
		// Each field is emptied, then given a trailing apostrophe, and checked for its own
		// message.
		for (int i = 0; i < ids.length; i++) {
			EditText field = order.findViewById(ids[i]);
			String kept = field.getText().toString();
			field.setText("");
			order.findViewById(R.id.bt_bookcar).performClick();
			assertEquals(empty[i], ShadowToast.getTextOfLatestToast());
			field.setText(kept + "'");
			order.findViewById(R.id.bt_bookcar).performClick();
			assertEquals(names[i] + "不能包含特殊符号", ShadowToast.getTextOfLatestToast());
			// Restoring the kept text makes the next field the only invalid one.
			field.setText(kept);
		}
		// Every press was rejected, so no dialog may be showing.
		assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void dateAndStringRules() {
		// The display format converts to yyyy-MM-dd HH:mm:ss with seconds set to 00.
		assertEquals("2014-09-25 12:05:00", StringUtil.changeDate("2014年09月25日12:05"));
		// Equal times give true, and a first time one second later gives false.
		assertTrue(DateUtil.compareDate("2014-09-25 12:05:00", "2014-09-25 12:05:00"));
		assertFalse(DateUtil.compareDate("2014-09-25 12:05:01", "2014-09-25 12:05:00"));
		assertEquals(23, DateUtil.compareDateHours("2014-10-10 10:00:00", "2014-10-11 10:00:00"));
		assertEquals(24, DateUtil.compareDateHours("2014-10-10 10:22:00", "2014-10-11 10:26:00"));
		// A 59-minute span counts as 0 whole hours.
		assertEquals(0, DateUtil.compareDateHours("2014-10-10 10:00:00", "2014-10-10 10:59:00"));
		// The difference is second minus first, so 10:00 minus 10:05 gives -5.
		assertEquals(-5, DateUtil.compareDateMinutes("2014-10-10 10:05:00", "2014-10-10 10:00:00"));
		// The returned time must end in a 0 digit and lie 5 to 15 minutes ahead of now.
		String start = DateUtil.getDateAfterMinuteTen(15);
		long ahead = DateUtil.compareDateMinutes(DateUtil.getCurrentDateAndTime(), StringUtil.changeDate(start));
		assertTrue(start.endsWith("0") && ahead >= 5 && ahead <= 15);
		assertTrue(StringUtil.verifyCharacters("深圳市南山区1号"));
		// The empty string and each listed symbol must be rejected; plain text with digits passes.
		for (String bad : new String[] { "", "a#", "a$", "a%", "a^", "a&", "a\"", "a/", "a'", "(a)" }) {
			assertFalse(bad, StringUtil.verifyCharacters(bad));
		}
	}

	/**
	 * Formats now plus the given minutes in the screens' display format; 60000L keeps the product
	 * in long arithmetic.
	 */
	private static String time(int minutes) {
		return new SimpleDateFormat("yyyy年MM月dd日HH:mm").format(new Date(System.currentTimeMillis() + minutes * 60000L));
	}

	/** Sets both times, presses bt_next and gives the toast it showed, or null when it went on. */
	private static String next(Activity screen, int startId, int endId, int start, int end) {
		// Clearing the toasts first means a toast from an earlier press can't be mistaken for this
		// press's result.
		ShadowToast.reset();
		((TextView) screen.findViewById(startId)).setText(time(start));
		((TextView) screen.findViewById(endId)).setText(time(end));
		// Both car screens use the same bt_next id.
		screen.findViewById(R.id.bt_next).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	/** A screen whose key box list fails (stale login) has no key box to send. */
	private static String nextWithoutKeybox(Class<? extends Activity> type, int startId, int endId) throws Exception {
		((BaseApplication) RuntimeEnvironment.getApplication()).setLoginCode("stale");
		// The stale code makes the key box request fail, so the screen keeps no key box.
		Activity screen = Robolectric.buildActivity(type).setup().get();
		// The expired-login toast shows the failed request has finished.
		TestServer.waitFor(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		// Only the official screen asks for a reason; filling it lets the key box rule be the one
		// reported.
		if (type == OfficialCarActivity.class) {
			((EditText) screen.findViewById(R.id.et_bookReason)).setText("开会");
		}
		return next(screen, startId, endId, 60, 120);
	}

	private static void pickPackage(PrivateCarActivity priv, int position) {
		priv.findViewById(R.id.ll_packageSelect).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Idling lays out the popup's wheel before its item is set.
		shadowOf(Looper.getMainLooper()).idle();
		((WheelView) popup.getContentView().findViewById(R.id.wv_package)).setCurrentItem(position);
		// OK applies the current wheel row to the screen and must close the popup.
		popup.getContentView().findViewById(R.id.bt_ok).performClick();
		assertFalse(popup.isShowing());
	}

	private static void click(android.app.AlertDialog dialog) {
		// After the positive button the looper is idled so the screen handles the pick, and the
		// next dialog it opens becomes the latest.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
