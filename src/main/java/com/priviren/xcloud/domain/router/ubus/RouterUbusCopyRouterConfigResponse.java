/*
 * Describes the result of copying a router configuration as a success flag, false by default, plus
 * an error type. The error enum has six values, covering success and failures of login,
 * authorization, the copy itself, a missing parameter and the network.
 */
package com.priviren.xcloud.domain.router.ubus;

import com.priviren.xcloud.domain.router.RouterBaseResponse;

public class RouterUbusCopyRouterConfigResponse extends
		RouterBaseResponse {

	/**
	 * Java serialization compares this identifier when it reads a serialized object, so it must
	 * stay unchanged while the serialized form stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	private CopyRouterErrorType errorType;
	
	private boolean isCopySuccess = false;

	public boolean isCopySuccess() {
		return isCopySuccess;
	}

	public void setCopySuccess(boolean isCopySuccess) {
		this.isCopySuccess = isCopySuccess;
	}

	public CopyRouterErrorType getErrorType() {
		return errorType;
	}

	public void setErrorType(CopyRouterErrorType errorType) {
		this.errorType = errorType;
	}
	
	
	
	public enum CopyRouterErrorType {
		
		COPY_SUCCESS(0),
		LOGIN_ERROR(1),
		AUTH_ERROR(2),
		COPY_FAILED(3),
		PARA_NULL(4),
		NET_ERROR(5);
		
		private int value;
		
		private CopyRouterErrorType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		public void setValue(int value) {
			this.value = value;
		}
		
		/**
		 * Looks up the constant by code, so 4 yields PARA_NULL and anything outside 0 to 5 yields
		 * null.
		 */
		public static CopyRouterErrorType getTypeByValue(int value)
		{
			for(CopyRouterErrorType type: values())
			{
				if(type.value == value)
					return type;
			}
			return null;
		}

	}

}
