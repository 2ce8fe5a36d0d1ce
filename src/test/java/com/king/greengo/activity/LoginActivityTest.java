/*
 * Tests LoginActivity against TestServer. The helper open reaches the page through an index tile
 * while logged out, and logIn fills the form, taps the button and waits for either success or a
 * toast. The tests cover saving and forgetting the login, refusals of bad input, routing by user
 * status and the password reset by SMS.
 */
package com.king.greengo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.king.greengo.R;
import com.king.greengo.TestServer;
import com.king.greengo.activity.mygreengo.UploadUserPicActivity;
import com.king.greengo.application.BaseApplication;
import com.king.greengo.service.LoginService;

import java.nio.file.Files;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private BaseApplication app;
	/**
	 * Kept so the test can pause and resume the index after a login and read its rebuilt menu.
	 */
	private ActivityController<IndexActivity> mIndex;

	@Before
	public void setUp() throws Exception {
		TestServer.reset();
		app = (BaseApplication) RuntimeEnvironment.getApplication();
	}

	/** Opens the login page as a user does: an Index tile while logged out. */
	private LoginActivity open() {
		mIndex = Robolectric.buildActivity(IndexActivity.class).setup();
		IndexActivity index = mIndex.get();
		index.findViewById(R.id.ll_officialCar).performClick();
		Intent intent = shadowOf(index).getNextStartedActivity();
		return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	private void logIn(LoginActivity login, String telNo, String password, boolean remember) throws Exception {
		((EditText) login.findViewById(R.id.edtTelNo)).setText(telNo);
		((EditText) login.findViewById(R.id.edtPwd)).setText(password);
		((CheckBox) login.findViewById(R.id.chkboxAutoLogin)).setChecked(remember);
		// Counting toasts first lets the wait end on a refusal as well as on success; the same
		// page is reused across failing attempts, and each of them raises a new toast.
		int toasts = ShadowToast.shownToastCount();
		login.findViewById(R.id.bt_login).performClick();
		TestServer.waitFor(() -> login.isFinishing() || ShadowToast.shownToastCount() > toasts);
	}

	@Test
	public void logInRemembersLogin() throws Exception {
		LoginActivity login = open();
		logIn(login, "13800000001", "123456", true);
		assertTrue(login.isFinishing());
		SharedPreferences sp = login.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		assertTrue(sp.getBoolean("AUTO_ISCHECK", false));
		assertEquals("13800000001", sp.getString("TEL_NO", ""));
		assertEquals("123456", sp.getString("PASSWORD", ""));
		// The login code has 32 characters and is also saved as LOGINID.
		assertEquals(32, app.getLoginCode().length());
		assertEquals(app.getLoginCode(), sp.getString("LOGINID", ""));
		mIndex.pause().resume();
		ListView menu = (ListView) mIndex.get().findViewById(R.id.menu_list);
		assertEquals("注销", ((Map<?, ?>) menu.getAdapter().getItem(0)).get("title"));
	}

	@Test
	public void refusesBadInput() throws Exception {
		LoginActivity login = open();
		// A phone number of a single space is refused as missing.
		logIn(login, " ", "123456", true);
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		logIn(login, "13800000001", "", true);
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		logIn(login, "13800000001", "111111", true);
		assertEquals("手机号码或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertNull(app.getLoginCode());
		// Failed attempts save nothing, not even the remember flag.
		assertFalse(login.getSharedPreferences("userInfo", Context.MODE_PRIVATE).contains("AUTO_ISCHECK"));
	}

	@Test
	public void routesByStatusAndForgetsLogin() throws Exception {
		app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putString("TEL_NO", "13800000002")
				.putString("PASSWORD", "123456").putBoolean("AUTO_ISCHECK", true).commit();
		LoginActivity login = open();
		// Saved credentials prefill the phone field.
		assertEquals("13800000002", ((EditText) login.findViewById(R.id.edtTelNo)).getText().toString());
		logIn(login, "13800000002", "123456", false);
		assertEquals(UploadUserPicActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		SharedPreferences sp = login.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// Logging in with remember unchecked sets AUTO_ISCHECK false and removes the saved number.
		assertFalse(sp.getBoolean("AUTO_ISCHECK", true));
		assertFalse(sp.contains("TEL_NO"));

		login = open();
		logIn(login, "13800000004", "123456", false);
		assertTrue(login.isFinishing());
		assertEquals("您的身份证和驾照正在审核中，无法预约车辆", ShadowToast.getTextOfLatestToast());
		// User 04's login closes the page with the review toast and starts no other screen.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void resetPassword() throws Exception {
		LoginActivity login = open();
		login.findViewById(R.id.tv_resetPwd).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.et_myUserName)).setText("13800000009");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("该手机号码未注册", ShadowToast.getTextOfLatestToast());

		login.findViewById(R.id.tv_resetPwd).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.et_myUserName)).setText("13800000001");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestServer.waitFor(() -> "重置成功".equals(ShadowToast.getTextOfLatestToast()));
		// The new password is read from the server log: six digits after the text of an SMS to
		// this number.
		Matcher sms = Pattern.compile("SMS to 13800000001: \\D*(\\d{6})").matcher(new String(Files.readAllBytes(
				TestServer.dir().toPath().resolve("server.log")), "UTF-8"));
		String password = null;
		// The loop keeps the last match, so an earlier SMS in the same log is not used; if none is
		// found the password stays null and the login check fails.
		while (sms.find()) {
			password = sms.group(1);
		}
		assertNull(new LoginService().getResult("13800000001", password).getErrInfo());
	}
}
