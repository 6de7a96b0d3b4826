package com.priviren.xcloud.util;

import java.util.UUID;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * 不带"-"的随机UUID，可用作文件名
	 */
	public static String getUUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
