/*
 * Tests the screens reached from MyGreengoActivity against TestServer as user 13800000001. The
 * @Before method logs in, opens MyGreengo from the index tile and checks the user name shown.
 * Helpers open the next started screen with its intent, wait for list adapters that fill from the
 * server, and build single rows from an adapter for their text. The tests cover the profile, the
 * password change, the current order, the rent lists and the bills.
 */
package com.king.greengo.activity.mygreengo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.king.greengo.R;
import com.king.greengo.TestServer;
import com.king.greengo.activity.BookInfoConfirmActivity;
import com.king.greengo.activity.IndexActivity;
import com.king.greengo.application.BaseApplication;
import com.king.greengo.service.GetUserInfoService;
import com.king.greengo.service.LoginService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyGreengoActivityTest {

	private MyGreengoActivity mMyGreengo;

	@Before
	public void openMyGreengo() throws Exception {
		TestServer.reset();
		TestServer.logIn("13800000001", "123456");
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		index.findViewById(R.id.ll_myGreengo).performClick();
		mMyGreengo = open(index, MyGreengoActivity.class);
		assertEquals("张伟", ((TextView) mMyGreengo.findViewById(R.id.tv_userName)).getText().toString());
	}

	private static <T extends Activity> T open(Activity from, Class<T> type) {
		// Removes the next started intent, checks its target and builds that activity with the
		// same intent, so extras carry over.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private <T extends Activity> T entry(int id, Class<T> type) {
		mMyGreengo.findViewById(id).performClick();
		return open(mMyGreengo, type);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static ListView loaded(Activity activity, int id) throws Exception {
		ListView list = (ListView) activity.findViewById(id);
		// The adapter is set only after server data arrives, so the wait doubles as a load wait.
		TestServer.waitFor(() -> list.getAdapter() != null);
		return list;
	}

	private static View row(ListView list, int position) {
		// Asks the adapter for a fresh row view, so its fields can be read without depending on
		// which rows the list has laid out.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void profileShowsUserAndKeepsChangedMail() throws Exception {
		PersonInfoActivity info = entry(R.id.ll_personInfo, PersonInfoActivity.class);
		View page = info.findViewById(android.R.id.content);
		// The profile loads asynchronously; a non-empty card number means the data has arrived.
		TestServer.waitFor(() -> text(page, R.id.tv_cardNo).length() > 0);
		assertEquals("张伟", text(page, R.id.tv_userName));
		assertEquals("110101199001011234", text(page, R.id.tv_cardNo));
		EditText mail = (EditText) info.findViewById(R.id.et_mailAddress);
		assertEquals("zhangwei@example.com", mail.getText().toString());
		// The mail field is read-only until the toggle is pressed.
		assertFalse(mail.isEnabled());

		View toggle = info.findViewById(R.id.tb_changeMail);
		toggle.performClick();
		assertTrue(mail.isEnabled());
		mail.setText("zhang wei#example.com");
		toggle.performClick();
		// An invalid address is refused by toast, and the field stays editable.
		assertEquals("邮箱地址格式错误", ShadowToast.getTextOfLatestToast());
		assertTrue(mail.isEnabled());

		mail.setText("zw@example.cn");
		toggle.performClick();
		assertFalse(mail.isEnabled());
		String loginCode = ((BaseApplication) info.getApplication()).getLoginCode();
		// A valid address locks the field and is saved on the server, which is polled until it
		// matches.
		TestServer.waitFor(() -> "zw@example.cn".equals(new GetUserInfoService().getResult(loginCode).getMailAddress()));
	}

	@Test
	public void changePasswordRefusesMismatchThenWorksAtNextLogin() throws Exception {
		SharedPreferences sp = mMyGreengo.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// Saved auto-login data, so the test can check that the change erases it.
		sp.edit().putString("TEL_NO", "13800000001").putString("PASSWORD", "123456").putBoolean("AUTO_ISCHECK", true).commit();
		ChangePasswordActivity change = entry(R.id.ll_changePassword, ChangePasswordActivity.class);
		((EditText) change.findViewById(R.id.et_oldPwd)).setText("123456");
		((EditText) change.findViewById(R.id.et_newPwd)).setText("654321");
		((EditText) change.findViewById(R.id.et_againNewPwd)).setText("654312");
		change.findViewById(R.id.btn_changePwd).performClick();
		// A mismatched confirmation is refused locally with a toast.
		assertEquals("两次新密码输入内容不同", ShadowToast.getTextOfLatestToast());

		((EditText) change.findViewById(R.id.et_againNewPwd)).setText("654321");
		change.findViewById(R.id.btn_changePwd).performClick();
		TestServer.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(sp.contains("TEL_NO"));
		assertFalse(sp.getBoolean("AUTO_ISCHECK", true));
		// After the change the saved login is cleared, the new password logs in and the old one is
		// refused.
		assertNull(new LoginService().getResult("13800000001", "654321").getErrInfo());
		assertNotNull(new LoginService().getResult("13800000001", "123456").getErrInfo());
	}

	@Test
	public void handlingOrderOpensCurrentOrder() throws Exception {
		mMyGreengo.findViewById(R.id.ll_handlingOrder).performClick();
		Intent intent = shadowOf(mMyGreengo).getNextStartedActivity();
		assertEquals(BookInfoConfirmActivity.class.getName(), intent.getComponent().getClassName());
		// The order screen gets "MyGreenGo" in its "Activity" extra.
		assertEquals("MyGreenGo", intent.getStringExtra("Activity"));
		BookInfoConfirmActivity order = Robolectric.buildActivity(BookInfoConfirmActivity.class, intent).setup().get();
		TestServer.waitFor(() -> order.isFinishing());
		// With no rent, the order screen closes with a toast.
		assertEquals("您当前没有订单", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void orderListsShowTheirRents() throws Exception {
		ListView finished = loaded(entry(R.id.ll_finishOrder, RentListActivity.class), R.id.lv_rentList);
		// User 01 has three finished rents; the first row is rent 100004.
		assertEquals(3, finished.getCount());
		View first = row(finished, 0);
		assertEquals("100004", text(first, R.id.tv_rentId));
		assertEquals("已完成", text(first, R.id.tv_rentState));
		assertEquals("小绿(", text(first, R.id.tv_nickName));
		assertEquals("粤B·D12345", text(first, R.id.tv_carNo));
		assertEquals("纯电轿车", text(first, R.id.tv_carType));
		assertEquals("99.00", text(first, R.id.tv_rentSum));
		assertEquals("科技园南区3号停车场入口", text(first, R.id.tv_startKeyboxPlace));
		assertEquals("科技园南区3号停车场入口", text(first, R.id.tv_endKeyboxPlace));
		// Dates show any year and month, but always the 1st, from 08:00 to 12:00.
		assertTrue(text(first, R.id.tv_rentDateTime).matches("\\d{4}年\\d\\d月01日08:00---\\d{4}年\\d\\d月01日12:00"));

		ListView cancelled = loaded(entry(R.id.ll_cancelOrder, RentListActivity.class), R.id.lv_rentList);
		assertEquals(1, cancelled.getCount());
		assertEquals("100003", text(row(cancelled, 0), R.id.tv_rentId));
		assertEquals("已取消", text(row(cancelled, 0), R.id.tv_rentState));
		// The single cancelled rent shows its sum as "0".
		assertEquals("0", text(row(cancelled, 0), R.id.tv_rentSum));

		ListView month = loaded(entry(R.id.ll_nooutOrder, RentListActivity.class), R.id.lv_rentList);
		assertEquals(1, month.getCount());
		// The ll_nooutOrder entry lists only rent 100004.
		assertEquals("100004", text(row(month, 0), R.id.tv_rentId));
	}

	@Test
	public void billsThenOneBillsRents() throws Exception {
		OutOrderTypeActivity bills = entry(R.id.ll_outOrder, OutOrderTypeActivity.class);
		ListView list = loaded(bills, R.id.lv_outOrderType);
		// Three bills; the row at position 0 is unpaid and the row at position 1 is a paid month
		// of 90.00.
		assertEquals(3, list.getCount());
		assertEquals("未支付", text(row(list, 0), R.id.tv_orderType));
		View last = row(list, 1);
		assertTrue(text(last, R.id.tv_orderMonth).matches("\\d{4}年\\d\\d月"));
		assertEquals("90.00", text(last, R.id.tv_orderMoney));
		assertEquals("已支付", text(last, R.id.tv_orderType));

		// Clicking position 1 with id 1 opens the rent list for that bill, which holds only rent
		// 100002.
		list.performItemClick(last, 1, 1);
		ListView rents = loaded(open(bills, RentListActivity.class), R.id.lv_rentList);
		assertEquals(1, rents.getCount());
		assertEquals("100002", text(row(rents, 0), R.id.tv_rentId));
		assertEquals("大白(", text(row(rents, 0), R.id.tv_nickName));
	}

	@Test
	public void checkPasswordRefusesEachFieldInTurn() {
		ChangePasswordActivity change = entry(R.id.ll_changePassword, ChangePasswordActivity.class);
		// Each case is old, new and confirmation passwords plus the expected toast; the first
		// failing check in field order wins, and a confirmation with a non-ASCII character is
		// reported as a new-password format error.
		String[][] cases = {
				{"", "654321", "654321", "请输入旧密码"},
				{"12#456", "654321", "654321", "旧密码格式错误"},
				{"123456", "", "654321", "请输入新密码"},
				{"123456", "65 321", "654321", "新密码格式错误"},
				{"123456", "654321", "", "请再次输入新密码"},
				{"123456", "654321", "65432中", "新密码格式错误"}};
		for (String[] c : cases) {
			((EditText) change.findViewById(R.id.et_oldPwd)).setText(c[0]);
			((EditText) change.findViewById(R.id.et_newPwd)).setText(c[1]);
			((EditText) change.findViewById(R.id.et_againNewPwd)).setText(c[2]);
			change.findViewById(R.id.btn_changePwd).performClick();
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// No dialog appears in any case, so every refusal happens before any dialog is shown.
		assertNull(ShadowDialog.getLatestDialog());
	}
}
