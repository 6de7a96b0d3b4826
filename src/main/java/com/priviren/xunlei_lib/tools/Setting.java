/*
 * Stores and reads string values in one private SharedPreferences file named by
 * prefernce_file_key. The public constants are the key names for the access and refresh tokens and
 * their expiry values.
 */
package com.priviren.xunlei_lib.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class Setting {
    private static final String prefernce_file_key = "com.priviren.xunlei_lib";


    public static final String ACCESS_TOKEN = "access_token";
    public static final String ACCESS_EXPIRES = "access_expires";
    public static final String REFRESH_TOKEN = "refresh_token";
    public static final String REFRESH_EXPIRES = "refresh_expires";


    public static void saveValueToFile(Context con, String key, String value) {
        // A null context makes the save a silent no-op.
        if (con != null) {
            SharedPreferences preferencesFile = con.getSharedPreferences(prefernce_file_key, Context.MODE_PRIVATE);
            SharedPreferences.Editor editer = preferencesFile.edit();
            editer.putString(key, value);
            // apply updates the in-memory preferences at once and writes to disk asynchronously,
            // so a following getValueFromFile sees the new value.
            editer.apply();
        }
    }

    /**
     * A null context and a missing key both yield an empty string.
     */
    public static String getValueFromFile(Context con, String key) {
        String defaultValue = "";
        if (con != null) {
            SharedPreferences preferencesFile = con.getSharedPreferences(prefernce_file_key, Context.MODE_PRIVATE);
            defaultValue = preferencesFile.getString(key, defaultValue);
        }

        return defaultValue;
    }
}
