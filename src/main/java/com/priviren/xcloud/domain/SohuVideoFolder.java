/*
 * Holds display data for one video folder: cover, extracted title, update date, total size, file
 * count, path and a selection flag. getTotalSize turns the stored number into a short size label.
 */
package com.priviren.xcloud.domain;

/**
 * 搜狐视频文件夹区分管理
 */
public class SohuVideoFolder {	
	
	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public String getFolderPath() {
		return folderPath;
	}

	public void setFolderPath(String folderPath) {
		this.folderPath = folderPath;
	}

	/**封面*/
	private String coverPath;
	
	/**提取的剧名*/
	private String tvName;
	
	/**更新日期*/
	private String updateDate;
	
	/**总大小*/
	private long totalSize;
	
	/**文件夹下的文件总数*/
	private int fileCount;
	
	private String folderPath;
	
	private boolean isSelect;
	
	public String getCoverPath() {
		return coverPath;
	}

	public void setCoverPath(String _coverPath) {
		this.coverPath = _coverPath;
	}

	public String getTvName() {
		return tvName;
	}

	public void setTvName(String _tvName) {
		this.tvName = _tvName;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(String _updateDate) {
		this.updateDate = _updateDate;
	}

	public String getTotalSize() {
		// totalSize / 1024 is long division before conversion to float, so the remainder is
		// dropped: 5000 gives 4 and "4MB", 2097152 gives 2048 and "2GB", and 1572864 gives 1536,
		// which becomes 1.5 and rounds to "2GB". A result of 0 or below, such as any totalSize
		// under 1024, returns an empty string.
		float result = totalSize / 1024;
		String resultStr = "";
		if(result > 0 && result < 1024){
			resultStr = Math.round(result) + "MB";
		}else if(result >= 1024){
			resultStr = Math.round(result / 1024) + "GB";
		}
		return resultStr;
	}

	public void setTotalSize(long _totalSize) {
		this.totalSize = _totalSize;
	}

	public int getFileCount() {
		return fileCount;
	}
	
	public void setFileCount(int _fileCount) {
		this.fileCount = _fileCount;
	}

	@Override
	public String toString() {
		return "SohuVideoFolder [coverPath=" + coverPath + ", tvName=" + tvName
				+ ", updateDate=" + updateDate + ", totalSize=" + totalSize
				+ ", fileCount=" + fileCount + ", folderPath=" + folderPath
				+ ", isSelect=" + isSelect + "]";
	}

}
