/*
 * Maps integer rename results from the remote side to constants: 1 is success, and the others name
 * a specific failure, such as 17 to 19 for the disk's state.
 */
package com.priviren.xcloud.type;

public enum RenameDirOrFileRemoteResult {
	SUCCESS(1), FAILED_NET_ERROR(-1), FAILED_TARGET_FILE_EXISTS(-20), FAILED_FILE_NOT_EXIST(-14), FAILED_REFUSE(-2), FAILED_DISK_NOT_MOUNT(
			17), FAILED_DISK_READONLY(18), FAILED_DISK_NO_SPACE(19);
	private int value;
	private RenameDirOrFileRemoteResult(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public static RenameDirOrFileRemoteResult getObject(int value) {
		for (RenameDirOrFileRemoteResult type : RenameDirOrFileRemoteResult.values()) {
			if (type.value == value) {
				return type;
			}
		}
		// An unknown code, for example 5, becomes FAILED_NET_ERROR instead of null, so this method
		// never returns null.
		return RenameDirOrFileRemoteResult.FAILED_NET_ERROR;
	}
}
