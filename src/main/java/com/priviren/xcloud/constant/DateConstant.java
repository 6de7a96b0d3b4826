package com.priviren.xcloud.constant;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Date formats. sdfDefault is used in file names, so it holds no ':' or '/'. SimpleDateFormat is
 * not thread-safe.
 */
public class DateConstant {
	public static final SimpleDateFormat sdfDefault = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.CHINA);
}
