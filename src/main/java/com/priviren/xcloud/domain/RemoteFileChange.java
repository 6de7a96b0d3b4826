/*
 * Records one create, update or delete event for a remote file. Every field is set in the
 * constructor and only read afterwards, and the file name and parent path are derived from the
 * given path.
 */
package com.priviren.xcloud.domain;

import com.priviren.xcloud.type.RemoteFileType;
import com.priviren.xcloud.util.FileUtil;

import java.io.File;

public class RemoteFileChange extends Domain {

	private static final long serialVersionUID = 1L;
	private String usbKey;
	private String fileAbsPath;
	private String fileName;
	private String fileParentPath;
	private long fileSize;
	private RemoteFileType fileType;
	private String modifyTime;
	private OperateType operateType;

	public enum OperateType {
		/** 创建 */
		TYPE_CREATE(1),

		/** 更新 */
		TYPE_UPDATE(2),

		/** 删除 */
		TYPE_DELETE(3);

		private int value;

		OperateType(int value) {
			this.value = value;
		}

		/**
		 * Searches the three codes in order: getObject(2) returns TYPE_UPDATE, and any unknown
		 * code such as 0 returns null.
		 */
		static public OperateType getObject(int value) {
			for (OperateType type : OperateType.values()) {

				if (type.value == value) {
					return type;
				}
			}
			return null;
		}
	}

	public RemoteFileChange(String usbKey, String fileAbsPath, long fileSize,
			RemoteFileType fileType, String modifyTime, OperateType operateType) {
		this.usbKey = usbKey;
		this.fileAbsPath = fileAbsPath;
		// fileAbsPath keeps the argument as given, while the name and parent come from the
		// normalized copy; a null path leaves both null.
		if (fileAbsPath != null) {
			String absolutePath = fileAbsPath;
			absolutePath = FileUtil.formatFilePath(absolutePath, File.separator);
			fileName = FileUtil.getFileName(absolutePath);
			fileParentPath = FileUtil.getCatalogPath(absolutePath);
		}
		this.fileSize = fileSize;
		this.fileType = fileType;
		this.modifyTime = modifyTime;
		this.operateType = operateType;
	}

	public String getFileAbsPath() {
		return fileAbsPath;
	}

	public long getFileSize() {
		return fileSize;
	}

	public RemoteFileType getFileType() {
		return fileType;
	}

	public String getModifyTime() {
		return modifyTime;
	}

	public OperateType getOperateType() {
		return operateType;
	}

	public String getFileName() {
		return fileName;
	}

	public String getUsbKey() {
		return usbKey;
	}

	public String getFileParentPath() {
		return fileParentPath;
	}

	@Override
	public String toString() {
		return "RemoteFileChange [fileAbsPath=" + fileAbsPath + ", fileName="
				+ fileName + ", fileSize=" + fileSize + ", fileType="
				+ fileType + ", modifyTime=" + modifyTime + ", operateType="
				+ operateType + "]";
	}

}
