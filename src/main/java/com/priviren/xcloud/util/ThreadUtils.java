/*
 * Runs a task on the main thread: at once when the caller is already there, otherwise queued
 * through the given handler.
 */
package com.priviren.xcloud.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 线程工具
 */
public class ThreadUtils {

	/**
	 * 在UI线程执行：当前已是UI线程时直接执行，否则通过handler投递
	 */
	public static void runOnUIThread(Handler handler, Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			handler.post(runnable);
		}
	}
}
