/*
 * Keeps the dialog's title equal to the chosen date. The title is set once in the constructor and
 * again on each change the picker reports.
 */
package com.king.greengo.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import com.king.greengo.util.StringUtil;

/**
 * 日期选择框，标题显示为“YYYY年MM月DD日”，随选择的日期更新
 */
public class MyDatePickerDialog extends DatePickerDialog {

	public MyDatePickerDialog(Context context, OnDateSetListener callBack,
			int year, int monthOfYear, int dayOfMonth) {
		super(context, callBack, year, monthOfYear, dayOfMonth);
		updateTitle(year, monthOfYear, dayOfMonth);
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int month, int day) {
		super.onDateChanged(view, year, month, day);
		updateTitle(year, month, day);
	}

	private void updateTitle(int year, int month, int day) {
		// The month is zero-based (0 is January), so 1 is added before padding.
		setTitle(year + "年" + StringUtil.firstPadZero(month + 1 + "") + "月"
				+ StringUtil.firstPadZero(day + "") + "日");
	}
}
