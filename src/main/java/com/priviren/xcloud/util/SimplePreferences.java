package com.priviren.xcloud.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 简单的字符串键值存储（SharedPreferences）
 */
public class SimplePreferences {

	private static final String PREFERENCES_NAME = "xcloud_simple_preferences";

	public static String getValue(Context context, String key, String defValue) {
		return getPreferences(context).getString(key, defValue);
	}

	public static void setValue(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).commit();
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}
}
