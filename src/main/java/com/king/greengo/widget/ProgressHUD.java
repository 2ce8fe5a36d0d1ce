/*
 * The static show method builds a dialog with the ProgressHUD style and layout. It hides the
 * message view when the text is null or empty and applies the cancel settings. It then centres the
 * window, shows the dialog and returns it so the caller can dismiss it.
 */
package com.king.greengo.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.king.greengo.R;

/**
 * 加载中提示框：转圈的进度条和一行提示文字
 */
public class ProgressHUD extends Dialog {

	public ProgressHUD(Context context, int theme) {
		super(context, theme);
	}

	public static ProgressHUD show(Context context, CharSequence message,
			boolean indeterminate, boolean cancelable,
			OnCancelListener cancelListener) {
		ProgressHUD dialog = new ProgressHUD(context, R.style.ProgressHUD);
		dialog.setContentView(R.layout.progress_hud);
		TextView txt = (TextView) dialog.findViewById(R.id.message);
		if (message == null || message.length() == 0) {
			txt.setVisibility(View.GONE);
		} else {
			txt.setText(message);
		}
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		// The window attributes are changed in place before show.
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		dialog.show();
		return dialog;
	}
}
