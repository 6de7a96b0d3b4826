/*
 * Builds a create-folder response from the service's JSON. The shared header parser fills the
 * success flag, error code and message, and the error code is then mapped onto the nested enum.
 * Any code without a matching constant leaves the mapped type null, including the default -1 when
 * the header has no ErrorCode.
 */
package com.priviren.xcloud.domain.dtconnection;

/**
 * 新建文件夹的服务返回内容
 */
public class CreateFileRemoteResponse extends DTConnectionBaseResponse{
	private static final long serialVersionUID = 1L;
	private ErrorTypeCreateFileRemote errorTypeCreateFileRemote ;
	
	public ErrorTypeCreateFileRemote getErrorTypeCreateFileRemote() {
		return errorTypeCreateFileRemote;
	}

	public static CreateFileRemoteResponse parse(String inJson){
		CreateFileRemoteResponse createFileRemoteResponse = new CreateFileRemoteResponse();
		parseBaseResponse(inJson, createFileRemoteResponse);
		// The enum lookup reads errorCode, so it must run after parseBaseResponse has filled that
		// field.
		createFileRemoteResponse.errorTypeCreateFileRemote = ErrorTypeCreateFileRemote.getObject(createFileRemoteResponse.errorCode);
		
		return createFileRemoteResponse;
	}

	public enum ErrorTypeCreateFileRemote{

		NET_ERROR(-6),

		FILE_EXISTS(-20),

		FAILED_CREATE(-21);

		private int value ;

		private ErrorTypeCreateFileRemote(int value){
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		public static ErrorTypeCreateFileRemote getObject(int value) {
			for (ErrorTypeCreateFileRemote type : ErrorTypeCreateFileRemote.values()) {
				if (type.value == value) {
					return type;
				}
			}
			return null;
		}
	}
}
