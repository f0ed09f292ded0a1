/*
 * Small string checks that accept null: emptiness, mobile number format and equality.
 */
package com.cyderia.app.util;

import java.util.regex.Pattern;

/**
 * 字符串校验
 */
public class StringUtil {

	/** 大陆手机号：11位，以1开头，第二位为3-9 */
	private static final Pattern MOBILE_NO = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * null、空串或只有空白时为true
	 */
	public static boolean isEmpty(String str) {
		// trim removes only characters up to the space character, so a full-width space counts as
		// content.
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 是否为大陆手机号
	 */
	public static boolean isMobileNo(String mobile) {
		// matches needs the whole string to fit the pattern, so surrounding spaces or a +86 prefix
		// fail.
		return mobile != null && MOBILE_NO.matcher(mobile).matches();
	}

	/**
	 * 两个字符串内容是否相同（都为null时也相同）
	 */
	public static boolean judgeStringEquals(String str1, String str2) {
		return str1 == null ? str2 == null : str1.equals(str2);
	}
}
