/*
 * Parses the progress report of an asynchronous file operation. The shared header decides success.
 * On success, the top-level ErrorCode, TaskId, Total, Complete, optional TotalError, OpFile and
 * optional ErrorList are read into locals. They are copied onto the response only after every read
 * succeeds, so a missing required key leaves taskId at -1, the counters at 0 and the list empty.
 * Each ErrorList element becomes an ErrorFile pairing the failed path with its mapped result type.
 */
package com.priviren.xcloud.domain.dtconnection;

import com.priviren.xcloud.type.AsynFileOperateRemoteResultType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAsynFileOperateResponse extends DTConnectionBaseResponse {
	private static final long serialVersionUID = 1L;
	/**
	 * -1 means no task id was parsed.
	 */
	private int taskId = -1;
	private String curOpFile ;
	private int count;
	private int successCount;
	private int errorCount;
	private List<ErrorFile> errorList = new ArrayList<ErrorFile>();
	/**
	 * Set from the default errorCode of -1 at construction. parse overwrites it, first from the
	 * header code and, on success, from the top-level code.
	 */
	private AsynFileOperateRemoteResultType errorType = AsynFileOperateRemoteResultType.getObject(errorCode);

	public String getCurOpFile() {
		return curOpFile;
	}

	public int getCount() {
		return count;
	}

	public int getSuccessCount() {
		return successCount;
	}
	
	public int getErrorCount() {
		return errorCount;
	}

	public List<ErrorFile> getErrorList() {
		return errorList;
	}

	public int getTaskId() {
		return taskId;
	}

	public AsynFileOperateRemoteResultType getErrorType() {
		return errorType;
	}

	public static GetAsynFileOperateResponse parse(String inJson){
		GetAsynFileOperateResponse response = new GetAsynFileOperateResponse();
		parseBaseResponse(inJson, response);
		// This header-based mapping is what failed replies keep. On success it is replaced by the
		// top-level ErrorCode. If that key is missing, getInt throws and the header mapping stays
		// along with the default counters.
		response.errorType = AsynFileOperateRemoteResultType.getObject(response.errorCode);
		boolean isSuccess = response.isSuccess;
		try {
			if (isSuccess) {
				JSONObject jsonObject = new JSONObject(inJson);
				
				int errorCode = jsonObject.getInt("ErrorCode");
				response.errorType = AsynFileOperateRemoteResultType.getObject(errorCode);
				
				int taskId = jsonObject.getInt("TaskId");
				
				int count = jsonObject.getInt("Total");
				
				int successCount = jsonObject.getInt("Complete");
				
				// TotalError is optional. Without it the count stays 0 even when ErrorList has
				// entries.
				int errorCount = 0;
				if(jsonObject.has("TotalError")){
					errorCount = jsonObject.getInt("TotalError");
				}
				
				String curOpFile = jsonObject.getString("OpFile");
				
				List<ErrorFile> errorList = new ArrayList<ErrorFile>();
				if(jsonObject.has("ErrorList")){
					JSONArray errorListJson = jsonObject.getJSONArray("ErrorList");
					for(int i=0;i<errorListJson.length();i++){
						JSONObject errorFileJson = errorListJson.getJSONObject(i);
						String fileAbsPath = errorFileJson.getString("File");
						int errorcode = errorFileJson.getInt("Type");
						AsynFileOperateRemoteResultType errorType = AsynFileOperateRemoteResultType.getObject(errorcode);
						ErrorFile errorFile = new ErrorFile(errorType,fileAbsPath);
						errorList.add(errorFile);
					}
				}
				
				response.taskId = taskId;
				response.curOpFile = curOpFile;
				response.count = count;
				response.successCount = successCount;
				response.errorCount = errorCount;
				// Appends to the list created with the object, so getErrorList keeps returning the
				// same instance.
				response.errorList.addAll(errorList);
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
	/**
	 * Pairs a failed file's path with its mapped result type. The no-argument constructor leaves
	 * both null.
	 */
	public static class ErrorFile{
		private AsynFileOperateRemoteResultType errorType;
		private String errorFilePath;
		
		public AsynFileOperateRemoteResultType getErrorType() {
			return errorType;
		}

		public String getErrorFilePath() {
			return errorFilePath;
		}

		public ErrorFile() {
		}

		public ErrorFile(
				AsynFileOperateRemoteResultType errorType,
				String errorFilePath) {
			this.errorType = errorType;
			this.errorFilePath = errorFilePath;
		}
	}
	@Override
	public String toString() {
		return "GetAsynFileOperateResponse [taskId=" + taskId + ", curOpFile="
				+ curOpFile + ", count=" + count + ", successCount="
				+ successCount + ", errorCount=" + errorCount + ", errorList="
				+ errorList + ", errorType=" + errorType + ", isSuccess="
				+ isSuccess + ", errorCode=" + errorCode + ", errorMessage="
				+ errorMessage + "]";
	}
}
