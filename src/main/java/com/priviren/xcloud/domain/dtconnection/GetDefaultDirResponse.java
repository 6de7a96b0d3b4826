/*
 * Parses a directory listing into RemoteFile entries, with an optional parent link and filter.
 * After the shared header parser reports success, each List element supplies FileDate, FileSize,
 * FileName and an optional FileType. Entries that pass the filter are collected, or all of them
 * when no filter is given, and the parent then receives the collected list as its children.
 * Exceptions are printed and the response is returned as filled so far.
 */
package com.priviren.xcloud.domain.dtconnection;

import com.priviren.xcloud.domain.RemoteFile;
import com.priviren.xcloud.interfaces.RemoteFileFilter;
import com.priviren.xcloud.type.RemoteFileType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetDefaultDirResponse extends DTConnectionBaseResponse {
	
	private static final long serialVersionUID = 1L;
	
	private List<RemoteFile> remoteFileList = new ArrayList<RemoteFile>();
	public List<RemoteFile> getRemoteFileList() {
		return remoteFileList;
	}

	public void setRemoteFileList(List<RemoteFile> remoteFileList) {
		this.remoteFileList = remoteFileList;
	}

	@Override
	public String toString() {
		return "GetDirResponse [remoteFileList=" + remoteFileList
				+ ", isSuccess=" + isSuccess + ", errorCode=" + errorCode
				+ ", errorMessage=" + errorMessage + ", id=" + id
				+ ", createTime=" + createTime + ", lastUpdateTime="
				+ lastUpdateTime + "]";
	}

	/**
	 * parent and remoteFileFilter may each be null.
	 */
	public static GetDefaultDirResponse parse(String inJson,RemoteFile parent,RemoteFileFilter remoteFileFilter){
		GetDefaultDirResponse getCustomDirListResponse = new GetDefaultDirResponse();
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
						String lastUpdateDate = remoteFileJson.getString("FileDate");
						long fileSize = remoteFileJson.getLong("FileSize");
						String fileAbsPath = remoteFileJson.getString("FileName");
						RemoteFile remoteFile = new RemoteFile();
						// Without FileType the type stays null and setDirectory is never called,
						// so the directory flag keeps RemoteFile's default.
						RemoteFileType remoteFileType = null;
						if (remoteFileJson.has("FileType")) {
							remoteFileType = RemoteFileType.getObject(remoteFileJson.getInt("FileType"));
							boolean isDirectory = remoteFileType == RemoteFileType.TYPE_DIR;
							remoteFile.setDirectory(isDirectory);
						}
						remoteFile.setModifyTime(lastUpdateDate);
						remoteFile.setSize(fileSize);
						remoteFile.setRemoteFileType(remoteFileType);
						// The parent is set only when one is given; every entry carries its path.
						remoteFile.setAbsolutePath(fileAbsPath);
						if (parent != null) {
							remoteFile.setParent(parent);
						}
						// Filtering happens after the parent is attached, so accept can inspect
						// the parent.
						if (remoteFileFilter != null) {
							if (remoteFileFilter.accept(remoteFile)) {
								getCustomDirListResponse.getRemoteFileList().add(remoteFile);
							}
						} else {
							getCustomDirListResponse.getRemoteFileList().add(remoteFile);
						}
					}
					// Reached only when every List element parsed without an exception, so a
					// failure partway leaves the parent's children untouched.
					if (parent != null) {
						parent.setChildList(getCustomDirListResponse.getRemoteFileList());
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
