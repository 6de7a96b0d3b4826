/*
 * Starts asynchronous requests. getString stores the listener under the request's context and
 * starts a ThreadPoolTask that calls it back. The task holds the listener only weakly, so this
 * cache is what keeps anonymous listeners reachable, and releasing them lets the task skip the
 * callback. Keys are weak, so an entry goes away once its context is collected.
 */
package com.solvirio.login.dataload;

import android.content.Context;
import android.util.Log;

import java.util.LinkedList;
import java.util.WeakHashMap;

/**
 * 网络数据加载器
 * 
 * @ClassName: DataLoader
 */
public class DataLoader {

	public static final String TAG = "DataLoader";

	/** 网络请求结果监听器缓存 */
	public static WeakHashMap<Context, LinkedList<DataLoaderListener>> listenerCache = new WeakHashMap<Context, LinkedList<DataLoaderListener>>();

	/** 异步请求方法 */
	public static void getString(DataLoaderRequest request, DataLoaderListener listener) {
		Log.d(TAG, "DL trace visit : DataLoader.getString -- > start ! requestKey = " + request.requestKey);

		Context cxt = request.getContext();
		// If the context is null or already collected, no task runs and the listener is never
		// called.
		if (cxt != null) {
			cacheListener(cxt, listener);
			new ThreadPoolTask(request, listener).execute();
		}
	}

	/** 释放事件监听器 */
	public static void releaseListener(Context cxt, DataLoaderListener listener) {
		if (cxt != null) {
			LinkedList<DataLoaderListener> list = listenerCache.get(cxt);
			if (list != null && list.contains(listener)) {
				list.remove(listener);
			}
		}
	}

	/** 释放这个context的所有相关事件监听器 */
	public static void releaseAllListener(Context cxt) {
		if (cxt != null) {
			listenerCache.remove(cxt);
		}
	}

	/** 缓存监听器 */
	private static void cacheListener(Context cxt, DataLoaderListener listener) {
		if (listener != null) {
			LinkedList<DataLoaderListener> list = listenerCache.get(cxt);
			if (list == null) {
				list = new LinkedList<DataLoaderListener>();
				listenerCache.put(cxt, list);
			}
			// Repeated calls with the same listener add it again, and releaseListener removes only
			// one occurrence per call.
			list.add(listener);
		}
	}
}
