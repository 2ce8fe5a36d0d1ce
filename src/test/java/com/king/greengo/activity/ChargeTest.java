/*
 * Robolectric tests for the charging flow, run against TestServer. A logged-in user rents a car,
 * taps the charging tile on the index screen, scans a QR code in MipcaActivityCapture and lands on
 * ChargingActivity. Further tests cover refusals, stopping the charge and returning the car. setUp
 * resets the server, logs in and registers a camera. The helpers book cars through the app's
 * services directly, build synthetic preview frames and read the car's charge status back from the
 * server.
 */
package com.king.greengo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.king.greengo.R;
import com.king.greengo.TestServer;
import com.king.greengo.service.BookCarService;
import com.king.greengo.service.GetCurrentRentAndCarInfoService;
import com.king.greengo.service.TakeCarService;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import pl.droidsonroids.gif.GifDrawable;

/** Scan to charge and the charging screen. */
@RunWith(RobolectricTestRunner.class)
public class ChargeTest {

	/**
	 * Code from the login in setUp, reused by every service call the helpers make.
	 */
	private String mLoginCode;

	@Before
	public void setUp() throws Exception {
		// Resetting before the login makes each test start from the server's initial data, so
		// rents and charge states from another test cannot leak in.
		TestServer.reset();
		mLoginCode = TestServer.logIn("13800000005", "123456").getLoginCode();
		// Registers camera 0 with Robolectric's camera shadow, so the scan activity has a camera
		// to open in the tests that build it.
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
	}

	// Books the car through the app's service, starting in 5 minutes; take=true also takes it.
	private void rent(String carId, boolean take) {
		// Start and end times are sent to the booking service as text in this pattern.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long now = System.currentTimeMillis();
		// Start is now + 300000 ms (5 minutes) and end is now + 7200000 ms (2 hours); a non-null
		// error info means the booking was refused and fails the test at once.
		assertNull(new BookCarService().getResult(mLoginCode, carId, f.format(new Date(now + 300000)), f.format(new Date(now + 7200000)),
				"1", "", "", "", "0", "", "0", "", "", "", "", "", "").getErrInfo());
		if (take) {
			// Takes the car with the bar code of the current rent as read back from the server;
			// the result is not checked.
			new TakeCarService().getResult(mLoginCode, new GetCurrentRentAndCarInfoService().getResult(mLoginCode).getBarCode());
		}
	}

	/**
	 * Charge status of the current rent's car on the server; the tests expect "1" after charging
	 * starts and "0" after a refusal or a stop.
	 */
	private String chargeStatus() {
		return new GetCurrentRentAndCarInfoService().getResult(mLoginCode).getCarVo().getChargeStatus();
	}

	// An NV21 640x480 preview frame: the QR code's modules in the Y plane, grey chroma.
	private static byte[] frame(String text) throws Exception {
		// NV21 layout: 640*480 luma bytes plus half as many interleaved chroma bytes, 460800 bytes
		// in total.
		byte[] data = new byte[640 * 480 * 3 / 2];
		// 128 is neutral chroma; the luma part of this fill is overwritten below.
		Arrays.fill(data, (byte) 128);
		// A null text gives an all-clear matrix, which is a plain white frame with no code in it.
		BitMatrix qr = text == null ? new BitMatrix(640, 480) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 640, 480);
		for (int y = 0; y < 480; y++) {
			for (int x = 0; x < 640; x++) {
				// Dark modules become luma 0 and light ones 255, row by row over the first 640*480
				// bytes.
				data[y * 640 + x] = (byte) (qr.get(x, y) ? 0 : 255);
			}
		}
		return data;
	}

	private static ShadowCamera camera(MipcaActivityCapture capture) {
		// Reads the activity's private mCamera field by reflection and wraps it in its shadow, so
		// the test can feed preview frames and check release.
		return shadowOf((Camera) ReflectionHelpers.getField(capture, "mCamera"));
	}

	private static boolean showsGif(Activity activity, int gif) throws Exception {
		GifDrawable shown = (GifDrawable) ((ImageView) activity.findViewById(R.id.giv_gif)).getDrawable();
		// Compares pixels of the shown drawable's bitmap with those of a fresh GifDrawable decoded
		// from the expected resource.
		return shown.getBitmap().sameAs(new GifDrawable(activity.getResources(), gif).getBitmap());
	}

	private IndexActivity clickCharging() throws Exception {
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		index.findViewById(R.id.ll_charging).performClick();
		// The charging tile reaches the server off the main thread, so this polls; peek leaves the
		// intent queued for the caller.
		TestServer.waitFor(() -> shadowOf(index).peekNextStartedActivity() != null);
		return index;
	}

	@Test
	public void scannedCodeStartsChargingAndOpensChargingScreen() throws Exception {
		rent("C01", true);
		IndexActivity index = clickCharging();
		Intent scan = shadowOf(index).getNextStartedActivity();
		assertEquals(MipcaActivityCapture.class.getName(), scan.getComponent().getClassName());
		MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class, scan).setup().get();
		// A frame carrying "KEY01" is decoded by the capture screen, which finishes with RESULT_OK
		// and the text in the "result" extra.
		camera(capture).invokePreviewCallback(frame("KEY01"));
		assertTrue(capture.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		assertEquals("KEY01", shadowOf(capture).getResultIntent().getStringExtra("result"));

		// Delivers the scan result to the index as the framework would; the index then asks the
		// server to start charging, asynchronously.
		shadowOf(index).receiveResult(scan, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
		TestServer.waitFor(() -> shadowOf(index).peekNextStartedActivity() != null);
		assertEquals("车辆开始充电", ShadowToast.getTextOfLatestToast());
		assertEquals(ChargingActivity.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
		assertEquals("1", chargeStatus());
	}

	@Test
	public void frameWithoutCodeKeepsScannerOpenAndPauseReleasesCamera() throws Exception {
		ActivityController<MipcaActivityCapture> controller = Robolectric.buildActivity(MipcaActivityCapture.class).setup();
		MipcaActivityCapture capture = controller.get();
		ShadowCamera camera = camera(capture);
		// A blank frame decodes to nothing, so the scanner stays open.
		camera.invokePreviewCallback(frame(null));
		assertFalse(capture.isFinishing());
		controller.pause();
		// The shadow was taken before pause, so the release is checked on the same camera object.
		assertTrue(camera.isReleased());
	}

	@Test
	public void chargingCarGoesStraightToChargingScreen() throws Exception {
		// C04 is booked but not taken; the tile then opens ChargingActivity directly instead of
		// the scanner.
		rent("C04", false);
		IndexActivity index = clickCharging();
		assertEquals(ChargingActivity.class.getName(), shadowOf(index).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void refusalsShowServerMessage() throws Exception {
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		index.findViewById(R.id.ll_charging).performClick();
		// With no rent, the server's refusal arrives as a toast; waitFor polls until that text
		// shows.
		TestServer.waitFor(() -> "您当前没有订单".equals(ShadowToast.getTextOfLatestToast()));

		rent("C01", true);
		index.findViewById(R.id.ll_charging).performClick();
		TestServer.waitFor(() -> shadowOf(index).peekNextStartedActivity() != null);
		Intent scan = shadowOf(index).getNextStartedActivity();
		// Hands back a scan result without the camera; "KEY02" does not match the C01 rent.
		shadowOf(index).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "KEY02"));
		TestServer.waitFor(() -> "二维码与当前订单车辆不符".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(index).getNextStartedActivity());
		assertEquals("0", chargeStatus());
	}

	@Test
	public void stopChargeClosesScreenAndCarStopsCharging() throws Exception {
		rent("C04", true);
		ChargingActivity charging = Robolectric.buildActivity(ChargingActivity.class).setup().get();
		assertTrue(showsGif(charging, R.drawable.b));
		charging.findViewById(R.id.btn_uncharging).performClick();
		// The screen finishes only after the server confirms the stop.
		TestServer.waitFor(charging::isFinishing);
		assertEquals("车辆断电成功", ShadowToast.getTextOfLatestToast());
		assertEquals("0", chargeStatus());

		ChargingActivity again = Robolectric.buildActivity(ChargingActivity.class).setup().get();
		again.findViewById(R.id.btn_uncharging).performClick();
		TestServer.waitFor(() -> "车辆未在充电".equals(ShadowToast.getTextOfLatestToast()));
		// A second stop on a car that is not charging is refused, and the screen stays open.
		assertFalse(again.isFinishing());
	}

	@Test
	public void returnCarOpensBackCarScreenWithKeyGif() throws Exception {
		ChargingActivity charging = Robolectric.buildActivity(ChargingActivity.class).setup().get();
		charging.findViewById(R.id.btn_returnCar).performClick();
		// The return-car button starts BackCarActivity at once, with no server wait and no login.
		Intent next = shadowOf(charging).getNextStartedActivity();
		assertEquals(BackCarActivity.class.getName(), next.getComponent().getClassName());
		BackCarActivity back = Robolectric.buildActivity(BackCarActivity.class, next).setup().get();
		assertTrue(showsGif(back, R.drawable.keyflush));
	}
}
