/*
 * Launches LoadingActivity under Robolectric and waits for it to finish. It then builds each
 * activity the loading screen started, from its intent, and prints that screen's class name and
 * the visible text in its view tree.
 */
package com.king.greengo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.king.greengo.activity.LoadingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Starts the app from its launcher and prints the screen it reaches: mvn test -Dtest=StartApp. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		ActivityController<LoadingActivity> loading = Robolectric.buildActivity(LoadingActivity.class).setup();
		// waitFor keeps idling the main looper, so delayed or background work in the loading
		// screen gets to finish it.
		TestServer.waitFor(() -> loading.get().isFinishing());
		Intent next;
		// Only intents started by the loading screen are drained; activities that the printed
		// screens start themselves are not followed.
		while ((next = shadowOf(loading.get()).getNextStartedActivity()) != null) {
			Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			shadowOf(screen.getMainLooper()).idle();
			System.out.println("Screen: " + screen.getClass().getSimpleName());
			print(screen.getWindow().getDecorView());
		}
	}

	private static void print(View view) {
		// Returning here for INVISIBLE or GONE also skips every child of that view.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons and EditTexts are TextViews too, so their labels and contents print as well.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
