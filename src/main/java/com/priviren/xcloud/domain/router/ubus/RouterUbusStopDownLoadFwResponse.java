/*
 * Holds the outcome of stopping a firmware download: a success flag and a two-valued error enum
 * with integer codes. The enum's static lookup turns a received code back into a constant.
 */
package com.priviren.xcloud.domain.router.ubus;

import com.priviren.xcloud.domain.router.RouterBaseResponse;

public class RouterUbusStopDownLoadFwResponse extends RouterBaseResponse
{
	/**
	 * The two codes are 0 for success and 1 for error.
	 */
	public static enum StopDownLoadErrorType 
	{
		DL_SUCCESS(0),
		DL_ERROR(1);
		private int value;
		
		
		private StopDownLoadErrorType(int value) {  
	             this.value = value;  
		     }
			 public int getValue() {  
	             return value;  
		     }
		 public void setValue(int value) {  
	             this.value = value;  
		     }
		 /**
		  * Linear scan over the constants. 0 gives DL_SUCCESS, 1 gives DL_ERROR, and any other
		  * value gives null.
		  */
		 public static StopDownLoadErrorType getTypeByValue(int value)
		{  
			   StopDownLoadErrorType[] obj = StopDownLoadErrorType.values();  
		         for(StopDownLoadErrorType tmp : obj)
		         {  
		             if(tmp.getValue() == value)
		             {  
		                 return tmp;   
		             }  
		         }  
		         return null;  
		     }  
	} 
	private StopDownLoadErrorType errorType; 
	/**
	 * Reads the public field declared at the bottom of the class; it is false until set.
	 */
	public boolean isStopDownLoadSuccess() 
	{
		return isStopDownLoadSuccess;
	}

	public void setStopDownLoadSuccess(boolean isStopDownLoadSuccess) {
		this.isStopDownLoadSuccess = isStopDownLoadSuccess;
	}



	/**
	 * @return the errorType
	 */
	public StopDownLoadErrorType getErrorType() {
		return errorType;
	}

	/**
	 * @param errorType the errorType to set
	 */
	public void setErrorType(StopDownLoadErrorType errorType) {
		this.errorType = errorType;
	}

	/**
	 * This field is public, so it can also be written directly without going through the setter.
	 */
	public boolean isStopDownLoadSuccess; // 停止下载接口标记位
}
