/*
 * Keeps the dialog's title equal to the chosen time. The title is set once in the constructor and
 * again on each change the picker reports.
 */
package com.king.greengo.widget;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

import com.king.greengo.util.StringUtil;

/**
 * 时间选择框，标题显示为“HH:mm”，随选择的时间更新
 */
public class MyTimePickerDialog extends TimePickerDialog {

	public MyTimePickerDialog(Context context, OnTimeSetListener callBack,
			int hourOfDay, int minute, boolean is24HourView) {
		super(context, callBack, hourOfDay, minute, is24HourView);
		updateTitle(hourOfDay, minute);
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		super.onTimeChanged(view, hourOfDay, minute);
		updateTitle(hourOfDay, minute);
	}

	private void updateTitle(int hourOfDay, int minute) {
		// hourOfDay is 0–23 even in 12-hour view, so the title is always in 24-hour form.
		setTitle(StringUtil.firstPadZero(hourOfDay + "") + ":"
				+ StringUtil.firstPadZero(minute + ""));
	}
}
