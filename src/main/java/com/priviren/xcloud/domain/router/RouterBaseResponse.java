/*
 * Base class for router replies, holding a success flag, a response type and an error message that
 * subclasses may set directly through the protected fields.
 */
package com.priviren.xcloud.domain.router;

import com.priviren.xcloud.domain.Domain;
import com.priviren.xcloud.type.router.RouterResponseType;

public class RouterBaseResponse extends Domain {
	private static final long serialVersionUID = 1L;

	/** BaseResponse */
	public static final String KEY_RESPONSE_BASE_RESPONSE_HEADER = "BasicResponseHeader";

	/** 是否成功 */
	public static final String KEY_RESPONSE_BASE_RESPONSE_SUCCESS = "Success";

	/** 错误码 */
	public static final String KEY_RESPONSE_BASE_RESPONSE_ERROR_CODE = "ErrorCode";

	/** 错误信息 */
	public static final String KEY_RESPONSE_BASE_RESPONSE_ERROR_MSG = "ErrorMsg";


	/** 是否成功  */
	protected boolean isSuccess = false;

	/** 响应类型  */
	protected RouterResponseType responseType = RouterResponseType.UNKONW;

	/** 错误描述信息  */
	protected String errorMsg;


	/**
	 * False by default, so a reply never marked successful reads as failed.
	 */
	public boolean isSuccess() {
		return isSuccess;
	}
	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}
	/**
	 * Defaults to RouterResponseType.UNKONW until a setter or subclass assigns another value.
	 */
	public RouterResponseType getResponseType() {
		return responseType;
	}
	public void setResponseType(RouterResponseType responseType) {
		this.responseType = responseType;
	}
	public String getErrorMsg() {
		return errorMsg;
	}
	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
	/**
	 * Prints only these three fields, not the key constants or any inherited fields.
	 */
	@Override
	public String toString() {
		return "RouterBaseResponse [isSuccess=" + isSuccess + ", responseType=" + responseType + ", errorMsg="
				+ errorMsg + "]";
	}

}
