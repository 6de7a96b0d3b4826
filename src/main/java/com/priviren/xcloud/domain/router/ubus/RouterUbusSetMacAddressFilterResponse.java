/*
 * Holds the outcome of setting a MAC address filter. It carries three things: a success flag, a
 * general error type, and a filter-specific status from the nested enum. The enum maps each status
 * to an integer code, and its static lookup turns a received code back into a constant.
 */
package com.priviren.xcloud.domain.router.ubus;

import com.priviren.xcloud.domain.router.RouterBaseResponse;
import com.priviren.xcloud.type.RouterUbusErrorType;

public class RouterUbusSetMacAddressFilterResponse extends RouterBaseResponse {
	private boolean isSetMacAddressSuccess = false;
	private RouterUbusErrorType errorType;
	private SetMacFilterStatusErrorType statusError;
	/**
	 * Each constant carries an integer code: 0 means OK, and 11 and 12 are the two error cases.
	 */
	public static enum SetMacFilterStatusErrorType {
		 SET_MAC_OK(0),
		 SET_MAC_MACPOLICY_ERROR(11),
		 SET_MAC_ADDRESS_ILLEGAL(12);
		 
		 private int value;
		 
		 private SetMacFilterStatusErrorType(int value) {  
             this.value = value;  
	     }
		 public int getValue() {  
             return value;  
	     }  
	  
	     /**
	      * The enum constants are shared across the whole program, so this call changes the code
	      * every user sees and also changes what the lookup below matches.
	      */
	     public void setValue(int value) {  
             this.value = value;  
	     }
	     /**
	      * Scans the constants in declaration order and returns the first whose code equals value.
	      * For example, 12 gives SET_MAC_ADDRESS_ILLEGAL, while 5 matches nothing and gives null,
	      * so callers must handle null.
	      */
	     public static SetMacFilterStatusErrorType getSetMacFilterStatusErrorTypeByValue(int value){  
	    	 SetMacFilterStatusErrorType[] obj = SetMacFilterStatusErrorType.values();  
	         for(SetMacFilterStatusErrorType tmp : obj){  
	             if(tmp.getValue() == value){  
	                 return tmp;   
	             }  
	         }  
	         return null;  
	     }  
	}
	
	public RouterUbusErrorType getErrorType() {
		return errorType;
	}
	public void setErrorType(RouterUbusErrorType errorType) {
		this.errorType = errorType;
	}
	public boolean isSetMacAddressSuccess() {
		return isSetMacAddressSuccess;
	}
	public void setSetMacAddressSuccess(boolean isSetMacAddressSuccess) {
		this.isSetMacAddressSuccess = isSetMacAddressSuccess;
	}
	public SetMacFilterStatusErrorType getStatusError() {
		return statusError;
	}
	public void setStatusError(SetMacFilterStatusErrorType statusError) {
		this.statusError = statusError;
	}
}
