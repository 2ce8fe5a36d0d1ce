/*
 * Checks the first launch: with no IsFirst flag saved, the splash screen opens the guide, and the
 * guide's start view opens IndexActivity and stores IsFirst as false.
 */
package com.king.greengo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.king.greengo.R;
import com.king.greengo.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigationActivityTest {

	@Test
	public void firstLaunchShowsGuideThenIndex() throws Exception {
		// No reset or saved preferences here, so IsFirst is absent and the guide is chosen.
		LoadingActivity loading = Robolectric.setupActivity(LoadingActivity.class);
		TestServer.waitFor(() -> loading.isFinishing());
		Intent guide = shadowOf(loading).getNextStartedActivity();
		assertEquals(NavigationActivity.class.getName(), guide.getComponent().getClassName());

		NavigationActivity navigation = Robolectric.buildActivity(NavigationActivity.class, guide).setup().get();
		navigation.findViewById(R.id.iv_startView).performClick();
		assertEquals(IndexActivity.class.getName(), shadowOf(navigation).getNextStartedActivity().getComponent().getClassName());
		assertFalse(navigation.getSharedPreferences("GREENGO", Context.MODE_PRIVATE).getBoolean("IsFirst", true));
	}
}
