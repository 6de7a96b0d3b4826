/*
 * Parses a media-folder reply into MediaFile entries. parse runs the base parsing and, only on
 * success, builds a RemoteFile for each "FileList" element. It wraps each one in a MediaFile and
 * links it to the optional parent media file. Paths are formed by joining the parent's path and
 * the entry name with a backslash.
 */
package com.priviren.xcloud.domain.dtconnection;

import com.priviren.xcloud.domain.MediaFile;
import com.priviren.xcloud.domain.RemoteFile;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取远端媒体文件列表
 */
public class GetMediaFileResponse extends DTConnectionBaseResponse {
	private static final long serialVersionUID = 1L;

	private List<MediaFile> remoteMediaFileList;
	
	public GetMediaFileResponse() {
		remoteMediaFileList = new ArrayList<MediaFile>();
	}

	public List<MediaFile> getRemoteMediaFileList() {
		return remoteMediaFileList;
	}

	public void setRemoteMediaFileList(List<MediaFile> remoteMediaFileList) {
		this.remoteMediaFileList = remoteMediaFileList;
	}

	@Override
	public String toString() {
		return "GetMediaFileResponse [remoteFileList=" + remoteMediaFileList
				+ ", isSuccess=" + isSuccess + ", errorCode=" + errorCode
				+ ", errorMessage=" + errorMessage + ", id=" + id
				+ ", createTime=" + createTime + ", lastUpdateTime="
				+ lastUpdateTime + "]";
	}
	
	public static GetMediaFileResponse parse(String inJson , MediaFile parentMediaFile) {
		GetMediaFileResponse getMediaFileResponse = new GetMediaFileResponse();
		
		parseBaseResponse(inJson, getMediaFileResponse);		
		
		Boolean isSuccess = getMediaFileResponse.isSuccess;

		if (isSuccess) {
			// Builds the prefix once. With no parent, or a parent without a path, the prefix is
			// empty, so names stay relative. Otherwise a backslash is appended, so parent
			// "D:\Music" and name "a.mp3" give "D:\Music\a.mp3".
			String parentPath = parentMediaFile != null ? parentMediaFile.getAbsolutePath() : null;
			if(parentPath == null){
				parentPath = "";
			}else{
				parentPath += "\\";
			}
			
			try {
				JSONObject jsonObject = new JSONObject(inJson);
				// Without "FileList" the response returns with an empty list.
				if (jsonObject.has("FileList")) {
					JSONArray listJson = (JSONArray) jsonObject.get("FileList");
					int size = listJson.length();
					
					for (int i = 0; i < size; i++) {
						// LastModTime, Type, Size and Name are required; a missing one throws and
						// stops parsing, keeping the entries added so far.
						JSONObject remoteFileJson = (JSONObject) listJson.get(i);
						
						String lastUpdateDate = remoteFileJson.getString("LastModTime");
						int fileType = remoteFileJson.getInt("Type");
						long fileSize = remoteFileJson.getLong("Size");
						String fileName = remoteFileJson.getString("Name");
						String fileAbsPath = parentPath + fileName;
						
						RemoteFile remoteFile = new RemoteFile();
						remoteFile.setModifyTime(lastUpdateDate);
						// Type value 0 marks a directory; any other value is treated as a file.
						remoteFile.setDirectory(fileType == 0);
						remoteFile.setSize(fileSize);
						remoteFile.setAbsolutePath(fileAbsPath);
						
						MediaFile mediaFile = new MediaFile(remoteFile);
						// Unlike the directory listing, no filter is applied and the parent is not
						// given a child list.
						if (parentMediaFile != null) {
							mediaFile.setParent(parentMediaFile);
						}
						
						getMediaFileResponse.getRemoteMediaFileList().add(mediaFile);
					}
					
					return getMediaFileResponse;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return getMediaFileResponse;
	}
	
}
