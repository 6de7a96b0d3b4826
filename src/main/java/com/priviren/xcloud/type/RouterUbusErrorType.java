/*
 * Maps the ubus status codes 0 to 3 returned by the router to constants, where 0 means the call
 * succeeded.
 */
package com.priviren.xcloud.type;

public enum RouterUbusErrorType
{
	UBUS_STATUS_OK(0), UBUS_STATUS_INVALID_COMMAND(1), UBUS_STATUS_INVALID_ARGUMENT(2), UBUS_STATUS_METHOD_NOT_FOUND(3);

	private int value = 0;

	RouterUbusErrorType(int value)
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
	 * A code above 3 has no constant here and returns null, so callers must handle null as well as
	 * the four known statuses.
	 */
	public static RouterUbusErrorType getRouterUbusErrorTypeByValue(int errorCode) {
		for (RouterUbusErrorType type : RouterUbusErrorType.values()) {
			if (type.value == errorCode) {
				return type;
			}
		}
		return null;
	}
}
