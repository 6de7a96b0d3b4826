/*
 * Maps each outcome of adding a transmission task to an integer code, from 0 for SUCCESS to 6 for
 * FAILED, and maps codes back to constants.
 */
package com.priviren.xcloud.type;

public enum AddTransmissionTaskResult {
	SUCCESS(0),
	FAILED_USER_OFFINE(1),
	FAILED_FILE_NOT_EXISTS(2),
	FAILED_FILE_SIZE_ZERO(3),
	FAILED_NOT_AVAILABLE_SDCARD(4),
	FAILED_TASK_EXISTS(5),
	FAILED(6);
	private int value;
	private AddTransmissionTaskResult(int value) {
		this.value = value;
	}
	public int getValue() {
		return value;
	}
	/**
	 * Scans values() in order; a code outside 0..6, such as 7, returns null rather than FAILED.
	 */
	public static AddTransmissionTaskResult getObjectByValue(int value){
		for(AddTransmissionTaskResult tStatus : AddTransmissionTaskResult.values()){
			if(tStatus.value == value)
				return tStatus;
		}
		return  null;
	}
}
