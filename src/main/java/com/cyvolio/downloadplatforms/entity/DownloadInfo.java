package com.cyvolio.downloadplatforms.entity;

/** The bytes a task has fetched: from its original source and in all. */
public class DownloadInfo {

	public int mTaskId;
	public long mOriginResDlBytes;
	public long mDownloadedDlBytes;
}
