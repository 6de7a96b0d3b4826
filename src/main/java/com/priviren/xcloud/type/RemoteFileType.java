/*
 * Numbers remote file kinds from 0 for a directory to 6 for other, and getObject turns a stored
 * number back into its kind.
 */
package com.priviren.xcloud.type;

public enum RemoteFileType {
	TYPE_DIR(0), TYPE_IMAGE(1), TYPE_AUDIO(2), TYPE_VIDEO(3), TYPE_DOCUMENT(4), TYPE_APPLICATION(5), TYPE_OTHER(6);
	private int value;

	private RemoteFileType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Any number outside 0 to 6 returns null.
	 */
	public static RemoteFileType getObject(int value) {
		for (RemoteFileType type : RemoteFileType.values()) {
			if (type.value == value) {
				return type;
			}
		}
		return null;
	}
}
