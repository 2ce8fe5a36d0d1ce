/*
 * Converts between server time text in yyyy-MM-dd HH:mm:ss, Date and Calendar values, and Chinese
 * year/month/day display strings, and does time arithmetic: shifting by days, hours or minutes,
 * rounding to ten-minute marks, month bounds and differences in hours or minutes. Parsing and
 * formatting use static SimpleDateFormat fields shared across methods, while a few methods build
 * their own. Parse failures are caught and printed, and what is returned then differs per method,
 * from an empty string or null to today's date.
 */
package com.king.greengo.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateUtil {
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Fixed at class load, so the no-argument month-bound methods use the month when this class
	 * was first used, not the current month.
	 */
	private static String date = dateFormat.format(new Date());
	private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * Public and shared, so other classes may parse or format with it directly.
	 */
	public static SimpleDateFormat dateSecondFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	/**
	 * 时间格式转换
	 *
	 */
	public static String formatDateTo(String date){
		// Input must be yyyy-MM-dd HH:mm:ss; "2014-10-10 10:22:00" becomes "2014年10月10日 10:22",
		// dropping seconds.
		SimpleDateFormat format1 =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat format2 =new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		Date time = null;
		try {
			time = format1.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return format2.format(time);
	}
	
	/**
	 * 获得当前日期
	 * @return yyyy-MM-dd HH:mm
	 */
	public static String getCurrentDate() {
		return dateTimeFormat.format(new Date());
	}
	
	/**
	 * 获得当前日期之后的某一天的时间
	 * @return yyyy年MM月dd日
	 */
	public static String getDateAfterDay(int i) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		// A negative i goes back in time, and Calendar carries the change across month and year
		// ends.
		calendar.add(Calendar.DAY_OF_MONTH, i);
		
		int year = calendar.get(Calendar.YEAR);
		// Calendar months count from 0, hence the +1.
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DATE);
		
		
		// Month and day go through StringUtil.appendZero while the year is written as is.
		return new StringBuilder().append(year).append("年").append(StringUtil.appendZero(month)).
				append("月").append(StringUtil.appendZero(day)).append("日")
				.toString();
	}
	
	/**
	 * 获得该时间之后的某小时的时间
	 * @param date 原始时间
	 * @param i 原始时间后的几小时
	 * @return yyyy年MM月dd日HH:mm
	 */
	public static String getDateAfterHour(String date, int i) {
		Calendar calendar = Calendar.getInstance();
		Date myDate = null;
		String result = "";
		// An empty or unparseable date returns the empty string.
		if (StringUtil.verifyStringNotNull(date)) {
			try {
				myDate = dateSecondFormat.parse(date);
				calendar.setTime(myDate);
				// Adding to HOUR_OF_DAY rolls the date too: "2014-10-10 23:30:00" with i=2 gives
				// 2014年10月11日 and 01:30.
				calendar.add(Calendar.HOUR_OF_DAY, i);
				
				int year = calendar.get(Calendar.YEAR);
				int month = calendar.get(Calendar.MONTH) + 1;
				int day = calendar.get(Calendar.DATE);
				int hour = calendar.get(Calendar.HOUR_OF_DAY);
				int minus = calendar.get(Calendar.MINUTE);
				
				result = new StringBuilder().append(year).append("年").append(StringUtil.appendZero(month)).
						append("月").append(StringUtil.appendZero(day)).append("日").append(StringUtil.appendZero(hour))
						.append(":").append(StringUtil.appendZero(minus))
						.toString();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * 获得当前时刻的年月日时分秒
	 * @return yyyy-MM-dd HH:mm:ss
	 */
	public static String getCurrentDateAndTime() {
		return dateSecondFormat.format(new Date());
	}
	
	/**
	 * 比较时间
	 * @param begin_data
	 * @param end_data
	 * @return
	 */
	public static boolean compareDate(String begin_data,String end_data){
		// Both strings must share one layout so their digit strings line up; "2014-09-25 12:12:12"
		// compares as 20140925121212. Equal times give true; leftover non-digits throw
		// NumberFormatException.
		return Long.parseLong(formatDate(begin_data)) <=
		Long.parseLong(formatDate(end_data));	
	}
	/**
	 * 转换“-”“:”“ ”
	 * @param date
	 * @return
	 */
	private static  String formatDate(String date){
		// Only hyphens, colons and spaces are removed; any other character stays and reaches
		// Long.parseLong.
		return date.replace("-", "").replace(":", "").replace(" ", "");
		    
	}
	
	/**
	 * 获取指定日期所在月的最大日期
	 *
	 */
	public static String getMaxMonthDate(String date) {
		Calendar calendar = Calendar.getInstance();
		try {
			// Input is yyyy-MM-dd; if it fails to parse, the calendar still holds now and today's
			// date comes back.
			calendar.setTime(dateFormat.parse(date));
			// getActualMaximum respects month length and leap years: "2012-02-10" gives
			// "2012-02-29".
			calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return dateFormat.format(calendar.getTime());
	}
	
	/**
	 * 获取指定日期所在月的最小日期
	 *
	 */
	public static String getMinMonthDate(String date) {
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(dateFormat.parse(date));
			// The minimum day of a Gregorian month is 1, so "2014-10-23" gives "2014-10-01".
			calendar.set(Calendar.DATE, calendar.getActualMinimum(Calendar.DATE));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return dateFormat.format(calendar.getTime());
	}
	
	/**
	 * 获取当前月最小日期
	 *
	 */
	public static String getMinMonthDate() {
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(dateFormat.parse(date));
			calendar.set(Calendar.DATE, calendar.getActualMinimum(Calendar.DATE));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return dateFormat.format(calendar.getTime());
	}

	/**
	 * 获取当前月最大日期
	 *
	 */
	public static String getMaxMonthDate() {
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(dateFormat.parse(date));
			calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return dateFormat.format(calendar.getTime());
	}
	
	/** 
     * 计算两个日期之间相差的小时数 
     * @param dateStart 
     * @param dateEnd 
     * @return 
     */  
	public static long compareDateHours( String dateStart, String dateEnd) { 
        // A local format is used instead of the shared field; both times must be yyyy-MM-dd
        // HH:mm:ss.
        SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
        Date begin=null;
        Date end=null;
        try {
			 begin = dfs.parse(dateStart);
			 end = dfs.parse(dateEnd);
		} catch (ParseException e) {
			e.printStackTrace();
		}
        
        long between = (end.getTime() - begin.getTime())/1000;
        long day=between/(24*3600);
        // hour is the total of whole hours: the remainder within the day plus 24 for each full
        // day.
        long hour=between%(24*3600)/3600+day*24;
        long minute=between%3600/60;
        long second=between%60;
        // A zero or negative difference is reported as 0.
        if(hour<=0){
        	hour=0;
        }
        else if(hour%24==0&&minute<=0&&second<=0){
        	hour=hour-1;
        }
        return hour;
    } 
	
	  /** 
     * 计算两个日期之间相差的分钟数 
     * @param dateStart 
     * @param dateEnd 
     * @return 
     */  
	public static long compareDateMinutes( String dateStart, String dateEnd) { 
		SimpleDateFormat dfs = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
        Date begin=null;
        Date end=null;
        try {
			 begin = dfs.parse(dateStart);
			 end = dfs.parse(dateEnd);
		} catch (ParseException e) {
			e.printStackTrace();
		}
        // Division truncates toward zero, so 90 seconds gives 1 and an end before the start gives
        // a negative count.
        long between = (end.getTime() - begin.getTime())/1000;
        long minute=between/(60);
        return minute;

    }
	
	/**
	 * 将数字时间转换为汉字时间
	 * @param date
	 * @return
	 */
	public static String changeDateToText(String date, boolean isTime, boolean isSec) {
		String result = "";
		Calendar calendar = Calendar.getInstance();
		if (date == null || date.equals("")) return result;
		try {
			calendar.setTime(dateSecondFormat.parse(date));
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH) + 1;
			int day = calendar.get(Calendar.DATE);
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int minute = calendar.get(Calendar.MINUTE);
			int second = calendar.get(Calendar.SECOND);
			// isSec matters only when isTime is true; "2014-10-10 10:22:05" gives
			// 2014年10月10日10:22:05, 2014年10月10日10:22 or 2014年10月10日 depending on the flags.
			if (isTime) {
				if (isSec) {
					result = new StringBuilder().append(year).append("年").append(StringUtil.appendZero(month)).
							append("月").append(StringUtil.appendZero(day)).append("日").append(StringUtil.appendZero(hour))
							.append(":").append(StringUtil.appendZero(minute)).append(":").append(StringUtil.appendZero(second))
							.toString();
				} else {
					result = new StringBuilder().append(year).append("年").append(StringUtil.appendZero(month)).
							append("月").append(StringUtil.appendZero(day)).append("日").append(StringUtil.appendZero(hour))
							.append(":").append(StringUtil.appendZero(minute))
							.toString();
				}
			} else {
				result = new StringBuilder().append(year).append("年").append(StringUtil.appendZero(month)).
						append("月").append(StringUtil.appendZero(day)).append("日")
						.toString();
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 将分钟数转换成小时数
	 * @param minute
	 * @return
	 */
	public static String changeMinuteToHour(int minute) {
		String result = "";
		// Zero minutes gives an empty string rather than a time; 135 gives hour 2 and minute 15
		// joined by a colon, and hours are not wrapped at 24.
		if (minute == 0) return result;
		int hour = minute / 60;
		int minu = minute % 60;
		result = new StringBuilder().append(StringUtil.appendZero(hour))
				.append(":").append(StringUtil.appendZero(minu))
				.toString();
		return result;
	}
	
	/**
	 * 获取当前时间加i分钟后按十分钟取整的时间
	 * @param i
	 * @return yyyy年MM月dd日HH:mm
	 */
	public static String getDateAfterMinuteTen(int i) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		int minus = calendar.get(Calendar.MINUTE);
		// Rounds now plus i minutes down to a ten-minute mark: at minute 37 with i=15, (37+15)%10
		// is 2, so 13 minutes are added and the minute reads 50. Seconds are left as they were.
		minus = i - (minus + i) % 10;
		calendar.add(Calendar.MINUTE, minus);
		
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DATE);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);
		
		return new StringBuilder().append(year).append("年").append(StringUtil.appendZero(month)).
				append("月").append(StringUtil.appendZero(day)).append("日")
				.append(StringUtil.appendZero(hour)).append(":").append(StringUtil.appendZero(minute))
				.toString();
	}
	
	/**
	 * 将原时间增加几分钟
	 * @param dateStr
	 * @param count
	 * @return HH:mm
	 */
	public static String getMinuteAfterMinute(String dateStr, int count) {
		Calendar calendar = Calendar.getInstance();
		Date mDate = null;
		// Only hours and minutes of the shifted time are returned, so a change of day does not
		// show. An empty or unparseable date shifts the current time.
		if (StringUtil.verifyStringNotNull(dateStr)) {
			mDate = DateUtil.changeStringToDate(StringUtil.changeDate(dateStr));
		}
		if (mDate != null) {
			calendar.setTime(mDate);
		}
		// count may be negative to move the time back.
		calendar.add(Calendar.MINUTE, count);
		
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		
		return new StringBuilder().append(StringUtil.appendZero(hour)).
				append(":").append(StringUtil.appendZero(minute))
				.toString();
	}
	
	/**
	 * 获取当前时间加i分钟后按十分钟取整的时间
	 * @param i
	 * @return Date
	 */
	public static Date getCalendarAfterMinuteTen(int i) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		int minus = calendar.get(Calendar.MINUTE);
		// Same rounding as getDateAfterMinuteTen, but the Date keeps its seconds and milliseconds.
		minus = i - (minus + i) % 10;
		calendar.add(Calendar.MINUTE, minus);
		return calendar.getTime();
	}
	
	/**
	 * 将字符串时间转换为日期
	 * @param date
	 * @return
	 */
	public static Date changeStringToDate(String date) {
		Date mDate = null;
		// Returns null for null, empty or unparseable text, so callers must check before using the
		// result.
		if (date == null || date.equals("")) return mDate;
		try {
			mDate = dateSecondFormat.parse(date);
		} catch (ParseException e) {
			
			e.printStackTrace();
		}
		return mDate;
	}
	
	/**
	 * 将202410代表的时间转换为2024年10月
	 * @param date
	 * @return
	 */
	public static String changeNumberToDate(String date) {
		String result = "";
		if (StringUtil.verifyStringNotNull(date)) {
			// The first four characters become the year and the next two the month; text shorter
			// than six characters throws StringIndexOutOfBoundsException.
			if (date.substring(0, 4) != null && date.substring(4, 6) != null) {
				result = new StringBuilder().append(date.substring(0, 4)).
						append("年").append(date.substring(4, 6)).append("月")
						.toString();
			}
		}
		return result;
	}

}
