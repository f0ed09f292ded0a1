/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 16-byte digest as 32 lowercase hex
 * characters.
 */
package com.cyderia.app.util;

import java.security.MessageDigest;

/**
 * MD5摘要
 */
public class Md5Util {

	/**
	 * 字符串（UTF-8）的MD5，32位小写十六进制
	 */
	public static String getMd5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// Masking with 0xff turns a negative byte into the range 0 to 255. Values below 16
				// get a leading 0, e.g. 0x0a becomes 0a.
				String hex = Integer.toHexString(b & 0xff);
				if (hex.length() == 1) {
					sb.append('0');
				}
				sb.append(hex);
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException("MD5 digest failed", e);
		}
	}
}
