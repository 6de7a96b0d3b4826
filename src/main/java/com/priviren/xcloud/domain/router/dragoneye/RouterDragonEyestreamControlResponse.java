/*
 * Result of a stream-control request: a success flag and an error category. The nested enum maps
 * each category to an int code, and getTypeByValue turns a code back into a constant.
 */
package com.priviren.xcloud.domain.router.dragoneye;

import com.priviren.xcloud.domain.router.RouterBaseResponse;

public class RouterDragonEyestreamControlResponse extends RouterBaseResponse{
	private static final long serialVersionUID = 1L;
	private boolean isStreamControlSuccess;
	private StreamControlErrorType errorType;
	
	
	
	public boolean isStreamControlSuccess() {
		return isStreamControlSuccess;
	}
	public void setStreamControlSuccess(boolean isStreamControlSuccess) {
		this.isStreamControlSuccess = isStreamControlSuccess;
	}
	public StreamControlErrorType getErrorType() {
		return errorType;
	}
	public void setErrorType(StreamControlErrorType errorType) {
		this.errorType = errorType;
	}
	/**
	 * Codes 0 to 3 follow declaration order, with STREAMNORMAL as 0 for no error.
	 */
	public enum StreamControlErrorType{
		STREAMNORMAL(0),
		SESSIONIDERROR(1),
		DRAGOVERFLOW(2),
		MESSAGESENDERROR(3);
		private int value;
		private StreamControlErrorType(int value){
			this.value = value;
		}
		public int getValue() {
			return value;
		}
		public void setValue(int value) {
			this.value = value;
		}
		/**
		 * Returns the first constant whose code equals value; any other code, such as 4, returns
		 * null.
		 */
		public static StreamControlErrorType getTypeByValue(int value){
			for(StreamControlErrorType temp : StreamControlErrorType.values()){
				if(temp.getValue() == value){
					return temp;
				}
			}
			return null;
		}
	}
}
