/*
 * Result codes of creating a remote directory, mapped to constants; -20 maps to FAILED_EXISTS.
 */
package com.priviren.xcloud.type;

public enum CreateDirRemoteResult {
	SUCCESS(1),
	FAILED_NET_ERROR(-1),
	FAILED_EXISTS(-20),
	FAILED_OPERATE(-21),
	FAILED_DISK_NOT_MOUNT(17),
	FAILED_DISK_READONLY(18),
	FAILED_DISK_NO_SPACE(19),
	;

	private int value;

	private CreateDirRemoteResult(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Unknown codes fall back to FAILED_NET_ERROR, so the result is never null.
	 */
	public static CreateDirRemoteResult getObject(int value) {
		for (CreateDirRemoteResult type : CreateDirRemoteResult.values()) {
			if (type.value == value)
				return type;
		}
		return FAILED_NET_ERROR;
	}
}
