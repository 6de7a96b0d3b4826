package com.priviren.xcloud.util;

import java.util.Random;

/**
 * 计算工具
 */
public class MathUtils {

	private static final Random RANDOM = new Random();

	/**
	 * 网速（字节/秒）：intervalMillis毫秒内由preSize增加到curSize；间隔不为正时返回0
	 */
	public static long calcNetSpeed(long preSize, long curSize, long intervalMillis) {
		if (intervalMillis <= 0 || curSize <= preSize) {
			return 0;
		}
		return (curSize - preSize) * 1000 / intervalMillis;
	}

	/**
	 * [min, max] 之间的随机整数
	 */
	public static int random(int min, int max) {
		if (max <= min) {
			return min;
		}
		return min + RANDOM.nextInt(max - min + 1);
	}
}
