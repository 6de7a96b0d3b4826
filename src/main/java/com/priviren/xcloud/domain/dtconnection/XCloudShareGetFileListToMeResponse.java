/*
 * Parses a JSON listing of files shared to the user into RemoteFile objects under a given parent
 * path. The parse method fills the inherited fields through parseBaseResponse. On success it reads
 * each "List" object's date, name, type and size, resolves its absolute path against the parent
 * path and records the share type. One parent RemoteFile, holding only the parent path, is shared
 * by every entry. Exceptions are printed and swallowed, so the list may be partial.
 */
package com.priviren.xcloud.domain.dtconnection;

import com.priviren.xcloud.domain.RemoteFile;
import com.priviren.xcloud.type.XCloudShareType;
import com.priviren.xcloud.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class XCloudShareGetFileListToMeResponse extends DTConnectionBaseResponse{

	private static final long serialVersionUID = 1L;
	
	public static XCloudShareGetFileListToMeResponse parse(String json, XCloudShareType xCloudShareType, String remoteFileParentAbsPath) {
		XCloudShareGetFileListToMeResponse xCloudShareGetDirListFromMeResponse = new XCloudShareGetFileListToMeResponse();
		parseBaseResponse(json, xCloudShareGetDirListFromMeResponse);
		RemoteFile parent = new RemoteFile();
		parent.setAbsolutePath(remoteFileParentAbsPath);
		
		boolean isSuccess = xCloudShareGetDirListFromMeResponse.isSuccess;
		try {
			if (isSuccess) {
				JSONObject jsonObject = new JSONObject(json);
				if (jsonObject.has("List")) {
					JSONArray listJson = (JSONArray) jsonObject.get("List");
					int size = listJson.length();
					for (int i = 0; i < size; i++) {
						JSONObject fileJson = listJson.getJSONObject(i);
						String lastUpdateDate = fileJson.getString("FileDate");
						String remoteFileName = fileJson.getString("FileName");
						int remoteFileType = fileJson.getInt("FileType");
						long remoteFileSize = fileJson.getLong("FileSize");
						
						// The name is normalized with "/" before the check below, so the choice
						// between absolute and relative rests on the normalized form.
						remoteFileName = FileUtil.formatFilePath(remoteFileName, "/");
						String absPath = null;
						// A name containing a slash is taken as already absolute, e.g.
						// "docs/a.txt" is used as is. A bare name such as "a.txt" under parent
						// "/docs" becomes "/docs" + File.separator + "a.txt", which is
						// "/docs/a.txt" on Unix-like systems.
						if (remoteFileName.contains("/")) {
							absPath = remoteFileName;
						} else {
							absPath = remoteFileParentAbsPath + File.separator + remoteFileName;
						}
	
						RemoteFile remoteFile = new RemoteFile();
						remoteFile.setParent(parent);
						remoteFile.setAbsolutePath(absPath);
						remoteFile.setModifyTime(lastUpdateDate);
						// FileType 0 marks a directory; every other value, such as 1, is treated
						// as a file.
						remoteFile.setDirectory(remoteFileType == 0);
						remoteFile.setSize(remoteFileSize);
	
						xCloudShareGetDirListFromMeResponse.getRemoteFileList().add(remoteFile);
					}
				}
				
				xCloudShareGetDirListFromMeResponse.setxCloudShareType(xCloudShareType);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return xCloudShareGetDirListFromMeResponse;
	}

	/** 云享标识  */
	private XCloudShareType xCloudShareType;

	/** 返回文件列表  */
	private List<RemoteFile> remoteFileList = new ArrayList<RemoteFile>();

	public XCloudShareType getxCloudShareType() {
		return xCloudShareType;
	}
	public void setxCloudShareType(XCloudShareType xCloudShareType) {
		this.xCloudShareType = xCloudShareType;
	}
	public List<RemoteFile> getRemoteFileList() {
		return remoteFileList;
	}
	public void setRemoteFileList(List<RemoteFile> remoteFileList) {
		this.remoteFileList = remoteFileList;
	}
	@Override
	public String toString() {
		return "XCloudShareGetFileListToMeResponse [xCloudShareType=" + xCloudShareType + ", remoteFileList="
				+ remoteFileList + ", isSuccess=" + isSuccess + ", errorCode=" + errorCode + ", errorMessage="
				+ errorMessage + ", id=" + id + ", createTime=" + createTime + ", lastUpdateTime=" + lastUpdateTime
				+ "]";
	}

}
