/*
 * Parses a reply listing custom directories into RemoteFile entries. Every entry is marked as a
 * directory and takes only its FileName as the absolute path. The shared header parser runs first,
 * and the List array is read only when it reports success. Exceptions are printed and the partly
 * filled response is returned.
 */
package com.priviren.xcloud.domain.dtconnection;

import com.priviren.xcloud.domain.RemoteFile;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetCustomDirListResponse extends DTConnectionBaseResponse {
	private static final long serialVersionUID = 1L;
	private List<RemoteFile> remoteFileList = new ArrayList<RemoteFile>();

	public List<RemoteFile> getRemoteFileList() {
		return remoteFileList;
	}

	public void setRemoteFileList(List<RemoteFile> remoteFileList) {
		this.remoteFileList = remoteFileList;
	}

	/**
	 * Also prints id, createTime and lastUpdateTime inherited from Domain, which parse here never
	 * sets.
	 */
	@Override
	public String toString() {
		return "GetCustomDirListResponse [remoteFileList=" + remoteFileList
				+ ", isSuccess=" + isSuccess + ", errorCode=" + errorCode
				+ ", errorMessage=" + errorMessage + ", id=" + id
				+ ", createTime=" + createTime + ", lastUpdateTime="
				+ lastUpdateTime + "]";
	}

	public static GetCustomDirListResponse parse(String inJson){
		GetCustomDirListResponse getCustomDirListResponse = new GetCustomDirListResponse();
		parseBaseResponse(inJson, getCustomDirListResponse);
		boolean isSuccess = getCustomDirListResponse.isSuccess;
		try {
			if (isSuccess) {
				JSONObject jsonObject = new JSONObject(inJson);
				if(jsonObject.has("List")){
					JSONArray listJson = (JSONArray) jsonObject.get("List");
					int size = listJson.length();
					for (int i = 0; i < size; i++) {
						JSONObject remoteFileJson = (JSONObject) listJson.get(i);
						String fileAbsPath = remoteFileJson.getString("FileName");
						RemoteFile remoteFile = new RemoteFile();
						// Only the directory flag and path are filled; size, type and modify time
						// are not read from this reply.
						remoteFile.setDirectory(true);
						remoteFile.setAbsolutePath(fileAbsPath);
						getCustomDirListResponse.getRemoteFileList().add(remoteFile);
					}
					return getCustomDirListResponse;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return getCustomDirListResponse;		
	}
}
