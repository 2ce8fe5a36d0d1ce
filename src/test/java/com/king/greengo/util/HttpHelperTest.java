/*
 * Checks HttpHelper.getURLBitmap against TestServer: a PNG asked for at 96 by 60 comes back 60
 * pixels high, and a body that is not an image gives null. NATIVE graphics mode makes Robolectric
 * really decode and scale the image.
 */
package com.king.greengo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import com.king.greengo.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HttpHelperTest {

	@Test
	public void scaledDownloadKeptAndNonImageGivesNull() throws Exception {
		TestServer.start();
		// The host comes from the greengo.httpPath system property, and requests go over https.
		String host = "https://" + System.getProperty("greengo.httpPath");
		Bitmap same = HttpHelper.getURLBitmap(host + "/ecrentimages/car_green.png", 96, 60);
		// The scaled bitmap handed back must not already be recycled.
		assertFalse(same.isRecycled());
		assertEquals(60, same.getHeight());
		assertNull(HttpHelper.getURLBitmap(host + "/files/greengo.apk", 96, 60));
	}
}
