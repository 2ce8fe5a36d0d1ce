/*
 * Lets the user supply two document photos, each from the camera or the gallery, and uploads them
 * one after the other. Tapping a slot records which slot (1 or 2) is active and opens a
 * camera/gallery chooser. Either source leads into a system crop step at 8:5, which returns a
 * bitmap that is saved as a JPEG in the app's files directory and shown in that slot. The upload
 * button sends the first photo with index 1, and the task's success callback then sends the second
 * with index 2. After both succeed, the application status is set to "1" and the user goes to
 * IndexActivity.
 */
package com.king.greengo.activity.mygreengo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.king.greengo.R;
import com.king.greengo.activity.IndexActivity;
import com.king.greengo.application.BaseApplication;
import com.king.greengo.service.HttpClientService;
import com.king.greengo.service.UploadUserPicService;
import com.king.greengo.util.CommonUtil;
import com.king.greengo.util.ToastShowMessage;
import com.king.greengo.widget.ProgressHUD;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UploadUserPicActivity extends Activity {

	private ImageButton mImgBtnBack;
	private TextView mTitle;
	private Context mContext;
	private BaseApplication myApplication;
	private ImageView mIv_passport1, mIv_passport2, mIv_uploadIcon1,
			mIv_uploadIcon2;
	private SharedPreferences sp;
	private int mScWidth, mScHeight;
	public static final String IMAGE_UNSPECIFIED = "image/*";
	private String mLoginCode;
	private String flag_layout;
	private ProgressHUD mProgressHUD;
	/**
	 * Request codes for startActivityForResult; onActivityResult uses them to tell the camera,
	 * gallery and crop results apart.
	 */
	private int PHOTOHRAPH = 0;// 拍照
	private int PHOTOZOOM = 1; // 缩放
	private int PHOTORESOULT = 2;// 结果
	/**
	 * Set to 1 or 2 when a slot is tapped; later decides which preview and which path field the
	 * cropped photo fills.
	 */
	private int position = 1;// 触发点
	/**
	 * Upload stage: 2 means the first photo is in flight and its success starts the second; 1
	 * means the second is in flight and its success ends the flow.
	 */
	private int mPicNo = 2;// 上传序号
	/**
	 * The camera writes its full-size output under external storage (fPhoto); cropped JPEGs go to
	 * the app's internal files directory (fPicDir).
	 */
	private File fPhoto, mCurrentPhotoFile, fPicDir;
	private Parcelable photo;
	/**
	 * Both must be non-empty before the upload button starts a task.
	 */
	private String mPicPath1, mPicPath2;
	private UploadUserPicTask mUploadUserPicTask,mUploadUserPicTask2;
	private Intent intentP;
	private AlertDialog.Builder mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_user_pic);
		mContext = this;
		myApplication = (BaseApplication) getApplication();
		mLoginCode = myApplication.getLoginCode();
		sp = mContext.getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		mScWidth = CommonUtil.getScreenWidth(mContext);
		mScHeight = CommonUtil.getScreenHeight(mContext);
		initView();
	}

	private void initView() {
		mTitle = (TextView) findViewById(R.id.tv_title);
		mTitle.setText("上传证件");
		mImgBtnBack = (ImageButton) findViewById(R.id.ib_back);
		mImgBtnBack.setImageResource(R.drawable.icon_back);
		// mkdirs creates the whole path if missing, so the camera has a folder to write into.
		fPhoto = new File(Environment.getExternalStorageDirectory()
				+ "/MyGreenGo/temp/");
		if (!fPhoto.exists()) {
			fPhoto.mkdirs();
		}
		fPicDir = new File(getFilesDir(), "temp");
		if (!fPicDir.exists()) {
			fPicDir.mkdirs();
		}
		mIv_passport1 = (ImageView) findViewById(R.id.iv_passport1);
		mIv_passport2 = (ImageView) findViewById(R.id.iv_passport2);
		mIv_uploadIcon1 = (ImageView) findViewById(R.id.iv_uploadIocn1);
		mIv_uploadIcon2 = (ImageView) findViewById(R.id.iv_uploadIocn2);
		// Item index 0 opens the camera and index 1 opens the gallery.
		mDialog = new AlertDialog.Builder(this)
				.setTitle("选择类型")
				.setItems(new String[] { "拍照", "图库" },
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int position) {
								switch (position) {
								case 0:
									takePhoto();
									break;
								case 1:
									Toast.makeText(mContext, "图库",
											Toast.LENGTH_SHORT).show();
									Intent intentPic = new Intent(
											Intent.ACTION_PICK, null);
									intentPic
											.setDataAndType(
													MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
													UploadUserPicActivity.IMAGE_UNSPECIFIED);
									// Uses PHOTOZOOM as the request code, so the picked image's
									// URI goes straight into the crop step.
									startActivityForResult(intentPic,
											PHOTOZOOM);
									break;
								default:
									break;
								}
							}
						}).setNegativeButton("取消", null);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fl_passport1:
			mDialog.show();
			// The dialog does not block, so position is already set by the time the user picks a
			// source.
			position = 1;
			break;
		case R.id.fl_passport2:
			mDialog.show();
			position = 2;
			break;
		case R.id.bt_upload:
			if (mPicPath1 == null || mPicPath1.equals("")) {
				ToastShowMessage.showShortToast(mContext, "请选择身份证照片");
			} else if (mPicPath2 == null || mPicPath2.equals("")) {
				ToastShowMessage.showShortToast(mContext, "请选择驾驶证照片");
			} else {
				// Resets the stage to 2 so a retry after a failure always starts again from the
				// first photo.
				mPicNo = 2;
				mUploadUserPicTask = new UploadUserPicTask();
				mUploadUserPicTask.execute(new String[] { mLoginCode,
						String.valueOf(1), mPicPath1 });
			}
			break;
		case R.id.ib_back:
			onBackPressed();
			finish();
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 获取照相数据
		if (requestCode == PHOTOHRAPH && resultCode == RESULT_OK && mCurrentPhotoFile != null) {
			startPhotoZoom(Uri.fromFile(mCurrentPhotoFile));
		}

		// 缩放照相数据--图库
		if (requestCode == PHOTOZOOM && data != null) {
			startPhotoZoom(data.getData());
		}

		// 获取设置后截图
		if (requestCode == PHOTORESOULT) {
			// The full-size camera file is removed once cropping returns, because only the cropped
			// bitmap is kept.
			if (mCurrentPhotoFile != null && mCurrentPhotoFile.exists()) {
				mCurrentPhotoFile.delete();
			}
			if (data == null || "".equals(data)) {
				Toast.makeText(mContext, "取消上传", Toast.LENGTH_SHORT).show();
			} else {
				Bundle extras = data.getExtras();
				// 压缩完成图片
				if (extras != null) {
					// The bitmap sits under the "data" extra because the crop intent was sent with
					// return-data set to true.
					Bitmap photo = extras.getParcelable("data");
					// 将文件名称设置为照片名称
					File fPic = new File(fPicDir, getPhotoFileName());
					if (fPic.exists()) {
						fPic.delete();
					}
					try {
						FileOutputStream out = new FileOutputStream(fPic);
						// JPEG at quality 90; the stream is flushed and closed before the path is
						// recorded, so the file is complete when it is uploaded.
						photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
						out.flush();
						out.close();
						if (position == 1) {
							mIv_uploadIcon1.setVisibility(View.GONE);
							mIv_passport1.setImageBitmap(photo);
							mPicPath1 = fPic.getPath();
						} else if (position == 2) {
							mIv_uploadIcon2.setVisibility(View.GONE);
							mIv_passport2.setImageBitmap(photo);
							mPicPath2 = fPic.getPath();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(mContext, "出错", Toast.LENGTH_SHORT).show();
					}
				}

			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void uploadPic() {
	}

	/**
	 * Sends the login code, the slot index as a string and the file path, in that order, the same
	 * argument layout the upload button uses.
	 */
	private void uploadPhoto(int position2, String picPath1) {
		System.out.println(picPath1);

	    mUploadUserPicTask = new UploadUserPicTask();
        mUploadUserPicTask.execute(new String[] {mLoginCode, String.valueOf(position2), picPath1 });
	}

	protected void takePhoto() {
		intentP = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// A fresh timestamped file for each capture; its URI is given to the camera as
		// EXTRA_OUTPUT.
		mCurrentPhotoFile = new File(fPhoto, getPhotoFileName());
		intentP.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(mCurrentPhotoFile));
		System.out.println(Uri.fromFile(mCurrentPhotoFile));
		startActivityForResult(intentP, PHOTOHRAPH);
	}

	// 使用系统当前日期，加以调整作为照片的名称
	@SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	private void startPhotoZoom(Uri uri) {
		if (uri == null || "".equals(uri)) {
			Toast.makeText(mContext, "出错", Toast.LENGTH_SHORT).show();
		} else {
			// The 8:5 aspect matches the 400 by 250 output size, because 400 / 250 = 1.6 = 8 / 5.
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			// 设置裁剪
			intent.putExtra("crop", "true");

			// aspectX aspectY 是宽高的比例
			intent.putExtra("aspectX", 8);
			intent.putExtra("aspectY", 5);

			// outputX,outputY 是剪裁图片的宽高
			intent.putExtra("outputX", 400);
			intent.putExtra("outputY", 250);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, PHOTORESOULT);
		}
	}

	/**
	 * Used for both uploads; onPostExecute chains the second upload from the first one's success.
	 */
	public class UploadUserPicTask extends AsyncTask<String, String, String> implements
			DialogInterface.OnCancelListener { // 上传

		@Override
		protected void onPreExecute() {
			mProgressHUD = ProgressHUD.show(UploadUserPicActivity.this, "上传中",
					false, true, this);
		}

		@Override
		protected String doInBackground(String... params) {
			// Runs off the UI thread; a null result counts as a failed upload.
			HttpClientService<String> service = new UploadUserPicService();
			String result = service.getResult(params);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			mProgressHUD.dismiss();
			if (result != null) {
				// The first upload succeeded: the stage moves to 1 and a new task is started for
				// the second photo with index 2, since an AsyncTask instance can only be executed
				// once.
				if (mPicNo == 2) {
					mPicNo = 1;
					mUploadUserPicTask2 = new UploadUserPicTask();
			        mUploadUserPicTask2.execute(new String[] {mLoginCode, String.valueOf(2), mPicPath2 });
				} else if (mPicNo == 1) {
					// Both photos are up: the status is stored on the application object, the user
					// is sent to IndexActivity, and this screen closes.
					myApplication.setStatus("1");
					ToastShowMessage.showShortToast(mContext, "证件已上传。审核期间无法预约车辆");
					startActivity(new Intent(mContext,
							IndexActivity.class));
					finish();
				}
			} else {
				// A failure at either stage leaves mPicNo unchanged; pressing upload again sets it
				// back to 2 and resends both photos.
				Toast.makeText(UploadUserPicActivity.this, "上传失败", Toast.LENGTH_SHORT)
						.show();
			}
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			// Only the dialog is cancelled; the running upload keeps going and its result still
			// reaches onPostExecute.
			mProgressHUD.cancel();
		}
	}

}
