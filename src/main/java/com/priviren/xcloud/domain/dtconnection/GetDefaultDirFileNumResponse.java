/*
 * Reads the file count of the default directory from a reply. After the shared header parser
 * reports success, the optional FileCount integer is stored; otherwise fileNum stays 0.
 */
package com.priviren.xcloud.domain.dtconnection;

import org.json.JSONObject;

public class GetDefaultDirFileNumResponse extends DTConnectionBaseResponse {
	private static final long serialVersionUID = 1L;
	private int fileNum = 0;

	public int getFileNum() {
		return fileNum;
	}

	public void setFileNum(int fileNum) {
		this.fileNum = fileNum;
	}

	/**
	 * Malformed JSON or a FileCount that is not an integer is printed, and the count stays 0.
	 */
	public static GetDefaultDirFileNumResponse parse(String inJson){
		GetDefaultDirFileNumResponse getCustomDirListResponse = new GetDefaultDirFileNumResponse();
		parseBaseResponse(inJson, getCustomDirListResponse);
		boolean isSuccess = getCustomDirListResponse.isSuccess;
		if (isSuccess) {
			try {
				JSONObject jsonObject = new JSONObject(inJson);
				if(jsonObject.has("FileCount")){
					int fileNum = jsonObject.getInt("FileCount");
					getCustomDirListResponse.fileNum = fileNum;
				}
				return getCustomDirListResponse;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return getCustomDirListResponse;		
	}
}
