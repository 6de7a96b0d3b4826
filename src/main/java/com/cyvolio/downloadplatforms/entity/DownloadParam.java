/*
 * Plain holder with a getter and a setter per field, filled in by the caller and passed to
 * createDownloadTask on the client or on the downloader.
 */
package com.cyvolio.downloadplatforms.entity;

/**
 * What a new download task is: its type, URL or seed file, the files of a seed to fetch, and
 * where the file goes.
 */
public class DownloadParam {

	/**
	 * The SDK's type: 0 HTTP, 1 BT, 2 HTTP without referrer. DownloadHelper.getRealTaskType turns
	 * 2 into the engine's 4 and leaves 0 and 1 as they are.
	 */
	private int taskType;
	private String url;
	private String fileName;
	private String filePath;
	private String cookie;
	private String refUrl;
	/**
	 * Stored and returned as the same array, not a copy, so changes the caller makes after setting
	 * it show through here.
	 */
	private int[] fileIndexTobeDownloaded;
	private String seedFileFullPath;

	public int getTaskType() {
		return taskType;
	}

	public void setTaskType(int taskType) {
		this.taskType = taskType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getCookie() {
		return cookie;
	}

	public void setCookie(String cookie) {
		this.cookie = cookie;
	}

	public String getRefUrl() {
		return refUrl;
	}

	public void setRefUrl(String refUrl) {
		this.refUrl = refUrl;
	}

	public int[] getFileIndexTobeDownloaded() {
		return fileIndexTobeDownloaded;
	}

	public void setFileIndexTobeDownloaded(int[] fileIndexTobeDownloaded) {
		this.fileIndexTobeDownloaded = fileIndexTobeDownloaded;
	}

	public String getSeedFileFullPath() {
		return seedFileFullPath;
	}

	public void setSeedFileFullPath(String seedFileFullPath) {
		this.seedFileFullPath = seedFileFullPath;
	}
}
