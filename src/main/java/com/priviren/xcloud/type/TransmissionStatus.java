/*
 * Numbers transfer states downward from SUCCESS at 100, through waiting and the failure reasons,
 * to 87, with UNKNOW at 0, and resolves a stored number back to its state.
 */
package com.priviren.xcloud.type;

public enum TransmissionStatus {
	SUCCESS(100), TRANSMITING(99), WAITING(98), FAILED_NET_ERROR(97), FAILED_PAUSED_BY_USER(96), FAILED_NOT_TRANSFER_AGAIN(
			95), FAILED_LOCAL_STORAGE_DEVICE_NO_SPACE(94), FAILED_REMOTE_STORAGE_DEVICE_NO_SPACE(
			93), FAILED_REMOTE_STORAGE_DEVICE_NOT_MOUNT(92), FAILED_REMOTE_STORAGE_DEVICE_READONLY(
			91), FAILED_REMOTE_FILE_NOT_EXIST(90), FAILED_USER_ERROR(89), FAILED_NO_JURISDICTION(
			88), FAILED_LOCAL_FILE_NOT_EXIST(87),  UNKNOW(0);

	private int value;

	private TransmissionStatus(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * A number from 1 to 86 or above 100 gives null rather than UNKNOW; only 0 itself maps to
	 * UNKNOW.
	 */
	public static TransmissionStatus getObjectByValue(int value) {
		for (TransmissionStatus tStatus : TransmissionStatus.values()) {
			if (tStatus.value == value) {
				return tStatus;
			}
		}
		return null;
	}
}
