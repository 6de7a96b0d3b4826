/*
 * Generic wrapper for an API reply holding a status code, a server time and a typed payload,
 * exposed through getters only; the fixed serialVersionUID keeps serialized forms compatible.
 */
package com.solvirio.login.dataload;

import java.io.Serializable;

/**
 * 接口返回数据的封装：状态码、服务器时间和数据
 */
public class DataResponse<T> implements Serializable {

	private static final long serialVersionUID = -2359949844846946158L;
	private int status;
	private long time;
	private T data;

	/**
	 * 状态码
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * 服务器时间
	 */
	public long getTime() {
		return time;
	}

	/**
	 * 返回数据
	 */
	public T getData() {
	    return data;
	}
}
