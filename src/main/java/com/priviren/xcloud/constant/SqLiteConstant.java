/*
 * Gives the local SQLite database file name and schema version, plus date patterns for stored,
 * file and camera timestamps.
 */
package com.priviren.xcloud.constant;

public class SqLiteConstant {
	public static final String DB_NAME = "xcloud.db";
	public static final int VERSION = 14;
	
	public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
	public static final String FILE_DATE_FORMAT = "yyyy/MM/dd HH:mm:ss";
	public static final String CAMERA_DATE_FORMAT = "yyyyMMdd_HHmmss";
}
