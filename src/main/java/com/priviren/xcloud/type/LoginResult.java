/*
 * Login outcomes as integer codes; 0, 8 and 9 are the success variants, and 1 to 7 and 99 are
 * failures.
 */
package com.priviren.xcloud.type;

public enum LoginResult {
	SUCCESS_AND_CONNECTED(0),
	SUCCESS_NOT_CONNECTED(8),
	SUCCESS_AND_CONNECTING(9),
	FAILED_USERNAME_PASSWORD_ERROR(1),
	FAILED_NO_DEVICE(2),
	FAILED_CONNECT_DEVICE(3),
	FAILED_NET_ERROR(4),
	FAILED_NO_FREE_TIME(5),
	FAILED_MULTI_ONLINE_DEVICE(6),
	FAILED_LOGGING(7),
	FAILED_OTHER(99),
	;
	private int value;
	private LoginResult(int value) {
		this.value = value;
	}
	public int getValue() {
		return value;
	}
	/**
	 * Unknown codes return null, not FAILED_OTHER; for example 10 gives null.
	 */
	public static LoginResult getObjectByValue(int value){
		for(LoginResult tStatus : LoginResult.values()){
			if(tStatus.value == value)
				return tStatus;
		}
		return  null;
	}
}
