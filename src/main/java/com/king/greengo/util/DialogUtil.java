/*
 * Builds ready-made dialogs: alert dialogs with fixed Chinese button labels, and date or time
 * pickers that write the user's pick into a view as formatted text. Button clicks go nowhere, to a
 * raw listener, or to an OnClickCallback. Every create method returns its dialog unshown except
 * createDateAndTimePickerDialog. That method shows a date picker itself and, once a date is set,
 * opens a time picker and then notifies a DatePickerCallBack. Picked month and day values are
 * padded to two digits through StringUtil.firstPadZero.
 */
package com.king.greengo.util;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.king.greengo.widget.MyDatePickerDialog;
import com.king.greengo.widget.MyTimePickerDialog;

import java.util.Calendar;
import java.util.Date;

public class DialogUtil {

	/**
	 * Non-cancelable, so the back key cannot close it and the user has to press the single button;
	 * a null listener leaves the button only dismissing the dialog.
	 */
	public static AlertDialog createDialog(Context context, String description,
			DialogInterface.OnClickListener listener) {

		return new AlertDialog.Builder(context)
				.setIcon(android.R.drawable.ic_menu_save).setTitle("版本升级")
				.setMessage(description).setPositiveButton("确定", listener)
				.setCancelable(false).create();

	}

	/**
	 * 创建单个的确定按钮
	 * 
	 * @param context
	 * @param iconId
	 * @param title
	 * @param msg
	 * @return
	 */
	public static Dialog createSingleBtnDialog(Context context, int iconId,
			String title, String msg) {

		// With a null listener the button only dismisses, as AlertDialog buttons do by default;
		// the caller still has to call show().
		Dialog dialog = new AlertDialog.Builder(context)
				.setIcon(iconId)
				.setTitle(title)
				.setMessage(msg)
				.setPositiveButton("确定",
						null).create();
		return dialog;

	}
	
	/**
	 * 创建确定和取消按钮
	 * @param context
	 * @param iconId
	 * @param title
	 * @param msg
	 * @return
	 */
	public static Dialog createMultiBtnDialog(Context context, int iconId,
			String title, String msg){
		
		// Both buttons have null listeners, so the caller cannot tell which one was pressed.
		Dialog dialog = new AlertDialog.Builder(context)
		.setIcon(iconId)
		.setTitle(title)
		.setMessage(msg)
		.setPositiveButton("确定",
				null)
		.setNegativeButton("取消",null)
				.create();
        return dialog;
		
	}

	/**
	 * @param context
	 * @param iconId
	 * @param title
	 * @param msg
	 * @param callback
	 * @return
	 */
	public static Dialog createSingleBtnDialog(Context context, int iconId,
			String title, String msg, final OnClickCallback callback) {

		Dialog dialog = new AlertDialog.Builder(context)
				.setIcon(iconId)
				.setTitle(title)
				.setMessage(msg)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// callback must be non-null or this click throws a
								// NullPointerException; this dialog never calls onCancelCallback.
								callback.onConfirmCallback();

							}
						}).create();
		return dialog;

	}
	
	/**
	 * 创建多个的确定和取消按钮
	 * 
	 * @param context
	 * @param iconId
	 * @param title
	 * @param msg
	 * @return
	 */
	public static Dialog createMultiBtnDialog(Context context, int iconId,
			String title, String msg, final OnClickCallback callback){
		
		Dialog dialog = new AlertDialog.Builder(context)
		.setIcon(iconId)
		.setTitle(title)
		.setMessage(msg)
		.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						callback.onConfirmCallback();

					}
				})
        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Closing the dialog with the back key cancels it rather than clicking a
						// button, so neither callback runs then.
						callback.onCancelCallback();
						
					}
				})
				.create();
        return dialog;
		
	}
	
	
	/**
	 * 创建多个的确定和取消按钮
	 * 
	 * @param context
	 * @param iconId
	 * @param title
	 * @param msg
	 * @return
	 */
	public static Dialog createDownloadDialog(Context context, int iconId,
			String title, String msg, final OnClickCallback callback){
		
		// Same wiring as the callback form of createMultiBtnDialog: the update-now button goes to
		// onConfirmCallback and the later button goes to onCancelCallback.
		Dialog dialog = new AlertDialog.Builder(context)
		.setIcon(iconId)
		.setTitle(title)
		.setMessage(msg)
		.setPositiveButton("立即更新",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						callback.onConfirmCallback();

					}
				})
        .setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onCancelCallback();
						
					}
				})
				.create();
        return dialog;
		
	}

	/**
	 * 设置日期对话框
	 * 
	 * @param context
	 * @param editText
	 * @return
	 */
	public static Dialog createDateDialog(Context context,
			final EditText editText) {
		// Opens on today's date. monthOfYear is zero-based, so 1 is added before padding: month
		// index 2 and day 5 give "yyyy-03-05".
		final Calendar c = Calendar.getInstance();
		return new DatePickerDialog(context,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						String date = year + "-"
								+ StringUtil.firstPadZero(monthOfYear + 1 + "")
								+ "-"
								+ StringUtil.firstPadZero(dayOfMonth + "");
						editText.setText(date);

					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DATE));
	}

	/**
	 * 日期对话框
	 * 
	 * @param context
	 * @param textView
	 * @param state
	 * @return
	 */
	public static Dialog createDateDialog(Context context,
			final TextView textView, final int state) {
		final Calendar c = Calendar.getInstance();
		return new DatePickerDialog(context,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						String date = year + "-"
								+ StringUtil.firstPadZero(monthOfYear + 1 + "")
								+ "-"
								+ StringUtil.firstPadZero(dayOfMonth + "");
						// Only BEGIN writes the picked date into textView; END and any other state
						// leave it unchanged.
						switch (state) {
						case BEGIN:
							textView.setText(date);
							break;

						case END:
							break;
						default:
							break;
						}
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DATE));
	}

	/**
	 * 设置时间对话框
	 * 
	 * @param context
	 * @return
	 */
	public static Dialog createTimePickerDialog(Context context,
			final TextView textView) {
		final Calendar c = Calendar.getInstance();
		// Opens at the current hour and minute in 24-hour mode and writes the two integers joined
		// by ':'.
		return new TimePickerDialog(context,
				new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hour,
							int minute) {
						textView.setText(hour + ":" + minute);
					}
				}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
	}

	/**
	 * 日期和时间对话框
	 * 
	 * @param context
	 */
	public static void createDateAndTimePickerDialog(final Context context,
			Date oldDate, final TextView textView,
			final DatePickerCallBack callBack) {
		// Starts from oldDate when given, otherwise from the Date returned by
		// DateUtil.getCalendarAfterMinuteTen(15). Both pickers take their initial fields from this
		// one Calendar, which the user's picks never update.
		final Calendar c = Calendar.getInstance();
		if (oldDate != null)
			c.setTime(oldDate);
		else
			c.setTime(DateUtil.getCalendarAfterMinuteTen(15));
		MyDatePickerDialog mDateDialog = new MyDatePickerDialog(context,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// Kept final so the nested time listener can prepend it. The time picker
						// is created only after a date is set, so cancelling the date picker
						// leaves textView untouched.
						final String date = year
								+ "年"
								+ StringUtil.firstPadZero(monthOfYear + 1
										+ "") + "月"
								+ StringUtil.firstPadZero(dayOfMonth + "")
								+ "日";
						MyTimePickerDialog mTimeDialog = new MyTimePickerDialog(
								context, new TimePickerDialog.OnTimeSetListener() {
									@Override
									public void onTimeSet(TimePicker view,
											int hour, int minute) {
										// Same two-digit padding as firstPadZero: hour 8 and
										// minute 5 give "08:05", so the text reads
										// "yyyy年MM月dd日HH:mm", the form StringUtil.changeDate
										// parses.
										String mMinute;
										if (minute < 10)
											mMinute = "0" + minute;
										else
											mMinute = "" + minute;

										String mHour;
										if (hour < 10)
											mHour = "0" + hour;
										else
											mHour = "" + hour;

										textView.setText(date + mHour + ":"
												+ mMinute);

										// callBack is optional; it receives the full text just
										// written, not the separate fields.
										if (callBack != null) {
											callBack.calculageHour(textView
													.getText().toString());
										}
									}
								}, c.get(Calendar.HOUR_OF_DAY), c
										.get(Calendar.MINUTE), true);
						mTimeDialog.setCancelable(true);
						mTimeDialog.setCanceledOnTouchOutside(true);
						mTimeDialog.show();

					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DATE));
		mDateDialog.setCancelable(true);
		mDateDialog.setCanceledOnTouchOutside(true);
		mDateDialog.show();
	}

	/**
	 * 递归查找视图层级中的DatePicker
	 * 
	 * @param vg
	 * @return
	 */
	private static DatePicker findDatePicker(ViewGroup vg) {
		// Depth-first in child order. Each child is tested before the search descends into it, so
		// the first DatePicker reached wins; the result is null when vg is null or holds none.
		if (vg != null) {
			final int j = vg.getChildCount();
			for (int i = 0; i < j; i++) {
				final View child = vg.getChildAt(i);
				if (child instanceof DatePicker) {
					return (DatePicker) child;
				} else if (child instanceof ViewGroup) {
					final DatePicker result = findDatePicker((ViewGroup) child);
					if (result != null)
						return result;
				}
			}
		}
		return null;
	}

	/**
	 * Values for the state argument of createDateDialog(Context, TextView, int).
	 */
	public static final int BEGIN = 0;
	public static final int END = 1;

	/**
	 * Receives the button clicks of the callback-taking dialogs: confirm or update-now calls
	 * onConfirmCallback, cancel or later calls onCancelCallback.
	 */
	public interface OnClickCallback {
		public void onConfirmCallback();

		public void onCancelCallback();
	}

	/**
	 * 用于日期与时间回调方法
	 * 
	 */
	public interface DatePickerCallBack {
		/**
		 * Called with the whole "yyyy年MM月dd日HH:mm" text once both a date and a time are picked.
		 */
		public void calculageHour(String beginTime);
	}

}
