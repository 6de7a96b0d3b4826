/*
 * Translates the integer result codes of asynchronous remote file operations into constants and
 * back; the codes include negatives (-1, -5) and gaps, so they are not ordinal positions.
 */
package com.priviren.xcloud.type;

public enum AsynFileOperateRemoteResultType {
	TYPE_SUCCESS(1),
	TYPE_FAILED_TASK_ID_NOT_EXISTS(2),
	TYPE_FAILED_HAS_DUPLICATION_NAME(3),
	TYPE_FAILED_NOT_MOUNT_STORAGE_DEVICE(4),
	TYPE_FAILED_CANT_REPLACE(5),
	TYPE_FAILED_CANT_DELETE(6),
	TYPE_SUCCESS_OPERATING(7),
	TYPE_SUCCESS_OPERATION_FINISH(8),
	TYPE_FAILED_DEST_DIR_NOT_EXISTS(9),
	TYPE_FAILED_ERROR_NET(-1),
	TYPE_FAILED_ERROR_PARAMS(-5),
	TYPE_FAILED_DEST_FILE_NOT_EXISTS(10),
	TYPE_FAILED_ERROR_OTHERS(11),
	TYPE_FAILED_ERROR_IGNORE(12),
	TYPE_DISK_READONLY(18),
	TYPE_DISK_NO_SPACE(19),
	;

	private int value;

	private AsynFileOperateRemoteResultType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Returns the constant whose code equals value, otherwise null; for example 17 has no constant
	 * here and returns null, while 18 gives TYPE_DISK_READONLY.
	 */
	public static AsynFileOperateRemoteResultType getObject(int value) {
		for (AsynFileOperateRemoteResultType type : AsynFileOperateRemoteResultType.values()) {
			if (type.value == value)
				return type;
		}
		return null;
	}
}
