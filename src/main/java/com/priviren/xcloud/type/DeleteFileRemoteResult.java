/*
 * Result codes of deleting a remote file, mapped to constants and back.
 */
package com.priviren.xcloud.type;

public enum DeleteFileRemoteResult {
	SUCCESS(1),
	FAILED_NET_ERROR(-1),
	FAILED_OPERATE(-22),
	FAILED_REFUSE(-25),
	FAILED_FILE_NOT_EXIST(-14),
	FAILED_DISK_NOT_MOUNT(17),
	FAILED_DISK_READONLY(18),
	;

	private int value;

	private DeleteFileRemoteResult(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Unknown codes give FAILED_NET_ERROR; because there is no constant for 19 here, that code
	 * also comes back as FAILED_NET_ERROR.
	 */
	public static DeleteFileRemoteResult getObject(int value) {
		for (DeleteFileRemoteResult type : DeleteFileRemoteResult.values()) {
			if (type.value == value)
				return type;
		}
		return FAILED_NET_ERROR;
	}
}
