/*
 * Opens the default camera on resume and sends every preview frame to a QR reader; the first frame
 * that decodes ends the activity with RESULT_OK and the decoded text under "result". The surface
 * callbacks and onResume share mHasSurface and mCamera, so the preview display is attached by
 * whichever of the two happens second. The camera is released on pause and right after a
 * successful decode. Its frame callback is cleared before release so no further frames arrive.
 */
package com.king.greengo.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.king.greengo.R;

import java.io.IOException;

/**
 * 二维码扫描：相机预览的每一帧交给zxing识别，识别成功后以"result"返回扫描到的内容
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private SurfaceView mSv_preview;
	private SurfaceHolder mHolder;
	/**
	 * Set true by surfaceCreated and false by surfaceDestroyed; onResume reads it to decide
	 * whether it can attach the display now.
	 */
	private boolean mHasSurface = false;
	private Camera mCamera;
	/**
	 * Read once each time the camera opens; onPreviewFrame uses these to read the frame bytes, so
	 * the frame buffer must match this size.
	 */
	private int mPreviewWidth;
	private int mPreviewHeight;
	private QRCodeReader mReader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		mSv_preview = (SurfaceView) findViewById(R.id.preview_view);
		mHolder = mSv_preview.getHolder();
		mHolder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mCamera = Camera.open();
		Camera.Size size = mCamera.getParameters().getPreviewSize();
		mPreviewWidth = size.width;
		mPreviewHeight = size.height;
		mCamera.setPreviewCallback(this);
		// If the surface is not created yet, surfaceCreated attaches the display when it is.
		if (mHasSurface) {
			setPreviewDisplay();
		}
		mCamera.startPreview();
	}

	@Override
	protected void onPause() {
		super.onPause();
		releaseCamera();
	}

	private void setPreviewDisplay() {
		try {
			mCamera.setPreviewDisplay(mHolder);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void releaseCamera() {
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mHasSurface = true;
		// mCamera is null while paused; in that case onResume attaches the display later.
		if (mCamera != null) {
			setPreviewDisplay();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		mHolder = holder;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mHasSurface = false;
	}

	// 识别一帧NV21格式的预览图像
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The crop covers the whole frame (left 0, top 0, full width and height) with no
		// horizontal flip. Only the first width*height bytes of an NV21 frame, the luminance
		// plane, are used.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data,
				mPreviewWidth, mPreviewHeight, 0, 0, mPreviewWidth, mPreviewHeight, false);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
		try {
			Result result = mReader.decode(bitmap);
			// Releasing before finish clears the frame callback, so a later frame cannot decode
			// again and set a second result.
			releaseCamera();
			Intent intent = new Intent();
			intent.putExtra("result", result.getText());
			setResult(RESULT_OK, intent);
			finish();
		} catch (ReaderException e) {
			// 这一帧没有识别到二维码，等待下一帧
		}
	}
}
