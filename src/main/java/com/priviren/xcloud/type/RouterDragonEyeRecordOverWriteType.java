/*
 * Encodes the overwrite setting for recordings, where 0 means ENABLE and 1 means DISABLE, the
 * reverse of a plain boolean flag.
 */
package com.priviren.xcloud.type;

public enum RouterDragonEyeRecordOverWriteType
{
	ENABLE(0), DISABLE(1);

	private int value = 0;

	RouterDragonEyeRecordOverWriteType(int value)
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
	 * 0 resolves to ENABLE and 1 to DISABLE; any other number gives null.
	 */
	public static RouterDragonEyeRecordOverWriteType getRecordOverWriteTypeByValue(int value) {
		for (RouterDragonEyeRecordOverWriteType type : RouterDragonEyeRecordOverWriteType.values()) {
			if (type.value == value) {
				return type;
			}
		}
		return null;
	}
}
