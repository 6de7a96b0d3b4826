/*
 * Carries one share record whose id and times come from Domain. Each field is a plain getter and
 * setter pair with no checks.
 */
package com.priviren.xcloud.domain;

/**
 * 共享文件: path, description, share code and time-out of one shared file or folder.
 */
public class ShareFileInfo extends Domain {
	private static final long serialVersionUID = 1L;

	private String filePath;

	private String fileDesc;

	private String shareCode;

	/**
	 * Stored exactly as given, with no unit applied here. It stays 0 until set.
	 */
	private int timeOut;

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFileDesc() {
		return fileDesc;
	}

	public void setFileDesc(String fileDesc) {
		this.fileDesc = fileDesc;
	}

	public String getShareCode() {
		return shareCode;
	}

	public void setShareCode(String shareCode) {
		this.shareCode = shareCode;
	}

	public int getTimeOut() {
		return timeOut;
	}

	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}
}
