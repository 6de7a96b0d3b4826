/*
 * Numbers the recording modes as manual 1, plan 2 and action 3, and converts a number back into
 * its mode.
 */
package com.priviren.xcloud.type;

public enum RouterDragonEyeRecordModeType
{
	MANUAL(1), PLAN(2), ACTION(3);

	private int value = 0;

	RouterDragonEyeRecordModeType(int value)
	{
		this.value = value;
	}

	public int getValue()
	{
		return value;
	}

	public void setValue(int value)
	{
		this.value = value;
	}

	/**
	 * Scans the three modes in order; 0 or 4 gives null, as does a number that no constant holds
	 * any more after setValue.
	 */
	public static RouterDragonEyeRecordModeType getRecordmodeTypeByValue(int value) {
		for (RouterDragonEyeRecordModeType type : RouterDragonEyeRecordModeType.values()) {
			if (type.value == value) {
				return type;
			}
		}
		return null;
	}
}
