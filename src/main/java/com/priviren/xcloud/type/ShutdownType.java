/*
 * Holds the short codes 1 to 3 for the sleep, dormancy and close shutdown modes; getValue is the
 * only accessor and there is no reverse lookup.
 */
package com.priviren.xcloud.type;

public enum ShutdownType {
	SHUTDOWN_TYPE_SLEEP((short) 1), SHUTDOWN_TYPE_DORMANCY((short) 2), SHUTDOWN_TYPE_CLOSE((short) 3);

	private short value;

	private ShutdownType(short value) {
		this.value = value;
	}

	public short getValue() {
		return value;
	}
}
