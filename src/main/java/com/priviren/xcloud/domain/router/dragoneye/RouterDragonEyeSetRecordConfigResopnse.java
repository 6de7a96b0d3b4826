/*
 * Result of saving recording settings: a success flag and an error category. The nested enum maps
 * each category to an int code, and getTypeByValue turns a code back into a constant.
 */
package com.priviren.xcloud.domain.router.dragoneye;

import com.priviren.xcloud.domain.router.RouterBaseResponse;

public class RouterDragonEyeSetRecordConfigResopnse extends RouterBaseResponse{
	private static final long serialVersionUID = 1L;
	private boolean isSetRecordConfigSuccess;
	/**
	 * Null until set; a normal result is expressed by RECORDNORMAL, whose code is 0.
	 */
	private RecordConfigErrorType errorType;
	
	
	public boolean isSetRecordConfigSuccess() {
		return isSetRecordConfigSuccess;
	}
	public void setRecordConfigSuccess(boolean isSetRecordConfigSuccess) {
		this.isSetRecordConfigSuccess = isSetRecordConfigSuccess;
	}
	public RecordConfigErrorType getErrorType() {
		return errorType;
	}
	public void setErrorType(RecordConfigErrorType errorType) {
		this.errorType = errorType;
	}
	
	/**
	 * Codes do not follow declaration order: OTHERSERROR has ordinal 1 but code 2. Convert with
	 * getValue and getTypeByValue, never with ordinal().
	 */
	public enum RecordConfigErrorType{
		RECORDNORMAL(0),
		OTHERSERROR(2),
		MESSAGESENDERROR(1);
		private int value;
		private RecordConfigErrorType(int value){
			this.value = value;
		}
		public int getValue() {
			return value;
		}
		public void setValue(int value) {
			this.value = value;
		}
		/**
		 * Scans the constants and returns the first whose code matches. An unknown code such as 5
		 * returns null, so callers must handle null.
		 */
		public static RecordConfigErrorType getTypeByValue(int value){
			for(RecordConfigErrorType temp : RecordConfigErrorType.values()){
				if(temp.getValue() == value){
					return temp;
				}
			}
			return null;
		}
	}
}
