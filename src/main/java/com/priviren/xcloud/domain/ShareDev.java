/*
 * Describes one device shared by another user: its description, UUID, owner name, shared file
 * entries and an online flag, all plain fields with accessors.
 */
package com.priviren.xcloud.domain;

import java.util.List;

/**
 * 共享设备
 */
public class ShareDev extends Domain {
	private static final long serialVersionUID = 1L;
	
	/**分享设备描述*/
	String sharedDeviceDesc;
	
	/**分享设备的UUID*/
	String sharedDeviceUUID;
	
	/**分享源用户名称*/
	String shareSrcUserName;
	
	/**分享文件线性结构（分享根链表，内含分享文件所有父亲深层结构） */
	List<ShareFileInfo> fileInfoList;
	
	/**设备在线情况 */
	boolean isOnline;
	
	public String getSharedDeviceDesc() {
		return sharedDeviceDesc;
	}

	public void setSharedDeviceDesc(String sharedDeviceDesc) {
		this.sharedDeviceDesc = sharedDeviceDesc;
	}

	public String getSharedDeviceUUID() {
		return sharedDeviceUUID;
	}

	public void setSharedDeviceUUID(String sharedDeviceUUID) {
		this.sharedDeviceUUID = sharedDeviceUUID;
	}

	public String getShareSrcUserName() {
		return shareSrcUserName;
	}

	public void setShareSrcUserName(String shareSrcUserName) {
		this.shareSrcUserName = shareSrcUserName;
	}

	public List<ShareFileInfo> getFileInfoList() {
		return fileInfoList;
	}

	public void setFileInfoList(List<ShareFileInfo> fileInfoList) {
		this.fileInfoList = fileInfoList;
	}

	public boolean isOnline() {
		return isOnline;
	}

	public void setOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}
}
