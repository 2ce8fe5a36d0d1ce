/*
 * Tests LoadingActivity's routing at startup. The helper launch writes a saved login, or clears
 * it, into shared preferences, waits for the splash screen to finish and collects the simple class
 * names of the screens it started. Each test compares those names with the expected route for one
 * kind of user.
 */
package com.king.greengo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.king.greengo.TestServer;
import com.king.greengo.activity.mygreengo.UploadUserPicActivity;
import com.king.greengo.application.BaseApplication;
import com.king.greengo.service.BookCarService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

	@Before
	public void setUp() throws Exception {
		TestServer.reset();
	}

	/** Starts the app with a saved login (or none) and returns the screens it opened. */
	private List<String> launch(String telNo, String password) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Marks the guide as already seen, so the splash screen does not route to
		// NavigationActivity.
		app.getSharedPreferences("GREENGO", Context.MODE_PRIVATE).edit().putBoolean("IsFirst", false).commit();
		// AUTO_ISCHECK is true only when a number is given; putString with null removes that key.
		app.getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit().putBoolean("AUTO_ISCHECK", telNo != null)
				.putString("TEL_NO", telNo).putString("PASSWORD", password).commit();
		LoadingActivity loading = Robolectric.setupActivity(LoadingActivity.class);
		TestServer.waitFor(() -> loading.isFinishing());
		List<String> started = new ArrayList<String>();
		// Each popped intent is put at the front, so the list is the reverse of the order
		// Robolectric hands them back; the regex strips the package, e.g.
		// "com.king.greengo.activity.IndexActivity" becomes "IndexActivity".
		for (Intent i; (i = shadowOf(loading).getNextStartedActivity()) != null;) {
			started.add(0, i.getComponent().getClassName().replaceAll(".*\\.", ""));
		}
		return started;
	}

	@Test
	public void backOnSplashOpensNothing() throws Exception {
		LoadingActivity loading = Robolectric.setupActivity(LoadingActivity.class);
		loading.onBackPressed();
		// Sleeping 2500 ms and then idling the main looper lets any delayed start run before the
		// check.
		Thread.sleep(2500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(loading).getNextStartedActivity());
	}

	@Test
	public void savedLoginLogsInToIndex() throws Exception {
		assertEquals(Arrays.asList("IndexActivity"), launch("13800000005", "123456"));
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		assertNotNull(app.getLoginCode());
		// The auto-login fills the application's login code and user name.
		assertEquals("陈杰", app.getUserNameStr());
	}

	@Test
	public void savedLoginWithoutPicturesGoesToUpload() throws Exception {
		assertEquals(Arrays.asList("IndexActivity", UploadUserPicActivity.class.getSimpleName()), launch("13800000002", "123456"));
	}

	@Test
	public void wrongSavedPasswordLandsOnLogin() throws Exception {
		// A refused saved login opens IndexActivity and then LoginActivity, shows the server's
		// error and leaves the login code null.
		assertEquals(Arrays.asList("IndexActivity", "LoginActivity"), launch("13800000001", "654321"));
		assertEquals("手机号码或密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(((BaseApplication) RuntimeEnvironment.getApplication()).getLoginCode());
	}

	@Test
	public void routesByStatusAndCurrentRent() throws Exception {
		assertEquals(Arrays.asList("IndexActivity"), launch(null, null));
		assertEquals(Arrays.asList("IndexActivity"), launch("13800000003", "123456"));
		assertEquals("您有账单未支付，无法预约车辆。请尽快完成支付", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("IndexActivity"), launch("13800000004", "123456"));
		// Users 03 and 04 stay on IndexActivity, and the toast explains why they cannot book.
		assertEquals("您的身份证和驾照正在审核中，无法预约车辆", ShadowToast.getTextOfLatestToast());

		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long now = System.currentTimeMillis();
		String code = TestServer.logIn("13800000005", "123456").getLoginCode();
		// Books C01 one hour ahead with "K01" among the arguments; with a rent open, the next
		// launch also opens BookInfoConfirmActivity.
		assertNull(new BookCarService().getResult(code, "C01", f.format(new Date(now + 3600000)), f.format(new Date(now + 7200000)),
				"1", "K01", "", "", "0", "", "0", "", "", "", "", "", "").getErrInfo());
		assertEquals(Arrays.asList("IndexActivity", "BookInfoConfirmActivity"), launch("13800000005", "123456"));
	}
}
