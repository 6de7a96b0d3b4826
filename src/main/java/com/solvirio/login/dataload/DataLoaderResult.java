/*
 * Holds the mutable outcome of one request, filled in by ThreadPoolTask: a success flag, the raw
 * bytes, the parsed resultData and, on failure, the exception.
 */
package com.solvirio.login.dataload;

import android.util.Log;

/**
 * 返回经过解析之后的网络数据
 * 
 * @ClassName: DataLoaderResult
 */
public class DataLoaderResult {

	public static final String TAG = "DataLoaderResult";

	/** 请求操作是否成功 */
	public boolean success = false;
	/** 请求数据是否是来至缓存 */
	public boolean isFromCache = false;
	/** 网络请求响应代码 */
	public int responseCode = -1;
	/** http异常，只在success == false时有效 */
	public Exception httpException = null;

	/**
	 * Set by ThreadPoolTask.parseData only after a successful load; otherwise it stays null.
	 */
	public Object resultData = null;
	/** 请求返回的服务器数据 */
	public byte[] rawData = null;
	/** 数据最后修改时间, 初始化时设置为当前时间 */
	public long lastModifyMS = System.currentTimeMillis();
	

	public Object getResultData(){
		Log.d(TAG, "DL trace visit : DataLoaderResult.getResultData -- > responseData =  " + resultData);
		return resultData;
	}

}
