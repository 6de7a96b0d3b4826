/*
 * Marks a share as public (0) or private (1), held as a short.
 */
package com.priviren.xcloud.type;

public enum XCloudShareType {
	SHARE_TYPE_PUBLIC((short) 0), SHARE_TYPE_PRIVATE((short) 1);

	private short value;

	private XCloudShareType(short value) {
		this.value = value;
	}

	public short getValue() {
		return value;
	}

	/**
	 * Takes an int and compares it with the widened short, so 1 gives SHARE_TYPE_PRIVATE and 65537
	 * gives null.
	 */
	public static XCloudShareType getObjectByValue(int value) {
		for (XCloudShareType tStatus : XCloudShareType.values()) {
			if (tStatus.value == value) {
				return tStatus;
			}
		}
		return null;
	}
}
