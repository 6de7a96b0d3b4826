/*
 * Parses a reply listing the remote storage directories configured for each content category.
 * parse lets parseBaseResponse set the success flag and error code, and maps that code to an
 * ErrorType. On success it copies each known key of the Config_Dir object into remoteDirConfigMap
 * under a fixed map key. Missing categories are simply absent from the map, and a parse error
 * prints its trace and keeps the entries already added.
 */
package com.priviren.xcloud.domain.dtconnection;

import com.priviren.xcloud.constant.ConnectionConstant;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RemoteDirConfigResponse extends DTConnectionBaseResponse {
	/**
	 * Result codes: 1 success, 0 failed, 2 not mounted; getObject returns null for any other code.
	 */
	public enum ErrorType {
		TYPE_SUCCESS(1), TYPE_FAILED(0), TYPE_NOT_MOUNT(2);
		int value;

		private ErrorType(int value) {
			this.value = value;
		}
		public int getValue() {
			return value;
		}
		public static ErrorType getObject(int value) {
			for (ErrorType type : values()) {
				if (type.value == value) {
					return type;
				}
			}
			return null;
		}
	}
	
	private static final long serialVersionUID = 1L;
	private ErrorType errorType;
	//Map.key需要前后缀为$$，不同客户端业务逻辑需要拦截不同的远程存储空间目录
	Map<String, String> remoteDirConfigMap = new HashMap<String, String>();
	
	public Map<String, String> getRemoteDirConfigMap() {
		return remoteDirConfigMap;
	}
	
	public ErrorType getErrorType() {
		return errorType;
	}

	public void setErrorType(ErrorType errorType) {
		this.errorType = errorType;
	}

	public static RemoteDirConfigResponse parse(String inJson) {
		RemoteDirConfigResponse response = new RemoteDirConfigResponse();
		parseBaseResponse(inJson, response);
		// Derived before the success check so the error type is available even when the body is
		// not parsed, e.g. code 2 gives TYPE_NOT_MOUNT.
		response.errorType = ErrorType.getObject(response.getErrorCode());
		
		if (response.isSuccess) {
			try {
				JSONObject jsonObject = new JSONObject(inJson);
				if (jsonObject.has("Config_Dir")) {
					JSONObject configJson = jsonObject.getJSONObject("Config_Dir");
					if (configJson.has("DEFAULT")) {
						String dirName = configJson.getString("DEFAULT");
						response.remoteDirConfigMap.put("$DEFAULT$", dirName);
					}
					if (configJson.has("DEFAULT_DOC")) {
						String dirName = configJson.getString("DEFAULT_DOC");
						response.remoteDirConfigMap.put("$DEFAULT_DOC$", dirName);
					}
					if (configJson.has("DEFAULT_INSTANT")) {
						String dirName = configJson.getString("DEFAULT_INSTANT");
						response.remoteDirConfigMap.put("$DEFAULT_INSTANT$", dirName);
					}
					if (configJson.has("DEFAULT_MUSIC")) {
						String dirName = configJson.getString("DEFAULT_MUSIC");
						response.remoteDirConfigMap.put("$DEFAULT_MUSIC$", dirName);
					}
					if (configJson.has("DEFAULT_PIC")) {
						String dirName = configJson.getString("DEFAULT_PIC");
						// The picture and video entries use keys from ConnectionConstant instead
						// of literal strings, so their exact map keys depend on those constants.
						response.remoteDirConfigMap.put(ConnectionConstant.REMOTE_FOLER_DEFAULT_PIC, dirName);
					}
					if (configJson.has("DEFAULT_VIDEO")) {
						String dirName = configJson.getString("DEFAULT_VIDEO");
						response.remoteDirConfigMap.put(ConnectionConstant.REMOTE_FOLER_DEFAULT_VIDEO, dirName);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return response;
	}
}
