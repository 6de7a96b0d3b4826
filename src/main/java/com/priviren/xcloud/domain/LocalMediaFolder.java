package com.priviren.xcloud.domain;

import java.io.File;

/**
 * A local folder holding media files: the folder, its name, how many files it holds and the
 * media id and path of its thumbnail.
 */
public class LocalMediaFolder {

	private File file;

	private String folderName;

	private int fileNum;

	private long picId;

	private String thumbnailPath;

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public int getFileNum() {
		return fileNum;
	}

	public void setFileNum(int fileNum) {
		this.fileNum = fileNum;
	}

	public long getPicId() {
		return picId;
	}

	public void setPicId(long picId) {
		this.picId = picId;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}
}
