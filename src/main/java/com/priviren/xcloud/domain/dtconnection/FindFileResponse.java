/*
 * Turns a file-search reply into a list of RemoteFile entries plus an error category. parse runs
 * the shared header parser and maps errorCode to ErrorType. Only when the header reports success
 * does it walk the List array, reading FileTime, FileType, FileSize and FileName from each
 * element. Any exception is printed, and the response comes back with whatever entries were added
 * before it.
 */
package com.priviren.xcloud.domain.dtconnection;

import com.priviren.xcloud.domain.RemoteFile;
import com.priviren.xcloud.type.RemoteFileType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindFileResponse extends DTConnectionBaseResponse {
	
	private static final long serialVersionUID = 1L;
	private List<RemoteFile> remoteFileList = new ArrayList<RemoteFile>();
	/**
	 * This runs at construction, when errorCode is still -1, so a fresh object starts as
	 * TYPE_ERROR_NET. parse replaces it after reading the header.
	 */
	private ErrorType errorType = ErrorType.getObject(errorCode);
	
	public List<RemoteFile> getRemoteFileList() {
		return remoteFileList;
	}

	public ErrorType getErrorType() {
		return errorType;
	}

	public void setErrorType(ErrorType errorType) {
		this.errorType = errorType;
	}

	/**
	 * A failed header or a missing List key yields an empty list. Both returns hand back the same
	 * object.
	 */
	public static FindFileResponse parse(String inJson){
		FindFileResponse findFileResponse = new FindFileResponse();
		parseBaseResponse(inJson, findFileResponse);
		findFileResponse.errorType = ErrorType.getObject(findFileResponse.errorCode);
		boolean isSuccess = findFileResponse.isSuccess;
		try {
			if (isSuccess) {
				JSONObject jsonObject = new JSONObject(inJson);
				if(jsonObject.has("List")){
					JSONArray listJson = (JSONArray) jsonObject.get("List");
					int size = listJson.length();
					for (int i = 0; i < size; i++) {
						JSONObject remoteFileJson = (JSONObject) listJson.get(i);
						String fileLastUpdateDate = remoteFileJson.getString("FileTime");
						RemoteFileType fileType = RemoteFileType.getObject(remoteFileJson.getInt("FileType"));
						long fileSize = remoteFileJson.getLong("FileSize");
						String fileAbsPath = remoteFileJson.getString("FileName");
						RemoteFile remoteFile = new RemoteFile();
						remoteFile.setModifyTime(fileLastUpdateDate);
						// The directory flag comes from the mapped type, so an entry is a
						// directory exactly when its type is TYPE_DIR.
						remoteFile.setDirectory(fileType == RemoteFileType.TYPE_DIR);
						remoteFile.setSize(fileSize);
						remoteFile.setAbsolutePath(fileAbsPath);
						remoteFile.setRemoteFileType(fileType);
						findFileResponse.getRemoteFileList().add(remoteFile);
					}
					return findFileResponse;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return findFileResponse;		
	}
	
	public static enum ErrorType {
		/**服务端/手机端交互成功**/
		TYPE_SUCCESS(0), 
		/**检索目录时，硬盘不存在或未加载**/
		TYPE_NOT_MOUNT_STORAGE_DEVICE(4),  
		/**基本参数错误**/
		TYPE_ERROR_PARAM(-5),  
		/**通用网络错误**/
		TYPE_ERROR_NET(-1),
		
		/**以下为DCP到业务有别于交互失败的补充错误码**/
		/**硬盘被设置为只读**/
		TYPE_DISK_READONLY(18),
		/**硬盘没空间**/
		TYPE_DISK_NOSPACE(19) 
		;
		private int value;
		private ErrorType(int value){
			this.value = value;
		}
		
		/**
		 * Scans the constants one by one and returns null for any unlisted code, for example 5.
		 */
		public static ErrorType getObject(int value) {
			for (ErrorType type : ErrorType.values()) {
				if (type.value == value) {
					return type;
				}
			}
			return null;
		}
	}
}
