/*
 * Builds a response from a JSON reply listing shares, turning each object in the "List" array into
 * a ShareFileInfo. The static parse method first lets parseBaseResponse fill the inherited fields.
 * It then reads the isSuccess flag they leave, and only on success walks the array and records the
 * share type passed in. Parsing errors are printed and swallowed, so callers always get a response
 * object, possibly with a partial list.
 */
package com.priviren.xcloud.domain.dtconnection;

import com.priviren.xcloud.domain.ShareFileInfo;
import com.priviren.xcloud.type.XCloudShareType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class XCloudShareGetDirListFromMeResponse extends DTConnectionBaseResponse{

	private static final long serialVersionUID = 1L;
	
	/**
	 * When the base fields report failure, the list stays empty and xCloudShareType stays null.
	 */
	public static XCloudShareGetDirListFromMeResponse parse(String json, XCloudShareType xCloudShareType) {
		XCloudShareGetDirListFromMeResponse xCloudShareGetDirListFromMeResponse = new XCloudShareGetDirListFromMeResponse();
		parseBaseResponse(json, xCloudShareGetDirListFromMeResponse);
		boolean isSuccess = xCloudShareGetDirListFromMeResponse.isSuccess;
		try {
			if (isSuccess) {
				JSONObject jsonObject = new JSONObject(json);
				// A success reply without a "List" key yields an empty list but still gets the
				// share type.
				if (jsonObject.has("List")) {
					JSONArray listJson = (JSONArray) jsonObject.get("List");
					int size = listJson.length();
					for (int i = 0; i < size; i++) {
						JSONObject shareInfoJson = (JSONObject) listJson.get(i);
						// getString and getInt throw when a key is missing or of the wrong type.
						// The catch below then stops the loop, keeping the entries added so far
						// and leaving the share type unset.
						String shareDesc = shareInfoJson.getString("FileDesc");
						String shareDirPath = shareInfoJson.getString("FileName");
						String shareDestUser = shareInfoJson.getString("ShareDestUser");
						String shareKey = shareInfoJson.getString("ShareKey");
						int shareModel = shareInfoJson.getInt("ShareMode");
						int shareTimeOut = shareInfoJson.getInt("ShareTimeOut");
						
						ShareFileInfo shareFileInfo = new ShareFileInfo();
						shareFileInfo.setFileDesc(shareDesc);
						shareFileInfo.setFilePath(shareDirPath);
						shareFileInfo.setShareCode(shareKey);
						shareFileInfo.setTimeOut(shareTimeOut);
						// Appends to the list the getter returns, which is the field itself.
						xCloudShareGetDirListFromMeResponse.getShareFileInfoList().add(shareFileInfo);
					}
				}
				
				xCloudShareGetDirListFromMeResponse.setxCloudShareType(xCloudShareType);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return xCloudShareGetDirListFromMeResponse;
	}
	
	private XCloudShareType xCloudShareType;
	
	/** 共享文件列表  */
	private List<ShareFileInfo> shareFileInfoList = new ArrayList<ShareFileInfo>();;
	
	public XCloudShareType getxCloudShareType() {
		return xCloudShareType;
	}
	public void setxCloudShareType(XCloudShareType xCloudShareType) {
		this.xCloudShareType = xCloudShareType;
	}
	public List<ShareFileInfo> getShareFileInfoList() {
		return shareFileInfoList;
	}
	public void setShareFileInfoList(List<ShareFileInfo> shareFileInfoList) {
		this.shareFileInfoList = shareFileInfoList;
	}
	@Override
	public String toString() {
		return "XCloudShareGetDirListFromMeResponse [xCloudShareType=" + xCloudShareType + ", shareFileInfoList="
				+ shareFileInfoList + ", isSuccess=" + isSuccess + ", errorCode=" + errorCode + ", errorMessage="
				+ errorMessage + ", id=" + id + ", createTime=" + createTime + ", lastUpdateTime=" + lastUpdateTime
				+ "]";
	}
}
