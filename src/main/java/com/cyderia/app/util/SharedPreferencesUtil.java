/*
 * Reads and writes single string values, opening the named private preferences file on every call.
 */
package com.cyderia.app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按（文件名，键）读写SharedPreferences中的字符串
 */
public class SharedPreferencesUtil {

	public static String getSharedPreferencesString(Context context, String fileName, String key,
			String defValue) {
		SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		// When the key is missing, defValue is returned as given.
		return sp.getString(key, defValue);
	}

	public static void writeSharedPreferencesString(Context context, String fileName, String key,
			String value) {
		SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		// commit writes to disk synchronously, so the value is stored before this method returns.
		sp.edit().putString(key, value).commit();
	}
}
