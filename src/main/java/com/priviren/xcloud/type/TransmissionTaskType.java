/*
 * Numbers the transfer task kinds 0 to 8, resolves a stored number to its kind, and separates the
 * synchronization kinds from the rest.
 */
package com.priviren.xcloud.type;

public enum TransmissionTaskType {
	TASK_TYPE_ORDINARY(0), TASK_TYPE_SYNCHRONIZATION_IMAGE(1), TASK_TYPE_INSTANT_TAKE_PHOTO(2), TASK_TYPE_FOLDER(
			3), TASK_XCLOUD_SHARE_DOWNLOAD(4), TASK_HIDDEN(5), TASK_TYPE_SYNCHRONIZATION_MSG(
			6), TASK_TYPE_SYNCHRONIZATION_ADDRESSLIST(7), TASK_TYPE_SYNCHRONIZATION_FOLDER_FILE(8);

	private int value;

	private TransmissionTaskType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Any number outside 0 to 8 returns null.
	 */
	public static TransmissionTaskType getObjectByValue(int value) {
		for (TransmissionTaskType tStatus : TransmissionTaskType.values()) {
			if (tStatus.value == value) {
				return tStatus;
			}
		}
		return null;
	}

	/**
	 * True only for the four synchronization kinds, 1, 6, 7 and 8; ordinary, instant photo,
	 * folder, share-download and hidden tasks give false, and so does null.
	 */
	public static boolean isSynTask(TransmissionTaskType tt) {
		return (tt == TASK_TYPE_SYNCHRONIZATION_IMAGE || tt == TASK_TYPE_SYNCHRONIZATION_MSG
				|| tt == TASK_TYPE_SYNCHRONIZATION_ADDRESSLIST || tt == TASK_TYPE_SYNCHRONIZATION_FOLDER_FILE);
	}
}
