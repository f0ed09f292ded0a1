/*
 * Formats second-based server timestamps as text in the default time zone and parses text back to
 * seconds. Each call makes its own SimpleDateFormat, so no formatter is shared between threads.
 * The int variants narrow the long result.
 */
package com.cyderia.app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间戳与日期字符串的转换。服务器的时间戳以秒为单位。
 */
public class TimeUtil {

	private static final String[] WEEK_DAYS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	/**
	 * 秒级时间戳按format格式化，如"yyyy-MM-dd HH:mm"
	 */
	public static String changeTimeStempToString(long seconds, String format) {
		// Seconds are scaled to milliseconds for Date, e.g. 1700000000 becomes 1700000000000.
		return new SimpleDateFormat(format).format(new Date(seconds * 1000));
	}

	/**
	 * 秒级时间戳格式化为"yyyy-MM-dd HH:mm"
	 */
	public static String changeTimeStempToString(long seconds) {
		return changeTimeStempToString(seconds, "yyyy-MM-dd HH:mm");
	}

	/**
	 * 秒级时间戳格式化为日期"yyyy-MM-dd"
	 */
	public static String changeTimeStempToDate(long seconds) {
		return changeTimeStempToString(seconds, "yyyy-MM-dd");
	}

	/**
	 * 秒级时间戳显示为距今多久：一分钟内"刚刚"，一小时内"N分钟前"，一天内"N小时前"，更早为"yyyy-MM-dd"
	 */
	public static String formatTimeStamp(long seconds) {
		long diff = System.currentTimeMillis() / 1000 - seconds;
		// A timestamp in the future gives a negative diff and also shows as just now. Example: a
		// diff of 7300 s passes 3600 but stays under 86400, so integer division gives 2 hours ago.
		if (diff < 60) {
			return "刚刚";
		} else if (diff < 3600) {
			return diff / 60 + "分钟前";
		} else if (diff < 24 * 3600) {
			return diff / 3600 + "小时前";
		}
		return changeTimeStempToDate(seconds);
	}

	/**
	 * 秒级时间戳是星期几，如"星期五"
	 */
	public static String getWeekOfDate(long seconds) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(seconds * 1000);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes WEEK_DAYS
		// starting at Sunday.
		return WEEK_DAYS[cal.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * 当前时间按format格式化，如"yyyyMMddHHmmss"
	 */
	public static String getStringDate(String format) {
		return new SimpleDateFormat(format).format(new Date());
	}

	/**
	 * 按format解析日期字符串，得到秒级时间戳；无法解析时为0。
	 * 解析只读到格式所需的部分，如"2024-03-05 9:5"按"yyyy-MM-dd"解析得到当天零点。
	 */
	public static long getTimeStemp(String time, String format) {
		try {
			// parse reads from the start and ignores trailing text. Lenient parsing also accepts
			// one-digit fields and rolls out-of-range values over into the next field.
			return new SimpleDateFormat(format).parse(time).getTime() / 1000;
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 日期"yyyy-M-d"（如"2024-3-5"）当天零点的秒级时间戳
	 */
	public static int getTimeStemp(String date) {
		// The cast to int holds for seconds up to 2147483647.
		return (int) getTimeStemp(date, "yyyy-MM-dd");
	}

	/**
	 * 日期时间"yyyy-MM-dd HH:mm"（时、分可为一位数，如"2024-03-05 9:5"）的秒级时间戳
	 */
	public static int getDateTimeStemp(String dateTime) {
		return (int) getTimeStemp(dateTime, "yyyy-MM-dd HH:mm");
	}
}
