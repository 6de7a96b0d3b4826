/*
 * Builds the list of devices that others have shared with the current user, each with its shared
 * files. The share type and evidence come from the caller, not the reply, and are set before
 * parseBaseResponse fills the status fields. On success, each DevList entry becomes a ShareDev
 * holding ShareFileInfo items from its FileList. Devices are appended one by one to the list
 * created with the object. A parse error keeps the devices already added and drops the failing one
 * and all after it.
 */
package com.priviren.xcloud.domain.dtconnection;

import com.priviren.xcloud.domain.ShareDev;
import com.priviren.xcloud.domain.ShareFileInfo;
import com.priviren.xcloud.type.XCloudShareType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class XCloudShareGetDevListToMeResponse extends
		DTConnectionBaseResponse {
	
	private static final long serialVersionUID = 1L;

	private XCloudShareType xCloudShareType;
	/**
	 * Defaults to an empty string, but parse overwrites it with whatever the caller passes.
	 */
	private String shareEvidence = "";
	/**
	 * Starts empty and is appended to in place by parse, so a failed or empty reply yields an
	 * empty list, not null.
	 */
	private List<ShareDev> shareDevList = new ArrayList<ShareDev>();
	public XCloudShareType getxCloudShareType() {
		return xCloudShareType;
	}
	public void setxCloudShareType(XCloudShareType xCloudShareType) {
		this.xCloudShareType = xCloudShareType;
	}
	public String getShareEvidence() {
		return shareEvidence;
	}
	public void setShareEvidence(String shareEvidence) {
		this.shareEvidence = shareEvidence;
	}
	public List<ShareDev> getShareDevList() {
		return shareDevList;
	}
	public void setShareDevList(List<ShareDev> shareDevList) {
		this.shareDevList = shareDevList;
	}
	
	@Override
	public String toString() {
		return "XCloudShareGetDevListToMeResponse [xCloudShareType="
				+ xCloudShareType + ", shareEvidence=" + shareEvidence
				+ ", shareDevList=" + shareDevList + ", isSuccess="
				+ isSuccess + ", errorCode=" + errorCode + ", errorMessage="
				+ errorMessage + ", id=" + id + ", createTime=" + createTime
				+ ", lastUpdateTime=" + lastUpdateTime + "]";
	}
	
	public static XCloudShareGetDevListToMeResponse parse(String inJson,XCloudShareType xCloudShareType,String shareEvidence) {
		XCloudShareGetDevListToMeResponse xCloudShareGetDevListToMePrivateResponse = new XCloudShareGetDevListToMeResponse();
		xCloudShareGetDevListToMePrivateResponse.setxCloudShareType(xCloudShareType);
		xCloudShareGetDevListToMePrivateResponse.setShareEvidence(shareEvidence);
		
		parseBaseResponse(inJson, xCloudShareGetDevListToMePrivateResponse);
		
		if(xCloudShareGetDevListToMePrivateResponse.isSuccess){
			try {
				JSONObject jsonObject = new JSONObject(inJson);
				if(jsonObject.has("DevList")){
					// DevList is cast directly to JSONArray; an absent key leaves the list empty
					// while the reply still counts as successful.
					JSONArray listJson = (JSONArray) jsonObject.get("DevList");
					int size = listJson.length();
					for (int i = 0; i < size; i++) {
						
						JSONObject shareDeviceJson = (JSONObject)listJson.get(i);
						
						// PcUuid, PcDesc, ShareSrcUserName, Status and FileList are all required;
						// a missing one makes its getter throw, which ends parsing of this and
						// every later device.
						String shareDeviceUUID=shareDeviceJson.getString("PcUuid");
						String shareDeviceDesc=shareDeviceJson.getString("PcDesc");
						String shareSrcUserName=shareDeviceJson.getString("ShareSrcUserName");
						boolean isOnline =shareDeviceJson.getBoolean("Status");
						
						
						JSONArray fileListJson = shareDeviceJson.getJSONArray("FileList");
						
						List<ShareFileInfo> shareFileInfoList = new ArrayList<ShareFileInfo>();
						
						int sizeJ = fileListJson.length();
						// Each file entry needs both FileDesc and FileName; the file list is fully
						// built before the device is created, so one bad file entry drops its
						// whole device.
						for (int j = 0; j < sizeJ; j++) {
							JSONObject shareFileInfoJson =fileListJson.getJSONObject(j);
							
							String shareDesc=shareFileInfoJson.getString("FileDesc");
							String shareFilePath=shareFileInfoJson.getString("FileName");
							
							
							ShareFileInfo shareFileInfo = new ShareFileInfo();
							shareFileInfo.setFileDesc(shareDesc);
							shareFileInfo.setFilePath(shareFilePath);

							shareFileInfoList.add(shareFileInfo);	
						}
						
						ShareDev shareDev = new ShareDev();
						shareDev.setSharedDeviceDesc(shareDeviceDesc);
						shareDev.setSharedDeviceUUID(shareDeviceUUID);
						shareDev.setShareSrcUserName(shareSrcUserName);
						shareDev.setOnline(isOnline);
						shareDev.setFileInfoList(shareFileInfoList);
						
						// The device is added only here, after all its fields and files are read,
						// so no half-built device reaches the list.
						xCloudShareGetDevListToMePrivateResponse.getShareDevList().add(shareDev);
						
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return  xCloudShareGetDevListToMePrivateResponse;
	}
}
