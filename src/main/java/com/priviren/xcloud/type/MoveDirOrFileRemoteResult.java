/*
 * Result codes of a remote move of a directory or file, mapped to constants and back.
 */
package com.priviren.xcloud.type;

public enum MoveDirOrFileRemoteResult {
	SUCCESS(1),
	FAILED_NET_ERROR(-1),
	FAILED_TARGET_FILE_EXISTS(-20),
	FAILED_FILE_NOT_EXIST(-14),
	FAILED_OPERATE(-24),
	FAILED_DISK_NOT_MOUNT(17),
	FAILED_DISK_READONLY(18),
	FAILED_DISK_NO_SPACE(19),
	;

	private int value;

	private MoveDirOrFileRemoteResult(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Unlisted codes, such as -21, fall back to FAILED_NET_ERROR; -20 maps to
	 * FAILED_TARGET_FILE_EXISTS here, while CreateDirRemoteResult maps the same -20 to
	 * FAILED_EXISTS.
	 */
	public static MoveDirOrFileRemoteResult getObject(int value) {
		for (MoveDirOrFileRemoteResult type : MoveDirOrFileRemoteResult.values()) {
			if (type.value == value)
				return type;
		}
		return FAILED_NET_ERROR;
	}
}
