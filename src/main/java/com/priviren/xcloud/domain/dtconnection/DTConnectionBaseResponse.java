/*
 * Holds the outcome header that every device-connection response shares, and parses it from JSON.
 * parseBaseResponse reads the optional BasicResponseHeader object and copies whichever of Success,
 * ErrorCode and ErrorMessage are present into the given response. Subclasses call it first and
 * then read their own payload from the same string.
 */
package com.priviren.xcloud.domain.dtconnection;

import com.priviren.xcloud.domain.Domain;

import org.json.JSONException;
import org.json.JSONObject;

public class DTConnectionBaseResponse extends Domain {
	
	private static final long serialVersionUID = 1L;
	//服务请求是否成功
	protected boolean isSuccess;       
	//错误码(负数为dcp错误码,正数为驱动提供的错误码)
	protected int errorCode = -1;
	//错误描述
	protected String errorMessage;
	public boolean isSuccess() {
		return isSuccess;
	}
	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}
	/**
	 * Returns -1 unless a parsed header supplied ErrorCode, so subclasses that map codes to enums
	 * see -1 when the code is missing.
	 */
	public int getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
	public String getErrorMessage() {
		return errorMessage;
	}
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	@Override
	public String toString() {
		return "DTConnectionBaseResponse [isSuccess=" + isSuccess
				+ ", errorCode=" + errorCode + ", errorMessage="
				+ errorMessage + "]";
	}
	/**
	 * A null string marks the response failed and returns at once. A JSONException is printed and
	 * swallowed, and fields set before the failure keep their values, so isSuccess stays false
	 * unless Success was already read.
	 */
	public static void parseBaseResponse(String inJson,DTConnectionBaseResponse out){
		try {
			if(inJson == null){
				out.setSuccess(false);
				return;
			}
			JSONObject jsonObject = new JSONObject(inJson);
			if(jsonObject.has("BasicResponseHeader")){
				JSONObject headerJsonObject = (JSONObject) jsonObject.get("BasicResponseHeader");
				if(headerJsonObject.has("Success")){
					boolean isSuccess = headerJsonObject.getBoolean("Success");
					out.setSuccess(isSuccess);
				}
				if(headerJsonObject.has("ErrorCode")){
					int errorCode = headerJsonObject.getInt("ErrorCode");
					out.setErrorCode(errorCode);
				}
				if(headerJsonObject.has("ErrorMessage")){
					String errorMessage = headerJsonObject.getString("ErrorMessage");
					out.setErrorMessage(errorMessage);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}
