/*
 * Tells live video (1) apart from playback (2), with a lookup from number to constant that returns
 * null when nothing matches.
 */
package com.priviren.xcloud.type;

public enum RouterDargonEyeVideoType {

	LIVE(1), PLAYBACK(2);

	private int value;

	private RouterDargonEyeVideoType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Mutates the constant itself, so the change is seen everywhere the constant is used.
	 */
	public void setValue(int value) {
		this.value = value;
	}

	public static RouterDargonEyeVideoType getVideoTypeByValue(int value) {
		for (RouterDargonEyeVideoType type : RouterDargonEyeVideoType.values()) {
			if (type.value == value) {
				return type;
			}
		}
		return null;
	}

}
