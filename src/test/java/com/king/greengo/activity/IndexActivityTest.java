/*
 * Tests the index screen's tiles and side menu against TestServer. The tiles send a logged-out
 * user to LoginActivity, and send a logged-in user to the target screen or to picture upload. The
 * side menu offers logout, and after a pause and resume it switches to a login entry.
 */
package com.king.greengo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.king.greengo.R;
import com.king.greengo.TestServer;
import com.king.greengo.activity.mygreengo.MyGreengoActivity;
import com.king.greengo.activity.mygreengo.UploadUserPicActivity;
import com.king.greengo.application.BaseApplication;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {

	@Before
	public void setUp() throws Exception {
		// Each test starts from the server's initial data.
		TestServer.reset();
	}

	private static String next(IndexActivity index) {
		// Removes the next started intent from Robolectric's queue and returns its target class
		// name; this throws if nothing was started.
		return shadowOf(index).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void tilesNeedLoginAndPictures() throws Exception {
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		index.findViewById(R.id.ll_myGreengo).performClick();
		Intent intent = shadowOf(index).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		// The clicked tile's id travels to the login screen as the "rID" extra.
		assertEquals(R.id.ll_myGreengo, intent.getIntExtra("rID", 0));

		// Logging in through TestServer takes effect on the next click without rebuilding the
		// activity.
		TestServer.logIn("13800000001", "123456");
		index.findViewById(R.id.ll_myGreengo).performClick();
		assertEquals(MyGreengoActivity.class.getName(), next(index));

		TestServer.logIn("13800000002", "123456");
		index.findViewById(R.id.ll_officialCar).performClick();
		// User 13800000002 is routed to picture upload instead of the tile's screen.
		assertEquals(UploadUserPicActivity.class.getName(), next(index));
	}

	@Test
	public void sideMenuLogsOut() throws Exception {
		BaseApplication app = TestServer.logIn("13800000001", "123456");
		SharedPreferences sp = app.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// Saved auto-login data, so the test can check that logout erases it.
		sp.edit().putString("TEL_NO", "13800000001").putString("PASSWORD", "123456").putBoolean("AUTO_ISCHECK", true).commit();
		ActivityController<IndexActivity> controller = Robolectric.buildActivity(IndexActivity.class).setup();
		IndexActivity index = controller.get();
		View menu = index.findViewById(R.id.menu_list);
		assertFalse(menu.isShown());
		index.findViewById(R.id.ib_back).performClick();
		// The ib_back button shows the side menu.
		assertTrue(menu.isShown());
		ListView list = (ListView) menu;
		// When logged in, menu item 0 is "注销".
		assertEquals("注销", ((Map<?, ?>) list.getAdapter().getItem(0)).get("title"));

		shadowOf(list).performItemClick(0);
		assertFalse(menu.isShown());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs work posted to the main looper by the dialog's confirm action before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LoginActivity.class.getName(), next(index));
		assertEquals("", app.getLoginCode());
		// Logout clears the login code to "" and removes all three saved keys.
		assertFalse(sp.contains("TEL_NO") || sp.contains("PASSWORD") || sp.contains("AUTO_ISCHECK"));

		// Pause and resume rebuild the menu for the logged-out state.
		controller.pause().resume();
		assertEquals("登录", ((Map<?, ?>) list.getAdapter().getItem(0)).get("title"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(list).performItemClick(0);
		assertEquals(LoginActivity.class.getName(), next(index));
		// When logged out, item 0 opens LoginActivity directly; the latest dialog is still the old
		// one, so no new confirm dialog appeared.
		assertTrue(dialog == ShadowAlertDialog.getLatestAlertDialog());
	}
}
