/*
 * Exercises the update check in IndexActivity's side menu against TestServer. When the server has
 * a newer version, the test accepts the prompt and expects the apk to be downloaded into the files
 * dir, the progress bar to reach 100 and the installer intent to start. When the versions match,
 * only a toast appears. Both paths finish asynchronously, so each test waits with
 * TestServer.waitFor before asserting.
 */
package com.king.greengo.updateservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.king.greengo.R;
import com.king.greengo.TestServer;
import com.king.greengo.activity.IndexActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The side menu's update check against the server's version. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

	/**
	 * A fresh IndexActivity, built in setUp after TestServer.reset().
	 */
	private IndexActivity mIndex;

	@Before
	public void setUp() throws Exception {
		TestServer.reset();
		mIndex = Robolectric.buildActivity(IndexActivity.class).setup().get();
	}

	private void checkUpdate() {
		// Position 3 of the menu list is the entry that starts the update check.
		shadowOf((ListView) mIndex.findViewById(R.id.menu_list)).performItemClick(3);
	}

	@Test
	public void newerVersionIsDownloadedAndHandedToInstaller() throws Exception {
		checkUpdate();
		TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("立即更新", ask.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// peekNextStartedActivity leaves the intent queued, so getNextStartedActivity can still
		// read it after the wait.
		TestServer.waitFor(() -> shadowOf(mIndex).peekNextStartedActivity() != null);

		Intent install = shadowOf(mIndex).getNextStartedActivity();
		File apk = new File(mIndex.getFilesDir(), "greengo.apk");
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The downloaded file must match the server's apk byte for byte.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/greengo.apk")), Files.readAllBytes(apk.toPath()));
		assertEquals(100, ((ProgressBar) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.progress)).getProgress());
	}

	@Test
	public void sameVersionHasNothingToUpdate() throws Exception {
		// Setting the installed versionName to "1.1" makes it equal the server's version, so no
		// dialog should appear.
		shadowOf(mIndex.getPackageManager()).getInternalMutablePackageInfo(mIndex.getPackageName()).versionName = "1.1";
		checkUpdate();
		TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("没有可以更新的版本", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
