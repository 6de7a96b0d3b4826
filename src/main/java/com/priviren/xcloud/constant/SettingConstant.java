/*
 * Integer codes for boolean settings, where 1 means true and 0 means false.
 */
package com.priviren.xcloud.constant;

public class SettingConstant {
	public static final int TRUE_CODE = 1;
	public static final int FALSE_CODE = 0;
}
