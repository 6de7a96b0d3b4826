/*
 * Tells playback (1) apart from download (2) for recorded video, and resolves a number to its
 * constant.
 */
package com.priviren.xcloud.type;

public enum RouterDargonEyePlayBackType
{
	PLAYBACK(1), DOWLOAD(2);

	private int value = 0;

	RouterDargonEyePlayBackType(int value)
	{
		this.value = value;
	}

	public int getValue()
	{
		return value;
	}

	/**
	 * Writes into the single shared constant, so getPlayBackTypeByValue afterwards matches the new
	 * number, not the original one.
	 */
	public void setValue(int value)
	{
		this.value = value;
	}

	public static RouterDargonEyePlayBackType getPlayBackTypeByValue(int value) {
		for (RouterDargonEyePlayBackType type : RouterDargonEyePlayBackType.values()) {
			if (type.value == value) {
				return type;
			}
		}
		return null;
	}
}
