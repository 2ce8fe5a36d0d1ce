/*
 * Static helpers for screens: choosing a battery icon from a charge reading, reading the display
 * size, and opening an activity with a message.
 */
package com.king.greengo.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;

import com.king.greengo.R;

public class CommonUtil {

	public static Integer getSocImageID(String soc) {
		int intSoc = 0;
		if (StringUtil.verifyStringNotNull(soc)) {
			// soc is parsed as a double and truncated before StringUtil.computeSoc; text that is
			// not a number throws NumberFormatException.
			intSoc =  StringUtil.computeSoc((int) Double.parseDouble(soc));
		}
		int socBatteryPic;
		switch (intSoc) {
		case 4:
			socBatteryPic = R.drawable.icon_dian4;
			break;
		case 5:
			socBatteryPic = R.drawable.icon_dian5;
			break;
		case 6:
			socBatteryPic = R.drawable.icon_dian6;
			break;
		case 7:
			socBatteryPic = R.drawable.icon_dian7;
			break;
		case 8:
			socBatteryPic = R.drawable.icon_dian8;
			break;
		case 9:
			socBatteryPic = R.drawable.icon_dian9;
			break;
		case 10:
			socBatteryPic = R.drawable.icon_dian10;
			break;
		// Results outside 4 to 10, including the 0 left when soc fails the check, show the same
		// icon as 4.
		default:
			socBatteryPic = R.drawable.icon_dian4;
			break;
		}
		return socBatteryPic;
	}

	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = new DisplayMetrics();  
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);  
		return dm.widthPixels;
	}
	
	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = new DisplayMetrics();  
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);  
		return dm.heightPixels;
	}

	public static void errorIntent(Context context, Class<?> cls, String msg) {
		Intent intent = new Intent(context, cls);
		intent.putExtra("message", msg);
		context.startActivity(intent);
	}
	
}
