/*
 * Static, stateless helpers: two-digit padding for date fields, money and file-size formatting,
 * conversion of the picker's date text to a dash form, character-set checks for input fields, and
 * mapping of a battery percentage to a bar count. The checks and changeDate treat null or "" as
 * false or empty, while the numeric parsers throw NumberFormatException on non-numeric text.
 */
package com.king.greengo.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.Formatter;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

	/**
	 * 数字前补零
	 */
	public static String firstPadZero(String s) {
		// s must parse as an int: "7" becomes "07", while "12" is returned unchanged.
		if (Integer.parseInt(s) < 10) {
			return "0" + s;
		} else {
			return s;
		}
	}

	public static String appendZero(int x) {
		String s;
		if (x < 10) {
			s = "0" + String.valueOf(x);
		} else {
			s = String.valueOf(x);
		}
		return s;
	}

	/**
	 * 格式化文件大小为实际文件含义
	 * 
	 * @param context
	 * @param size
	 * @return
	 */
	public static String format(Context context, long size) {
		return Formatter.formatFileSize(context, size);
	}

	public static String formatSum(String str, boolean isRound) {
		String sum = "";
		// nFormat groups by thousands, always shows the decimal point and drops fraction digits;
		// numberFormat shows up to two fraction digits.
		NumberFormat nFormat = new DecimalFormat("###,###.");
		NumberFormat numberFormat = new DecimalFormat("###,###.##");
		if (str != null && str.length() >= 1) {
			// "1234567" gives "1,234,567.00" either way. For "1234.567", isRound gives the rounded
			// "1,234.57", while without it the fraction is cut to "1,234.56".
			if (isRound == true) {
				if (!str.contains(".")) {
					sum = sum + nFormat.format(Double.parseDouble(str)) + "00";
				} else {
					sum = numberFormat.format(Double.parseDouble(str));
				}
			} else {
				sum = sum + nFormat.format(Double.parseDouble(str));
				if (!str.contains(".")) {
					sum = sum + "00";
				} else {
					String[] money = str.split("\\.");
					sum = nFormat.format(Double.parseDouble(money[0]));
					String moneys = money[1].substring(0,
							Math.min(2, money[1].length()));
					sum = sum + moneys;
				}
			}
		} else {
			sum = "";
		}
		return sum;
	}

	@SuppressLint("NewApi")
	public static boolean isNotEmpty(String text) {
		boolean flag = false;
		if (text != null) {
			if (!text.isEmpty()) {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * 转换时间格式
	 * 
	 * @param oldDate
	 * @return
	 */
	public static String changeDate(String oldDate) {
		String date = "";
		if (oldDate != null && !oldDate.equals("")) {
			// "yyyy年MM月dd日HH:mm" becomes "yyyy-MM-dd HH:mm:00". If the 年, 月 and 日 markers are
			// missing or out of order, substring throws.
			String year = oldDate.substring(0, oldDate.indexOf("年", 0));
			String month = oldDate.substring(oldDate.indexOf("年", 0) + 1,
					oldDate.indexOf("月", 0));
			String day = oldDate.substring(oldDate.indexOf("月", 0) + 1,
					oldDate.indexOf("日", 0));
			String hourAndMinute = oldDate.substring(
					oldDate.indexOf("日", 0) + 1, oldDate.length());
			date = year + "-" + month + "-" + day + " " + hourAndMinute + ":00";
		}
		return date;
	}

	/**
	 * 验证邮箱格式
	 * 
	 * @param mail
	 * @return
	 */
	public static boolean verifyMail(String mail) {
		// True for any non-empty string made only of ASCII letters, digits, '@' and '.'.
		String EMAIL_REGEX = "^[0-9A-Za-z@.]*$";
		boolean isMail = false;
		if (mail != null && !mail.equals("")) {
			isMail = mail.matches(EMAIL_REGEX);
		}
		return isMail;
	}

	/**
	 * 字符不包含（#$%^&"/'）等特殊字符
	 * 
	 * @param characters
	 * @return
	 */
	public static boolean verifyCharacters(String characters) {
		// Excludes ( ) # $ % ^ & " / and '. Because the pattern is anchored at both ends, find
		// succeeds only when the whole non-empty string avoids all of them.
		String CHARACTERS = "^[^(#$%^&\"/')]+$";
		boolean result = false;
		Pattern p = Pattern.compile(CHARACTERS);
		if (characters != null && !characters.equals("")) {
			Matcher m = p.matcher(characters);
			if (m.find()) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * 只含有数字、字母及部分特殊字符
	 * 
	 * @param password
	 * @return
	 */
	public static boolean verifyPassword(String password) {
		// The nested [.] joins the outer class, so letters, digits, _ - | * + @ ? ! ~ : ; , and
		// '.' are allowed.
		String CHARACTERS = "^[0-9A-Za-z_\\-|*+@?!~:;,[.]]*$";
		boolean result = false;
		if (password != null && !password.equals("")) {
			result = password.matches(CHARACTERS);
		}
		return result;
	}

	public static boolean verifyStringNotNull(String str) {
		boolean f = true;
		if (str == null || str.equals("")) {
			f = false;
		}
		return f;
	}

	/**
	 * 消除小数点后面的值
	 * 
	 * @param str
	 * @return
	 */
	public static int clearPoint(String str) {
		// Cuts at the first '.', so "12.9" gives 12. Null or "" give 0, and a prefix that is not
		// an integer throws.
		int n = 0;
		if (verifyStringNotNull(str)) {
			String s;
			if (str.indexOf(".") != -1) {
				s = str.substring(0, str.indexOf("."));
			} else {
				s = str;
			}
			n = Integer.parseInt(s);
		}
		return n;
	}

	/**
	 * 计算电池百分比对应的电池格数
	 * 
	 * @param soc
	 * @return
	 */
	public static int computeSoc(int soc) {
		int result = 0;
		// Rounds up to tens: 10 or less, negatives included, gives 1; 11 gives 2; 35 gives 4;
		// above 100 gives 0.
		if (soc <= 10) {
			result = 1;
		} else if (soc > 10 && soc <= 20) {
			result = 2;
		} else if (soc > 20 && soc <= 30) {
			result = 3;
		} else if (soc > 30 && soc <= 40) {
			result = 4;
		} else if (soc > 40 && soc <= 50) {
			result = 5;
		} else if (soc > 50 && soc <= 60) {
			result = 6;
		} else if (soc > 60 && soc <= 70) {
			result = 7;
		} else if (soc > 70 && soc <= 80) {
			result = 8;
		} else if (soc > 80 && soc <= 90) {
			result = 9;
		} else if (soc > 90 && soc <= 100) {
			result = 10;
		}
		return result;
	}

}
