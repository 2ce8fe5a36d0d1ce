/*
 * Drives the picture-upload screen through Robolectric the way a user reaches it: a logged-in user
 * taps an entry on IndexActivity, and the intent it starts builds UploadUserPicActivity. The pick
 * helper plays the chooser dialog, the picture source and the crop activity by handing results
 * back, so a test can fill either picture frame with a bitmap. The tests then check the full
 * upload against TestServer, that both pictures are required, and that a cancelled camera goes no
 * further. Every test begins from TestServer.reset() and a fresh login in openFromIndex.
 */
package com.king.greengo.activity.mygreengo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.king.greengo.R;
import com.king.greengo.TestServer;
import com.king.greengo.activity.IndexActivity;
import com.king.greengo.application.BaseApplication;
import com.king.greengo.service.LoginService;
import com.king.greengo.widget.ProgressHUD;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UploadUserPicActivityTest {

	/**
	 * The activity under test, rebuilt by openFromIndex before every test.
	 */
	private UploadUserPicActivity mUpload;

	/** Robolectric has no media provider; with targetSdk below 30 the camera intent's file output is scanned by it. */
	private static class MediaScan extends ContentProvider {
		@Override public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}
		@Override public boolean onCreate() { return true; }
		/**
		 * Query, type, insert, delete and update do nothing and return null or 0, so call is the
		 * only member that does anything.
		 */
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Before
	public void openFromIndex() throws Exception {
		TestServer.reset();
		// The provider is registered before any activity is built, so it is already in place when
		// a camera result arrives.
		Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
		// The phone number logged in here reappears in the upload file names and in the final
		// LoginService check.
		TestServer.logIn("13800000002", "123456");
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		index.findViewById(R.id.ll_myGreengo).performClick();
		// The intent IndexActivity started is reused to build the upload screen, so the screen
		// gets the same extras a real launch would give it.
		Intent intent = shadowOf(index).getNextStartedActivity();
		assertEquals(UploadUserPicActivity.class.getName(), intent.getComponent().getClassName());
		mUpload = Robolectric.buildActivity(UploadUserPicActivity.class, intent).setup().get();
	}

	/** Picks a picture with the given dialog item (0 camera, 1 gallery) and returns the crop result. */
	private Bitmap pick(int frame, int item, int width) {
		mUpload.findViewById(frame).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		Intent source = shadowOf(mUpload).getNextStartedActivity();
		Intent data = null;
		// The camera result is sent with null data, while the gallery result carries a content Uri
		// of one image.
		if (item == 0) {
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, source.getAction());
		} else {
			assertEquals(Intent.ACTION_PICK, source.getAction());
			data = new Intent().setData(Uri.parse("content://media/external/images/media/7"));
		}
		// Delivering the source result must make the activity start a crop intent, which the next
		// assert checks.
		shadowOf(mUpload).receiveResult(source, Activity.RESULT_OK, data);
		Intent crop = shadowOf(mUpload).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The bitmap sent as the crop's "data" extra is returned so callers can compare it with
		// what the frame's ImageView shows.
		Bitmap bitmap = Bitmap.createBitmap(width, 250, Bitmap.Config.ARGB_8888);
		shadowOf(mUpload).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));
		return bitmap;
	}

	@Test
	public void uploadsBothCroppedPicturesAndPutsUserInReview() throws Exception {
		// The first frame is filled from the gallery with a 400-wide bitmap and the second from
		// the camera with a 300-wide one, so both source paths are covered.
		Bitmap id = pick(R.id.fl_passport1, 1, 400);
		assertEquals(View.GONE, mUpload.findViewById(R.id.iv_uploadIocn1).getVisibility());
		assertEquals(id, ((BitmapDrawable) ((ImageView) mUpload.findViewById(R.id.iv_passport1)).getDrawable()).getBitmap());
		Bitmap licence = pick(R.id.fl_passport2, 0, 300);
		assertEquals(licence, ((BitmapDrawable) ((ImageView) mUpload.findViewById(R.id.iv_passport2)).getDrawable()).getBitmap());

		// Expected server files are named after the phone number and the picture index; deleting
		// them first makes the later length check prove this upload wrote them.
		File[] uploads = {new File(TestServer.dir(), "uploads/13800000002_1.jpg"), new File(TestServer.dir(), "uploads/13800000002_2.jpg")};
		uploads[0].delete();
		uploads[1].delete();
		mUpload.findViewById(R.id.bt_upload).performClick();
		// waitFor is needed because the activity finishes only after the server has answered.
		TestServer.waitFor(() -> mUpload.isFinishing());
		assertEquals(IndexActivity.class.getName(), shadowOf(mUpload).getNextStartedActivity().getComponent().getClassName());
		assertEquals("证件已上传。审核期间无法预约车辆", ShadowToast.getTextOfLatestToast());
		// The local status becomes "1", while the user status read back from the server below is
		// "3".
		assertEquals("1", ((BaseApplication) mUpload.getApplication()).getStatus());
		assertTrue(uploads[0].length() > 0 && uploads[1].length() > 0);
		assertEquals("3", new LoginService().getResult("13800000002", "123456").getUserStatus());
	}

	@Test
	public void uploadNeedsBothPictures() throws Exception {
		mUpload.findViewById(R.id.bt_upload).performClick();
		assertEquals("请选择身份证照片", ShadowToast.getTextOfLatestToast());
		pick(R.id.fl_passport1, 1, 400);
		mUpload.findViewById(R.id.bt_upload).performClick();
		assertEquals("请选择驾驶证照片", ShadowToast.getTextOfLatestToast());
		// A missing picture stops the click before any ProgressHUD is shown.
		assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressHUD);
	}

	@Test
	public void cancelledCameraStartsNoCrop() {
		mUpload.findViewById(R.id.fl_passport1).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// A RESULT_CANCELED from the camera must start nothing, so the next started activity is
		// null rather than a crop intent.
		shadowOf(mUpload).receiveResult(shadowOf(mUpload).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(mUpload).getNextStartedActivity());
	}
}
