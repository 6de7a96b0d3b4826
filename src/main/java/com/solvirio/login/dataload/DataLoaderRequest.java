/*
 * Describes one network request: its method, url, POST body, cache rules, result type, parse
 * options and a weak reference to the calling context. Code outside this package builds requests
 * through DataLoaderRequestBuilder, because the constructor is package-private. ThreadPoolTask
 * runs a request only while its context is still reachable.
 */
package com.solvirio.login.dataload;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;

/**
 * 请求 数据源的封装类: 封装访问的网络地址等用来作为网络请求条件
 * 
 * @ClassName: DataLoaderRequest
 */
public class DataLoaderRequest {
	public static final String REQUEST_METHOD_GET = "GET";
	public static final String REQUEST_METHOD_POST = "POST";
	public static final int REQUEST_TYPE_STRING = 1;
	public static final int REQUEST_TYPE_IMAGE  = 2;
	/**
	 * 10 * 60 * 1 = 600, which the cache age check reads as seconds, so ten minutes.
	 */
	public static final long DEFAULT_EXPIRED_TIME_LENGTH = 10 * 60 * 1L; // 默认过期时间

	/**
	 * Held weakly so a pending request does not keep its context reachable; stays null when the
	 * constructor gets a null context.
	 */
	private WeakReference<Context> mContextRef = null;

	/** 请求方法 */
	public String requestMethod = REQUEST_METHOD_GET;
	/** 请求url */
	public String requestUrl = null;
	/** 是否可以通过缓存读取的方式获取 */
	public boolean canFromCache = true;
	/** 缓存有效期时长 */
	public long cacheExporedTimeLengthSecond = DEFAULT_EXPIRED_TIME_LENGTH;
	/** 请求返回类型： 字符串或者图片 */ 
	public int requestType = REQUEST_TYPE_STRING;
	/** post方式请求，需要传递的数据 */
	public byte[] postData = null;
	
	/** 用来当做这一条数据的key */
	public Object requestKey = null;
	/** 数据类型 */
	public Type dataType = null;
	/** 是否将请求的数据保存进缓存 */
	public boolean saveToCache = true;
	/** 是否是解析成字符串类型 */
	public boolean parseToString = false;

	DataLoaderRequest(Context cxt) {
		if (cxt != null) {
			mContextRef = new WeakReference<Context>(cxt);
		}
	}

	public Context getContext() {
		return (mContextRef!=null) ? mContextRef.get() : null;
	}

	/** 是否处于激活状态 */
	public boolean isActive() {
		// True only while the context passed at construction is still reachable; a null context
		// gives false from the start.
		if (mContextRef != null) {
			Context cxt = mContextRef.get();
			if (cxt != null) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String toString() {
		StringBuffer result = new StringBuffer();
		
		result.append("Request -- > ")
				.append(", requestMethod = ").append(requestMethod)
				.append(", requestUrl = ").append(requestUrl)
				.append(", canFromCache = ").append(canFromCache)
				.append(", cacheExporedTimeLengthSecond = ").append(cacheExporedTimeLengthSecond)
				.append(", requestType = ").append(getRequestTypeName())
				.append(", dataType = ").append(String.valueOf(dataType))
				.append(", saveToCache = ").append(String.valueOf(saveToCache))
				.append(", parseToString = ").append(parseToString);
		// The body is decoded as UTF-8 and appended right after parseToString with no label;
		// decoding errors are only printed.
		if (postData != null) {
			try {
				result.append(new String(postData, "utf-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result.toString();
	}

	private String getRequestTypeName() {
		// Unknown types fall back to the number itself; for example, 3 becomes "3".
		String result = String.valueOf(requestType);
		switch (requestType) {
		case REQUEST_TYPE_STRING:
			result = "REQUEST_TYPE_STRING";
			break;
		case REQUEST_TYPE_IMAGE:
			result = "REQUEST_TYPE_IMAGE";
			break;
		}
		return result;
	}


	/** 使用链式生成器,方便生成 */
	public static class DataLoaderRequestBuilder {
		/**
		 * The builder owns a single request; create returns that same instance every time, so
		 * setters called after create still change the returned request.
		 */
		private DataLoaderRequest mRequest = null;

		/**
		 * A null or later-collected context makes DataLoader.getString skip the request entirely.
		 */
		public DataLoaderRequestBuilder(Context cxt) {
			mRequest = new DataLoaderRequest(cxt);
		}

		public DataLoaderRequest create() {
			return mRequest;
		}

		public DataLoaderRequestBuilder setRequestMethod(String method) {
			mRequest.requestMethod = method;
			return this;
		}

		public DataLoaderRequestBuilder setRequestUrl(String url) {
			mRequest.requestUrl = url;
			return this;
		}

		public DataLoaderRequestBuilder setCanFromCache(boolean can) {
			mRequest.canFromCache = can;
			return this;
		}

		public DataLoaderRequestBuilder setExpiredTimeSeconds(long sec) {
			mRequest.cacheExporedTimeLengthSecond = sec;
			return this;
		}

		public DataLoaderRequestBuilder setRequestType(int type) {
			mRequest.requestType = type;
			return this;
		}

		public DataLoaderRequestBuilder setPostData(byte[] data) {
			mRequest.postData = data;
			return this;
		}

		/**
		 * Takes a String, though the field accepts any Object.
		 */
		public DataLoaderRequestBuilder setRequestKey(String requestKey) {
			mRequest.requestKey = requestKey;
			return this;
		}

		public DataLoaderRequestBuilder setDataType(Type type) {
			mRequest.dataType = type;
			return this;
		}

		public DataLoaderRequestBuilder ShowSaveToCache(boolean save) {
			mRequest.saveToCache = save;
			return this;
		}

		public DataLoaderRequestBuilder setParserStringType(
				boolean parseToString) {
			mRequest.parseToString = parseToString;
			return this;
		}

	}
}
