/*
 * Parses a change-list reply into RemoteFileChange records tagged with a caller-supplied key, plus
 * the server's current time stamp and a typed error code. parse runs the base parsing and maps the
 * numeric error code to ErrorType. Then, only on success, it reads "TimeStamp" and each "List"
 * element. Callers read the result through the getters, since these fields have no setters.
 */
package com.priviren.xcloud.domain.dtconnection;

import com.priviren.xcloud.domain.RemoteFileChange;
import com.priviren.xcloud.type.RemoteFileType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取远端文件改变情况
 * */
public class GetFileChangeListResponse extends DTConnectionBaseResponse {
	private static final long serialVersionUID = 1L;

	/**
	 * 返回错误码
	 * */
	public enum ErrorType {
		TYPE_SUCCESS(0), TYPE_ERROR_NET(-1), TYPE_ERROR_PARAM(-5), TYPE_ERROR_TIME_STAMP(
				1), TYPE_SCANING(2), TYPE_NOT_MOUNT_STORAGE_DEVICE(3),TYPE_DISK_READONLY(18),TYPE_DISK_NOSPACE(19);

		private int value;

		ErrorType(int value) {
			this.value = value;
		}

		/**
		 * Linear scan over the constants; an unmatched value such as 7 returns null, while 18
		 * returns TYPE_DISK_READONLY.
		 */
		public static ErrorType getObject(int value) {
			ErrorType t[] = ErrorType.values();
			for (ErrorType b : t) {
				if (b.value == value)
					return b;
			}
			return null;
		}
	}

	/**
	 * This default only lasts until parse overwrites it with the mapped code, which may be null.
	 */
	private ErrorType errorType = ErrorType.TYPE_ERROR_PARAM;
	/**
	 * Stays empty when the reply has no TimeStamp key.
	 */
	private String curTimeStamp = "";
	private List<RemoteFileChange> remoteFileChangeList;

	public GetFileChangeListResponse() {
		remoteFileChangeList = new ArrayList<RemoteFileChange>();
	}

	public ErrorType getErrorType() {
		return errorType;
	}

	public String getCurTimeStamp() {
		return curTimeStamp;
	}

	public List<RemoteFileChange> getRemoteFileChangeList() {
		return remoteFileChangeList;
	}

	/**
	 * usbKey is not read from the JSON; it is copied into every RemoteFileChange built.
	 */
	public static GetFileChangeListResponse parse(String usbKey, String inJson) {

		GetFileChangeListResponse getFileChangeListResponse = new GetFileChangeListResponse();
		parseBaseResponse(inJson, getFileChangeListResponse);
		getFileChangeListResponse.errorType = ErrorType
				.getObject(getFileChangeListResponse.getErrorCode());

		boolean isSuccess = getFileChangeListResponse.isSuccess;

		try {
			if (isSuccess) {
				JSONObject jsonObject = new JSONObject(inJson);
				// TimeStamp is stored before the list is read, so it is kept even if a later list
				// entry fails to parse.
				if (jsonObject.has("TimeStamp")) {
					String curTimeStamp = jsonObject
							.getString("TimeStamp");
					getFileChangeListResponse.curTimeStamp = curTimeStamp;
				}
				if (jsonObject.has("List")) {
					JSONArray dataListJson = jsonObject
							.getJSONArray("List");
					System.out.println("！！！！！！！！！获取远端文件大小：" + dataListJson.length());
					// FileName, FileSize, FileType, ModifyTime and OpType are all required on
					// every entry; a missing one throws and stops parsing, leaving the entries
					// added so far.
					for (int i = 0; i < dataListJson.length(); i++) {
						JSONObject dataJson = (JSONObject) dataListJson.get(i);
						String fileAbsPath = dataJson
								.getString("FileName");
						long fileSize = dataJson
								.getLong("FileSize");
						RemoteFileType fileType = RemoteFileType
								.getObject(dataJson
										.getInt("FileType"));
						String modifyTime = dataJson
								.getString("ModifyTime");
						RemoteFileChange.OperateType operateType = RemoteFileChange.OperateType
								.getObject(dataJson
										.getInt("OpType"));

						// FileName already holds the full path, so it is passed on as the absolute
						// path with no joining.
						RemoteFileChange remoteFileChange = new RemoteFileChange(
								usbKey,fileAbsPath, fileSize, fileType, modifyTime,
								operateType);
						
						getFileChangeListResponse.remoteFileChangeList.add(remoteFileChange);
					}
					return getFileChangeListResponse;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return getFileChangeListResponse;
	}
}
