/*
 * Numbers the video search filters from 0 for all records up to 3 for alarm, with a lookup from
 * number to filter.
 */
package com.priviren.xcloud.type;

public enum RouterDragonEyeVideoSearchType
{
	/**
	 * PLAN is 1 and MANUAL is 2 here, the reverse of RouterDragonEyeRecordModeType, so numbers
	 * cannot be passed between the two enums.
	 */
	ALL(0), PLAN(1), MANUAL(2), ALARM(3);

	private int value = 0;

	RouterDragonEyeVideoSearchType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public static RouterDragonEyeVideoSearchType getVideoSearchTypeByValue(int value) {
		for (RouterDragonEyeVideoSearchType type : RouterDragonEyeVideoSearchType.values()) {
			if (type.value == value) {
				return type;
			}
		}
		return null;
	}
}
