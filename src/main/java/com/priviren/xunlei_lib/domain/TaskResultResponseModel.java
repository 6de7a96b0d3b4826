package com.priviren.xunlei_lib.domain;

/**
 * Result of one task of a create-task request: result 0 is success, msg tells why not.
 */
public class TaskResultResponseModel {
	private int result;
	private String msg;

	public boolean getResult() {
		return result == 0 ? true : false;
	}

	public String getMsg() {
		return msg;
	}
}
