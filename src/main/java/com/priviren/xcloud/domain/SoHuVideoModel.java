package com.priviren.xcloud.domain;

/**
 * 搜狐视频文件: one video of a video folder on the router disk.
 */
public class SoHuVideoModel {

	/**封面*/
	private String coverPath;

	private String filePath;

	private String fileName;

	/**大小, bytes*/
	private int size;

	/**更新日期*/
	private String modifyDatetime;

	private boolean isSelected;

	public String getCoverPath() {
		return coverPath;
	}

	public void setCoverPath(String coverPath) {
		this.coverPath = coverPath;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * The size as text for display: "KB" below one MB, "MB" below one GB, else "GB", rounded.
	 */
	public String getSize() {
		float kb = size / 1024f;
		if (kb < 1024) {
			return Math.round(kb) + "KB";
		} else if (kb < 1024 * 1024) {
			return Math.round(kb / 1024) + "MB";
		}
		return Math.round(kb / 1024 / 1024) + "GB";
	}

	public void setSize(int size) {
		this.size = size;
	}

	public String getModifyDatetime() {
		return modifyDatetime;
	}

	public void setModifyDatetime(String modifyDatetime) {
		this.modifyDatetime = modifyDatetime;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
