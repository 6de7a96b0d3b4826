/*
 * Reads and writes long values in a private preferences file of its own, opened anew on each call.
 * setPreferences uses commit, so the value is written when the call returns.
 */
package com.cyvolio.downloadplatforms.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's own preference values. */
public class Tools {

	private static final String PREFERENCES_NAME = "download_platforms";

	/** The stored value, 0 when none is stored. */
	public static long getPreferences(Context context, String key) {
		return prefs(context).getLong(key, 0L);
	}

	public static void setPreferences(Context context, String key, long value) {
		prefs(context).edit().putLong(key, value).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}
}
