/*
 * Maps the integer results of verifying a router account to constants: 0 success, 1 failure, -1
 * network error and -5 bad parameters.
 */
package com.priviren.xcloud.type;

public enum VertifyRouterAccountRemoteResult {
	RESULT_SUCCESS(0), RESULT_FAILED(1), RESULT_NET_ERROR(-1), RESULT_PARAMS_ERROR(-5);
	private int value;

	private VertifyRouterAccountRemoteResult(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Any other code, such as -2, returns null.
	 */
	public static VertifyRouterAccountRemoteResult getObject(int value) {
		for (VertifyRouterAccountRemoteResult tStatus : VertifyRouterAccountRemoteResult.values()) {
			if (tStatus.value == value) {
				return tStatus;
			}
		}
		return null;
	}
}
