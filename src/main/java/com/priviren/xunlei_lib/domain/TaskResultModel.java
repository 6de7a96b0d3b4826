package com.priviren.xunlei_lib.domain;

/**
 * Result of one task of a pause, start, restore or delete: 0 is success.
 */
public class TaskResultModel {
	private int result;

	public int getResult() {
		return result;
	}
}
