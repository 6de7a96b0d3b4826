/*
 * Disk states of the device as integer codes; 17, 18 and 19 are the same codes the remote result
 * enums use for their disk failures.
 */
package com.priviren.xcloud.type;

public enum DeviceDiskStatus {
	STATUS_NORMAL(1),
	STATUS_NOT_MOUNT(17),
	STATUS_READONLY(18),
	STATUS_NO_SPACE(19);
	private int value;

	private DeviceDiskStatus(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Unknown codes, including 0, return null.
	 */
	public static DeviceDiskStatus getObject(int value) {
		for (DeviceDiskStatus type : DeviceDiskStatus.values()) {
			if (type.value == value)
				return type;
		}
		return null;
	}
}
