/*
 * Value object holding a play path, file name, FileType, file path and a remote flag. Every field
 * is set only through a constructor and read through getters, so an instance does not change after
 * creation; the shorter constructor simply delegates to the full one.
 */
package com.priviren.xcloud.domain;

import com.priviren.xcloud.type.FileType;

public class DLNAPlay extends Domain {

	private static final long serialVersionUID = 1L;
	/**
	 * 播放路径
	 * */
	private String playPath;
	/**
	 * 播放文件名称
	 * */
	private String fileName;
	/**
	 * 播放文件类型
	 * */
	private FileType fileType;
	/**
	 * 播放文件时的路径
	 * */
	private String filePath;
	/**
	 * 是否远程文件
	 * */
	private boolean isRemoteFile;

	public DLNAPlay(boolean isRemoteFile, String playPath, String fileName, FileType fileType) {
		// Delegates with an empty filePath, so getFilePath returns "" rather than null for this
		// form.
		this(isRemoteFile, playPath, fileName, fileType, "");
	}

	public DLNAPlay(boolean isRemoteFile, String playPath, String fileName, FileType fileType, String filePath) {
		this.isRemoteFile = isRemoteFile;
		this.playPath = playPath;
		this.fileName = fileName;
		this.fileType = fileType;
		this.filePath = filePath;
	}

	public String getPlayPath() {
		return playPath;
	}

	public String getFileName() {
		return fileName;
	}

	public FileType getFileType() {
		return fileType;
	}

	public String getFilePath() {
		return filePath;
	}

	public boolean isRemoteFile() {
		return isRemoteFile;
	}

	@Override
	public String toString() {
		// isRemoteFile is left out of this text.
		return "DLNAPlay [playPath=" + playPath + ", fileName=" + fileName + ", fileType=" + fileType + ", filePath="
				+ filePath + "]";
	}

}
