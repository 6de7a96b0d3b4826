/*
 * Describes one file or folder on a remote device and names the table and column keys used to
 * store such entries and their timestamps. setAbsolutePath is the only way to set location data:
 * it normalizes the path and then derives name, parentPath and the hidden flag, whose setters are
 * private. Entries link upward through parent and downward through childList to form a browsable
 * tree, and compareTo matches two entries by absolute path.
 */
package com.priviren.xcloud.domain;

import android.text.TextUtils;

import com.priviren.xcloud.type.RemoteFileType;
import com.priviren.xcloud.util.FileUtil;

import java.io.File;
import java.util.List;

/**
 * 远程树
 */
public class RemoteFile extends BaseFile {
	/**
	 * Keys for persisting entries: two table names followed by column names.
	 */
	public static final String TABLE_REMOTE_FILE_TIME_STAMP = "t_remote_file_time_stamp";
	public static final String TABLE_REMOTE_FILE = "t_remote_file";
	public static final String REMOTE_FILE_TIME_STAMP_USB_KEY = "remote_file_time_stamp_usb_key";
	public static final String REMOTE_FILE_TIME_STAMP = "remote_file_time_stamp";
	public static final String REMOTE_FILE_USB_KEY = "remote_file_usb_key";
	public static final String REMOTE_FILE_ABS_PATH = "remote_file_abs_path";
	public static final String REMOTE_FILE_NAME = "remote_file_name";
	public static final String REMOTE_FILE_PARENT_PATH = "remote_file_parent_path";
	public static final String REMOTE_FILE_SIZE = "remote_file_size";
	public static final String REMOTE_FILE_TYPE = "remote_file_type";
	public static final String REMOTE_FILE_MODIFY_TIME = "remote_file_modify_time";
	public static final String ID = "id";
	
	/** 是否是目录 */
	private boolean isDirectory;
	
	/** 远程文件名 */
	private String name;

	/** 绝对路径 */
	private String absolutePath = "";
	
	/** 父亲目录路径*/
	private String parentPath = "";
	
	/** 文件大小*/
	private long size;
	
	/** 修改时间 */
	private String modifyTime;

	/** 子文件列表 */
	private List<RemoteFile> childList;
	
	private RemoteFile parent;// 父目录
	
	private boolean isChecked = false;

	// 列表在滑动时，记录listview的第一个位置
	public int listviewFirstPosition = 0;
	
	private String usbKey;

	/**分享密钥*/
	private String shareKey;
	
	private RemoteFileType remoteFileType;
	
	/**
	 * Derived in setName; there is no setter.
	 */
	private boolean isHidden;

	private static final long serialVersionUID = 1L;
	
	public String getUsbKey() {
		return usbKey;
	}
	
	public void setUsbKey(String usbKey) {
		this.usbKey = usbKey;
	}

	public boolean isDirectory() {
		return isDirectory;
	}

	public void setDirectory(boolean isDirectory) {
		this.isDirectory = isDirectory;
	}

	public String getName() {
		return name;
	}

	/**
	 * Private, so name changes only through setAbsolutePath; a leading dot marks the entry hidden,
	 * and a null or empty name clears the flag, so ".cache" is hidden and "cache" is not.
	 */
	private void setName(String name) {
		this.name = name;
		if(!TextUtils.isEmpty(name)){
			if(name.startsWith(".")){
				isHidden = true;
			}else{
				isHidden = false;
			}
		}else{
			isHidden = false;
		}
	}

	public String getAbsolutePath() {
		return absolutePath;
	}

	/**
	 * 格式化路径，并据此设置文件名和父目录路径
	 * @param absolutePath
	 */
	public void setAbsolutePath(String absolutePath) {
		// A null path skips the derivation, so name, parentPath and isHidden keep their previous
		// values while absolutePath becomes null.
		if(absolutePath != null){
			// Normalizing first means name, parentPath and the stored value all come from the path
			// written with File.separator, not from the argument as passed.
			absolutePath = FileUtil.formatFilePath(absolutePath, File.separator);
			setName(FileUtil.getFileName(absolutePath));
			setParentPath(FileUtil.getCatalogPath(absolutePath));
		}
		this.absolutePath = absolutePath;
	}

	public String getParentPath() {
		return parentPath;
	}

	private void setParentPath(String parentPath) {
		this.parentPath = parentPath;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(String modifyTime) {
		this.modifyTime = modifyTime;
	}

	public List<RemoteFile> getChildList() {
		return childList;
	}

	public void setChildList(List<RemoteFile> childList) {
		this.childList = childList;
	}

	public RemoteFile getParent() {
		return parent;
	}

	public void setParent(RemoteFile parent) {
		this.parent = parent;
	}
	
	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public String getShareKey() {
		return shareKey;
	}

	public void setShareKey(String shareKey) {
		this.shareKey = shareKey;
	}

	public boolean isHidden() {
		return isHidden;
	}
	
	public RemoteFileType getRemoteFileType() {
		return remoteFileType;
	}

	public void setRemoteFileType(RemoteFileType remoteFileType) {
		this.remoteFileType = remoteFileType;
	}

	/**
	 * This is not Comparable ordering: it returns true only when both absolute paths are equal,
	 * and false when the argument or this entry's path is null.
	 */
	public boolean compareTo(RemoteFile remoteFile){
		if(remoteFile != null && this.absolutePath != null){
			return this.absolutePath.equals(remoteFile.getAbsolutePath());
		}else{
			return false;
		}
	}

    @Override
    public String toString() {
        // The parent is shown only by its path rather than by its toString, which would print the
        // parent's own childList; children are printed in full through the list's toString, and
        // modifyTime appears under the label createDate.
        return "RemoteFile [isDirectory=" + isDirectory + ", name=" + name
                + ", absolutePath=" + absolutePath
                + ", size=" + size + ", createDate=" + modifyTime + ", parent="
                + (parent != null ? parent.getAbsolutePath() : "null")
                + ", childList=" + childList + ", isChecked="
                + isChecked + ", listviewFirstPosition=" + listviewFirstPosition
                + ", shareKey=" + shareKey+ ", isHidden=" + isHidden+ ", remoteFileType=" + remoteFileType
                + "]";
    }
	
}
