/*
 * Runs one DataLoaderRequest. doInBackground creates a DataLoaderResult, and loadData fills it
 * with bytes fetched through HttpDelegate by GET or POST, then parses them with JsonParser on
 * success. onPostExecute hands the request and result to the listener. The listener is held
 * weakly, so it is called only while something else, such as DataLoader's cache, still references
 * it.
 */
package com.solvirio.login.dataload;

import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * 多线程处理网络请求
 * 
 * @ClassName: ThreadPoolTask
 */
public class ThreadPoolTask extends DataLoaderAsyncTask<Object, Object, DataLoaderResult> implements
		IDataLoaderTask {

	public static final String TAG = "ThreadPoolTask";

	private DataLoaderRequest mRequest = null;
	private DataLoaderResult mResult = null;
	private WeakReference<DataLoaderListener> mListenerRef = null;

	public ThreadPoolTask(DataLoaderRequest request, DataLoaderListener l) {
		mRequest = request;
		mListenerRef = new WeakReference<DataLoaderListener>(l);
	}

	@Override
	protected DataLoaderResult doInBackground(Object... params) {
		Log.d(TAG, "DL trace visit : ThreadPoolTask.doInBackground -- > start ! requestKey = " + mRequest.requestKey);
		DataLoaderResult result = null;

		// When the request's context has been collected, mResult stays null, and onPostExecute
		// still calls the listener with that null.
		if (mRequest != null && mRequest.isActive()) {
			mResult = new DataLoaderResult();
			loadData();
			result = mResult;
		}
		return result;
	}

	@Override
	protected void onPostExecute(DataLoaderResult result) {
		Log.d(TAG, "DL trace visit : ThreadPoolTask.onPostExecute -- > start ! requestKey = " + mRequest.requestKey);
		if (mListenerRef != null) {
			DataLoaderListener listener = mListenerRef.get();
			if (listener != null) {
				listener.onResult(mRequest, mResult);
			}
		}
	}

	@Override
	public void loadFromInternet() {
		Log.d(TAG, "DL trace visit : ThreadPoolTask.loadFromInternet -- > start ! requestKey = "
				+ mRequest.requestKey);
		// Only string requests are fetched; any other type, such as REQUEST_TYPE_IMAGE, leaves
		// success false with no exception, so parsing is skipped.
		switch (mRequest.requestType) {
		case DataLoaderRequest.REQUEST_TYPE_STRING:
			// Only the exact string "POST" selects a POST; any other method, including "post",
			// goes through doGetData.
			if (DataLoaderRequest.REQUEST_METHOD_POST.equals(mRequest.requestMethod)) {
				doPostData();
			} else {
				doGetData();
			}
			break;
		}
	}

	@Override
	public void parseData() {
		Log.d(TAG, "DL trace visit : ThreadPoolTask.parseData -- > start ! requestKey = "
				+ mRequest.requestKey);

		// With parseToString the byte-only overload is used, which returns null for null bytes;
		// otherwise the typed overload is used.
		mResult.resultData = (mRequest.parseToString) ? JsonParser.parseData(mResult.rawData)
				: JsonParser.parseData(mRequest.dataType, mResult.rawData);
	}

	public void loadData() {
		Log.d(TAG, "DL trace visit : ThreadPoolTask.loadData -- > start ! requestKey = " + mRequest.requestKey);

		loadFromInternet();

		if (mResult.success) {
			parseData();
		}
	}

	private void doGetData() {
		Log.d(TAG, "DL trace visit : ThreadPoolTask.doGetData -- > start ! requestKey = " + mRequest.requestKey);

		try {
			// A DxtHttpException marks the load as failed and keeps the exception for the
			// listener.
			mResult.rawData = HttpDelegate.getData(mRequest.requestUrl);
			mResult.success = true;
		} catch (DxtHttpException e) {
			e.printStackTrace();
			mResult.success = false;
			mResult.httpException = e;
		}
	}

	private void doPostData() {
		Log.d(TAG, "DL trace visit : ThreadPoolTask.doPostData -- > start ! requestKey = " + mRequest.requestKey);

		try {
			mResult.rawData = HttpDelegate.postData(mRequest.requestUrl, mRequest.postData);
			mResult.success = true;
		} catch (DxtHttpException e) {
			e.printStackTrace();
			mResult.success = false;
			mResult.httpException = e;
		}
	}
	
	
	// 校验缓存数据是否为合法的Json且未过期，否则清空结果
	private boolean validateCacheData() {
		boolean result = false;
		Log.d(TAG, "DL trace visit : ThreadPoolTask.validateCacheData -- > start ! requestKey = " + mRequest.requestKey);
		try {
			// Null rawData throws here and, like a decoding error, ends in the catch and the reset
			// below.
			String cacheDataString = new String(mResult.rawData, "utf-8");

			result = JsonParser.isValidateJsonString(cacheDataString);
			if (result) {
				Log.d(TAG, "DL trace visit : ThreadPoolTask.validateCacheData -- > cached time = " + (System.currentTimeMillis() - mResult.lastModifyMS));
				// Valid only for a positive lifetime and an age strictly below it: with the
				// default 600 s the limit is 600000 ms, so data 599999 ms old passes and data
				// 600000 ms old fails.
				if ((mRequest.cacheExporedTimeLengthSecond > 0)
						&& ((mRequest.cacheExporedTimeLengthSecond * 1000) > (System.currentTimeMillis() - mResult.lastModifyMS))) {
					Log.d(TAG, "DL trace visit : ThreadPoolTask.validateCacheData -- > data OK !!! ");
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Any failed check clears the result so it reads as a fresh, unsuccessful load.
		mResult.rawData = null;
		mResult.isFromCache = false;
		mResult.lastModifyMS = System.currentTimeMillis();
		mResult.success = false;
		Log.d(TAG, "DL trace visit : ThreadPoolTask.validateCacheData -- > BAD DATA !!! ");
		
		return false;
	}

}
