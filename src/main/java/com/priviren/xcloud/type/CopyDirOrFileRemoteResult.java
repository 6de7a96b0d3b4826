/*
 * Result codes of a remote copy of a directory or file, mapped to constants and back.
 */
package com.priviren.xcloud.type;

public enum CopyDirOrFileRemoteResult {
	SUCCESS(1),
	FAILED_NET_ERROR(-1),
	FAILED_REFUSE(-2),
	FAILED_FILE_NOT_EXIST(-14),
	FAILED_DISK_NOT_MOUNT(17),
	FAILED_DISK_READONLY(18),
	FAILED_DISK_NO_SPACE(19),
	;

	private int value;

	private CopyDirOrFileRemoteResult(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Any unlisted code, such as 20, is reported as FAILED_NET_ERROR rather than null, so callers
	 * always get a constant.
	 */
	public static CopyDirOrFileRemoteResult getObject(int value) {
		for (CopyDirOrFileRemoteResult type : CopyDirOrFileRemoteResult.values()) {
			if (type.value == value)
				return type;
		}
		return FAILED_NET_ERROR;
	}
}
