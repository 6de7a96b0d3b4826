/*
 * Maps the share-request error codes 0, -1 and -3 to constants.
 */
package com.priviren.xcloud.type;

public enum XCloudShareErrorType {
	SUCCESS(0), NET_ERROR(-1), DEVS_NOT_ONLINE(-3);

	private int errorCode;

	private XCloudShareErrorType(int value) {
		this.errorCode = value;
	}

	public int getErrorCode() {
		return errorCode;
	}

	/**
	 * Any other code, for example -2, returns null.
	 */
	public static XCloudShareErrorType getXCloudShareErrorTypeByCode(int code) {
		for (XCloudShareErrorType type : XCloudShareErrorType.values()) {
			if (type.errorCode == code) {
				return type;
			}
		}
		return null;
	}
}
