/*
 * Holds the file names of the welcome background image in Chinese, English and Traditional
 * Chinese, the preference keys that store each image's MD5, and the field names for fetching the
 * banner page. A request carries a language code (cn, en or tw) and a type value, and the response
 * gives back a url and an md5.
 */
package com.priviren.xcloud.constant;

public class WelecomeConstant {
	
	public static final String WELECOME_BACKGROUND_NAME_ZH = "welcome_background_zh";
	public static final String WELECOME_BACKGROUND_NAME_EN = "welcome_background_en";
	public static final String WELECOME_BACKGROUND_NAME_TW = "welcome_background_tw";
	/**
	 * Each language has its own MD5 key, so a changed background in one language leaves the stored
	 * hashes of the others untouched.
	 */
	public static final String SHARED_KEY_MD5_ZH = "welcome_background_zh_md5";
	public static final String SHARED_KEY_MD5_EN = "welcome_background_en_md5";
	public static final String SHARED_KEY_MD5_TW = "welcome_background_tw_md5";
	
	public static final String HTTP_URL = "http://www.vendor.example/banner/androidbanner.html";
	
	public static final String HTTP_REQUEST_PARAM_LANGUAGE = "L";
	public static final String HTTP_REQUEST_VALUE_LAN_ZH = "cn";
	public static final String HTTP_REQUEST_VALUE_LAN_EN = "en";
	public static final String HTTP_REQUEST_VALUE_LAN_TW = "tw";
	public static final String HTTP_REQUEST_PARAM_TYPE = "Type";
	public static final String HTTP_REQUEST_VALUE_TYPE_640_960 = "1";
	public static final String HTTP_RESPONSE_PARAM_URL = "url";
	public static final String HTTP_RESPONSE_PARAM_MD5 = "md5";
}
