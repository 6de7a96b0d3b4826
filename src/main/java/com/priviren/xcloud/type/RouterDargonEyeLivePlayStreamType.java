/*
 * Numbers the live-play stream qualities 1 to 3 and looks up a quality from its number.
 */
package com.priviren.xcloud.type;

public enum RouterDargonEyeLivePlayStreamType
{
	STREAM_HD(1), STREAM_NORMAL(2), STREAM_SMOOTH(3);

	private int value = 0;

	RouterDargonEyeLivePlayStreamType(int value)
	{
		this.value = value;
	}

	public int getValue()
	{
		return value;
	}

	/**
	 * Changes the number held by the shared constant for the whole process, so later getValue
	 * calls and lookups see the new number.
	 */
	public void setValue(int value)
	{
		this.value = value;
	}

	public static RouterDargonEyeLivePlayStreamType getStreamTypeByValue(int value) {
		for (RouterDargonEyeLivePlayStreamType type : RouterDargonEyeLivePlayStreamType.values()) {
			if (type.value == value) {
				return type;
			}
		}
		return null;
	}
}
