/*
 * Holds the outcome of a message fetch: a success flag, the message text and an error type.
 * Callers set and read each field through plain accessors, with no parsing of the text.
 */
package com.priviren.xcloud.domain.router.ubus;

import com.priviren.xcloud.domain.router.RouterBaseResponse;
import com.priviren.xcloud.type.RouterUbusErrorType;

public class RouterUbusGetXcloudMessageResponse extends RouterBaseResponse {
	/**
	 * Defaults to false, so failure is what callers see unless success is set.
	 */
	private boolean isGetMessageSuccess = false;
	/**
	 * Null until set; it is kept as the raw string and never parsed here.
	 */
	private String messageData;
	private RouterUbusErrorType	errorType;
	public boolean isGetMessageSuccess() {
		return isGetMessageSuccess;
	}
	public void setGetMessageSuccess(boolean isGetMessageSuccess) {
		this.isGetMessageSuccess = isGetMessageSuccess;
	}
	public String getMessageData() {
		return messageData;
	}
	public void setMessageData(String messageData) {
		this.messageData = messageData;
	}
	public RouterUbusErrorType getErrorType() {
		return errorType;
	}
	public void setErrorType(RouterUbusErrorType errorType) {
		this.errorType = errorType;
	}
}
