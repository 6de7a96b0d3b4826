/*
 * Parses a directory-listing reply into RemoteFile entries. The static parse runs the shared base
 * parsing first. Then, only on success and only when a "List" array is present, it builds one
 * RemoteFile per element, optionally filters it, and links the kept entries to the given parent.
 * parse always returns a response object; after a malformed entry it holds whatever entries were
 * collected before the problem.
 */
package com.priviren.xcloud.domain.dtconnection;

import com.priviren.xcloud.domain.RemoteFile;
import com.priviren.xcloud.interfaces.RemoteFileFilter;
import com.priviren.xcloud.type.RemoteFileType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取远端文件列表
 */
public class GetDirResponse extends DTConnectionBaseResponse {
	private static final long serialVersionUID = 1L;

	/**
	 * Starts as an empty list from the constructor, so callers get an empty list rather than null
	 * when nothing was parsed.
	 */
	private List<RemoteFile> remoteFileList;
	
	public GetDirResponse() {
		remoteFileList = new ArrayList<RemoteFile>();
	}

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
	 * parent and remoteFileFilter may both be null; parent supplies the path prefix and back-link,
	 * and the filter decides which entries are kept.
	 */
	public static GetDirResponse parse(String inJson , RemoteFile parent, RemoteFileFilter remoteFileFilter) {
		GetDirResponse getCustomDirListResponse = new GetDirResponse();
		
		parseBaseResponse(inJson, getCustomDirListResponse);		
		
		Boolean isSuccess = getCustomDirListResponse.isSuccess;

		try {
			if (isSuccess) {
				JSONObject jsonObject = new JSONObject(inJson);
				// Without a "List" key the response returns with an empty list and the parent is
				// left untouched.
				if (jsonObject.has("List")) {
					JSONArray listJson = (JSONArray) jsonObject.get("List");
					int size = listJson.length();
					
					for (int i = 0; i < size; i++) {
						JSONObject remoteFileJson = (JSONObject) listJson.get(i);
						
						// FileDate, FileSize and FileName are required; a missing one throws, ends
						// the loop, and the caught exception leaves earlier entries in the list.
						String lastUpdateDate = remoteFileJson.getString("FileDate");
						long fileSize = remoteFileJson.getLong("FileSize");
						String fileName = remoteFileJson.getString("FileName");
						
						RemoteFile remoteFile = new RemoteFile();
						
						RemoteFileType remoteFileType = null;
						
						// When FileType is absent the type stays null and the directory flag is
						// never set.
						if (remoteFileJson.has("FileType")) {
							remoteFileType = RemoteFileType.getObject(remoteFileJson.getInt("FileType"));
							remoteFile.setDirectory(remoteFileType == RemoteFileType.TYPE_DIR);
						}
						
						// An explicit FilePath wins over the parent's path; for example FilePath
						// "/data" and FileName "a.txt" give "/data/a.txt" where File.separator is
						// "/". With neither FilePath nor a parent, no absolute path is set.
						if (remoteFileJson.has("FilePath")) {
							String filePath = remoteFileJson.getString("FilePath");
							remoteFile.setAbsolutePath(filePath + File.separator + fileName);
						} else if (parent != null) {
							remoteFile.setAbsolutePath(parent.getAbsolutePath() + File.separator + fileName);
						}
						
						remoteFile.setModifyTime(lastUpdateDate);
						remoteFile.setSize(fileSize);
						remoteFile.setRemoteFileType(remoteFileType);
						if (parent != null) {
							remoteFile.setParent(parent);
						}

						// The filter sees the fully built entry, including path and parent, before
						// it is added.
						if (remoteFileFilter != null) {
							if (remoteFileFilter.accept(remoteFile)) {
								getCustomDirListResponse.getRemoteFileList().add(remoteFile);
							}
						} else {
							getCustomDirListResponse.getRemoteFileList().add(remoteFile);
						}
					}
					
					// Only reached when the whole array parsed, so a failed parse never replaces
					// the parent's children.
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
