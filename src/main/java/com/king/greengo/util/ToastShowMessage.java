package com.king.greengo.util;

import android.content.Context;
import android.widget.Toast;

public class ToastShowMessage {
	
	/**
	 * 显示短时间的提示
	 * @param context
	 * @param text
	 */
	public static void showShortToast(Context context , String text){
		// Toast must be shown from a thread with a Looper, normally the UI thread.
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 显示长时间的提示
	 * @param context
	 * @param text
	 */
	public static void showLongToast(Context context , String text){
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

}
