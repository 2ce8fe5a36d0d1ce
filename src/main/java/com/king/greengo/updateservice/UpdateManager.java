/*
 * checkUpdateInfo shows a confirm dialog. Confirming runs GetDownloadUrlTask, which fetches a
 * VersionInfo in the background and then, on the main thread, either opens the download dialog or
 * shows a toast. The download dialog starts a plain thread running downloadApk. That thread writes
 * the installer into the app's files directory and posts progress, finish or fail messages to
 * mHandler. The handler updates the bar, or dismisses the dialog and launches the installer, or
 * shows a failure toast. The cancel button sets mCancelUpdate, which the copy loop checks before
 * each chunk.
 */
package com.king.greengo.updateservice;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.king.greengo.R;
import com.king.greengo.model.VersionInfo;
import com.king.greengo.service.GetNewAndroidService;
import com.king.greengo.service.HttpClientService;
import com.king.greengo.util.DialogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 软件更新：询问是否更新，下载新的安装包并打开安装界面
 */
public class UpdateManager {

	/**
	 * Message codes for mHandler: progress update, download done, download failed.
	 */
	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;
	private static final int DOWNLOAD_FAIL = 3;
	private static final String APK_NAME = "greengo.apk";

	private Context mContext;
	private Dialog mNoticeDialog;
	private Dialog mDownloadDialog;
	private ProgressBar mProgress;
	/**
	 * Percentage 0–100 written by the download thread and read by the handler when a DOWNLOAD
	 * message arrives.
	 */
	private int mProgressValue;
	/**
	 * Once set by the cancel button it stays set for the life of this instance.
	 */
	private boolean mCancelUpdate = false;

	/**
	 * The no-arg Handler binds to the Looper of the thread that builds this object. That thread
	 * needs one, normally the main thread, because the messages touch dialogs and views.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				mProgress.setProgress(mProgressValue);
				break;
			case DOWNLOAD_FINISH:
				mDownloadDialog.dismiss();
				installApk();
				break;
			case DOWNLOAD_FAIL:
				mDownloadDialog.dismiss();
				Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/**
	 * 询问是否更新
	 */
	public void checkUpdateInfo() {
		mNoticeDialog = DialogUtil.createDownloadDialog(mContext, R.drawable.app_logo,
				"软件版本更新", "有新的版本，是否立即更新？", new DialogUtil.OnClickCallback() {

					@Override
					public void onConfirmCallback() {
						// execute is called with no parameters, so getResult receives an empty
						// array.
						new GetDownloadUrlTask().execute();
					}

					@Override
					public void onCancelCallback() {
						mNoticeDialog.dismiss();
					}
				});
		mNoticeDialog.show();
	}

	// 获取安装包的下载地址
	public class GetDownloadUrlTask extends AsyncTask<String, String, VersionInfo> {

		@Override
		protected VersionInfo doInBackground(String... params) {
			HttpClientService<VersionInfo> service = new GetNewAndroidService();
			return service.getResult(params);
		}

		@Override
		protected void onPostExecute(VersionInfo result) {
			// There are three outcomes: a URL with no error starts the download, a server error
			// shows its message, and anything else shows a generic failure toast.
			if (result.getErrInfo() == null && result.getUrl() != null) {
				showDownloadDialog(result.getUrl());
			} else if (result.getErrInfo() != null) {
				Toast.makeText(mContext, result.getErrInfo().getExceptionInfo(), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, "获取下载地址失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	// 显示下载进度并开始下载
	private void showDownloadDialog(final String url) {
		View v = LayoutInflater.from(mContext).inflate(R.layout.update_progress_bar, null);
		// Kept in a field so the handler can update it from progress messages.
		mProgress = (ProgressBar) v.findViewById(R.id.progress);
		// The dialog cannot be dismissed with Back. Its cancel button closes it, as AlertDialog
		// buttons do, and sets the flag that stops the copy loop.
		mDownloadDialog = new AlertDialog.Builder(mContext)
				.setTitle("正在更新")
				.setView(v)
				.setCancelable(false)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mCancelUpdate = true;
					}
				}).create();
		mDownloadDialog.show();
		// Networking cannot run on the main thread, so the copy runs on its own thread.
		new Thread() {
			public void run() {
				downloadApk(url);
			}
		}.start();
	}

	// 在后台线程下载安装包到程序的files目录
	private void downloadApk(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Only the connect timeout is set; reads use the connection's default.
			conn.setConnectTimeout(20 * 1000);
			// getContentLength returns -1 when the server sends no length; progress is then never
			// posted.
			int length = conn.getContentLength();
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(new File(mContext.getFilesDir(), APK_NAME));
			int count = 0;
			byte[] buf = new byte[4096];
			int numread;
			// Stops at end of stream, when read returns -1, or once cancelled.
			while (!mCancelUpdate && (numread = is.read(buf)) > 0) {
				fos.write(buf, 0, numread);
				count += numread;
				if (length > 0) {
					// Multiplying as long avoids int overflow: 30,000,000 bytes times 100 exceeds
					// 2,147,483,647. For example, 2,000,000 of 8,000,000 bytes gives 25.
					mProgressValue = (int) (count * 100L / length);
					// Sent after every 4096-byte chunk, so the main thread gets many updates.
					mHandler.sendEmptyMessage(DOWNLOAD);
				}
			}
			fos.close();
			is.close();
			// After a cancel no message is sent, because the button already closed the dialog; the
			// partial file is left in place.
			if (!mCancelUpdate) {
				mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
		}
	}

	// 打开系统的安装界面
	private void installApk() {
		File apkFile = new File(mContext.getFilesDir(), APK_NAME);
		// 安装程序需要读取该文件
		apkFile.setReadable(true, false);
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// Needed because mContext may not be an Activity, and starting from another context
		// requires a new task.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}
}
