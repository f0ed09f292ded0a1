/*
 * Converts between second-based timestamps and Calendar, which works in milliseconds. Both methods
 * scale by 1000 and drop the remainder on return.
 */
package com.cyderia.app.util;

import java.util.Calendar;

/**
 * 以秒为单位的时间戳（PHP风格）的日期计算，用于预约日期的“今天/明天/后天”划分。
 */
public class DateUtils {

	/**
	 * 给定时间（秒）所在当天的零点（本地时区），单位秒
	 */
	public static long getDate4PHP(long seconds) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(seconds * 1000);
		// Clearing the time fields in the default time zone gives local midnight, e.g. 15:30 on a
		// day becomes 00:00 that day.
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis() / 1000;
	}

	/**
	 * 当前时间往后num天的同一时刻，单位秒
	 */
	public static long getDateTime4PHPByNum(int num) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, num);
		return cal.getTimeInMillis() / 1000;
	}
}
