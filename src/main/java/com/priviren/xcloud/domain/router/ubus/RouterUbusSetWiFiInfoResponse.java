/*
 * Holds the outcome of a WiFi settings change. It carries a success flag, a general error type,
 * and a WiFi-specific status from the nested enum. The enum pairs each status with an integer
 * code, and its static lookup converts a received code back into a constant.
 */
package com.priviren.xcloud.domain.router.ubus;

import com.priviren.xcloud.domain.router.RouterBaseResponse;
import com.priviren.xcloud.type.RouterUbusErrorType;

public class RouterUbusSetWiFiInfoResponse extends RouterBaseResponse {
	/**
	 * Fixes the serialized form's version so that serialization stays compatible across builds of
	 * this class.
	 */
	private static final long serialVersionUID = 1L;
	private boolean				isSetSuccess = false;
	/**
	 * Kept separate from errorType: this field holds the WiFi-specific code, while errorType holds
	 * the general error.
	 */
	private StatusErrorType		statusType;
	private RouterUbusErrorType	errorType;
	
	/**
	 * The codes are 0 for OK, 11 to 17 for type, channel, power, enable and name errors, and 20 to
	 * 23 for SSID, hidden SSID, authentication and key errors. There are no constants for 1 to 10
	 * or for 18 and 19.
	 */
	public static enum  StatusErrorType {
		 SET_WIFI_OK(0),  
		 SET_WIFI_TYPE_PAMRA_ERROR(11),
		 SET_WIFI_CHANNEL_OVERFLOW(12),
		 SET_WIFI_CHANNEL_ERROR(13),
		 SET_WIFI_TXPOWER_OVERFLOW(14),
		 SET_WIFI_TXPOWER_ERROR(15),
		 SET_WIFI_ENABLE_ERROR(16),
		 SET_WIFI_SAME_NAME_ERROR(17),
		 SET_WIFI_SSID_LENGTH_ERROR(20),
		 SET_WIFI_HIDSSID_ERROR(21),
		 SET_WIFI_AUTHENTICATION_ERROR(22),
		 SET_WIFI_KEY_ERROR(23); 
		 
		 private int value;
		 
		 private StatusErrorType(int value) {  
             this.value = value;  
	     }
		 public int getValue() {  
             return value;  
	     }  
	  
	     /**
	      * Changes the code on a constant shared program-wide, which also changes what
	      * getStatusErrorTypeByValue matches.
	      */
	     public void setValue(int value) {  
             this.value = value;  
	     }
	     /**
	      * Walks the constants in declaration order and returns the first with an equal code. For
	      * example, 17 returns SET_WIFI_SAME_NAME_ERROR, while 18 falls in a gap and returns null.
	      */
	     public static StatusErrorType getStatusErrorTypeByValue(int value){  
	    	 StatusErrorType[] obj = StatusErrorType.values();  
	         for(StatusErrorType tmp : obj){  
	             if(tmp.getValue() == value){  
	                 return tmp;   
	             }  
	         }  
	         return null;  
	     }  
	}
	public StatusErrorType getStatusType() {
		return statusType;
	}
	public void setStatusType(StatusErrorType statusType) {
		this.statusType = statusType;
	}
	public boolean isSetSuccess() {
		return isSetSuccess;
	}
	public void setSetSuccess(boolean isSetSuccess) {
		this.isSetSuccess = isSetSuccess;
	}
	public RouterUbusErrorType getErrorType() {
		return errorType;
	}
	public void setErrorType(RouterUbusErrorType errorType) {
		this.errorType = errorType;
	}
}
