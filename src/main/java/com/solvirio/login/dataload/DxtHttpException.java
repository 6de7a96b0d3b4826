/*
 * Checked exception that carries the HTTP response code of a failed request; ThreadPoolTask stores
 * it in DataLoaderResult.httpException.
 */
package com.solvirio.login.dataload;

import java.net.HttpURLConnection;

/**
 * http请求出现的异常
 * 
 * @ClassName: DxtHttpException
 */
public class DxtHttpException extends Exception {

	private static final long serialVersionUID = -7010498060719321493L;

	/**
	 * Every constructor overwrites this value, so the HTTP_OK default never survives construction.
	 */
	public int resposeCode = HttpURLConnection.HTTP_OK;

	public DxtHttpException(int resposeCode) {
		this.resposeCode = resposeCode;
	}

	public DxtHttpException(int resposeCode, String detailMessage) {
		super(detailMessage);
		this.resposeCode = resposeCode;
	}

	public DxtHttpException(int resposeCode, String detailMessage,
			Throwable throwable) {
		super(detailMessage, throwable);
		this.resposeCode = resposeCode;
	}

	public DxtHttpException(int resposeCode, Throwable throwable) {
		super(throwable);
		this.resposeCode = resposeCode;
	}

}
