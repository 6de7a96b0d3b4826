/*
 * Builds a response from a JSON reply whose "List" array holds plain path strings, wrapping each
 * in a ShareFileInfo that carries only the file path. Like the sibling parsers, parse fills the
 * inherited fields through parseBaseResponse first. Only on success does it read the list and
 * store the share type passed in. Any exception is printed, and the response is returned as built
 * so far.
 */
package com.priviren.xcloud.domain.dtconnection;

import com.priviren.xcloud.domain.ShareFileInfo;
import com.priviren.xcloud.type.XCloudShareType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class XCloudShareGetDirListToMeResponse extends DTConnectionBaseResponse{

	private static final long serialVersionUID = 1L;
	
	public static XCloudShareGetDirListToMeResponse parse(String json, XCloudShareType xCloudShareType) {
		XCloudShareGetDirListToMeResponse xCloudShareGetDirListFromMeResponse = new XCloudShareGetDirListToMeResponse();
		parseBaseResponse(json, xCloudShareGetDirListFromMeResponse);
		boolean isSuccess = xCloudShareGetDirListFromMeResponse.isSuccess;
		try {
			if (isSuccess) {
				JSONObject jsonObject = new JSONObject(json);
				// No "List" key means an empty list, while the share type is still set.
				if (jsonObject.has("List")) {
					JSONArray listJson = (JSONArray) jsonObject.get("List");
					int size = listJson.length();
					for (int i = 0; i < size; i++) {
						// Element i becomes the file path; the description, share code and timeout
						// of the ShareFileInfo are left at their defaults.
						String shareDirPath = listJson.getString(i);
						
						ShareFileInfo shareFileInfo = new ShareFileInfo();
						shareFileInfo.setFilePath(shareDirPath);
						xCloudShareGetDirListFromMeResponse.getShareFileInfoList().add(shareFileInfo);
					}
				}
				
				// Reached only when the loop finished without an exception, so a failing element
				// leaves xCloudShareType null.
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
		return "XCloudShareGetDirListToMeResponse [xCloudShareType=" + xCloudShareType + ", shareFileInfoList="
				+ shareFileInfoList + ", isSuccess=" + isSuccess + ", errorCode=" + errorCode + ", errorMessage="
				+ errorMessage + ", id=" + id + ", createTime=" + createTime + ", lastUpdateTime=" + lastUpdateTime
				+ "]";
	}
	
}
