/*
 * Translates integer mount-status codes for remote storage into constants, where 99 means the
 * storage is still initializing and being checked.
 */
package com.priviren.xcloud.type;

public enum RemoteStorageMountStatus {
	STATUS_INIT_AND_CHECKING(99), STATUS_MOUNTED(1), STATUS_NOT_MOUNT(2);
	private int value;

	private RemoteStorageMountStatus(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public static RemoteStorageMountStatus getObject(int value) {
		// Code 0 has no constant of its own and is read as mounted, the same as 1; any other
		// unlisted code gives null.
		if (value == 0) {
			return STATUS_MOUNTED;
		}
		for (RemoteStorageMountStatus tStatus : RemoteStorageMountStatus.values()) {
			if (tStatus.value == value) {
				return tStatus;
			}
		}
		return null;
	}
}
