/*
 * App-wide values: preference key names, a file size limit, image cache clearing intervals, widget
 * transparency bounds, password encryption strings, a log tag and a default date format. Most are
 * compile-time constants, but two flags are plain mutable statics.
 */
package com.priviren.xcloud.constant;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class PublicConstant {
	public static final String CHANNEL_KEY = "CHANNEL_ID";
	public static final String KEY_CHANNEL_VAULE = "keyChannelValue";
	public static final String KEY_SAVE_USER = "keySaveUser";
	public static final String KEY_SAVE_SETTING = "keySaveSetting";
	public static final String KEY_SAVE_TOURIST = "keySaveTourist";
	public static final String KEY_IS_SHOWN_GUIDE = "keyIsShownGuide";

	public static final String KEY_SAVE_NETWORK_TYPE = "keySaveNetworkType";
	
	public static final int MAX_SIZE_OF_FILE = 200;

	public static final int NATIVE_LIB_VERSION = 2;
	
	public static final String TAG = "newifiJD";
	
	/**
	 * This is not final, so it is read at runtime instead of being inlined at compile time, and a
	 * change made while the app runs is seen by every reader.
	 */
	public static boolean DEBUGABLE = true;
	
	/**
	 * This is also non-final, so its value can be changed while the app runs.
	 */
	public static boolean IS_SHOW_WELCOME_IN_THIS_VERSION = true; 
	
	//double tap exit 
	public static final int EXIT_PROGRAM_PRESS_INTERVAL = 3000;

	public static final int TIME_CLAER_IMAGE_CACHE_FROM_LOCAL = 5;//从本地清楚镜像缓存间隔
	public static final int TIME_CLEAR_IMAGE_CACHE_FROM_DATABASE = 7;//从本地数据中清除镜像间隔
	
	/**
	 * These are the bounds of the custom widget transparency setting, from 0 up to 150.
	 */
	public static final int CUSTOM_WIDGET_TRANSPARENCY_MIN = 0;
	public static final int CUSTOM_WIDGET_TRANSPARENCY_MAX = 150;

	public static final String PASSWORD_ENCRYPTION_KEY = "xcloud";
	public static final String PASSWORD_AFTER_ENCRYPTION_PREFIX = "$1$xcloud$";
	
	public static final String KEY_IS_SHOWN_MAIN_GUIDE = "keyIsShownMainGuide";
	
	public static final String FLURRY_KEY = "YOUR_FLURRY_API_KEY";
	
	/**
	 * The spelling is used as it stands, so any code that compares against this value must use the
	 * same string.
	 */
	public static final String UNKNOW = "unknow";
	
	/**
	 * A single shared formatter with minute precision and a fixed China locale, so its output does
	 * not depend on the device locale.
	 */
	public static final SimpleDateFormat DATE_FORMAT_DEFAULT = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm", Locale.CHINA);
}
