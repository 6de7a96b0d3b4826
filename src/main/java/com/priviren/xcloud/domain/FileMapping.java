package com.priviren.xcloud.domain;

import com.priviren.xcloud.util.FileUtil;

import java.io.File;

/**
 * 
 * <p>文件映射</p>
 *
 */
public class FileMapping extends Domain {
	/**
	 * Links a file's MD5 to a local path and its size; the constants name the table and columns.
	 */
	public static final String TABLE_FILE_MAPPING = "t_file_mapping";
	public static final String FILE_MAPPING_MD5 = "file_mapping_md5";
	public static final String FILE_MAPPING_PATH = "file_mapping_path";
	/**文件大小**/
	public static final String FILE_MAPPING_FILE_SIZE="file_mapping_file_size";
	private static final long serialVersionUID = 1L;
	
	/** MD5 */
	private String md5 = "";
	/** 路径*/
	private String path = "";
	/**文件大小**/
	private long fileSize=0;
	
	/**
	 * <p>文件存在时从本地文件读取文件大小</p>
	 * @param md5
	 * @param path
	 */
	public FileMapping(String md5, String path) {
		
		// The stored path is formatted, but the size is read through the path as passed. If no
		// file exists there the size stays 0.
		this.md5 = md5;
		this.path = FileUtil.formatFilePath(path, File.separator);
		File file = new File(path);
		if(file.exists()){
			this.fileSize=file.length();
		}
	}
	
	/**
	 * Takes the size as given without touching the file system.
	 */
	public FileMapping(String md5, String path,long fileSize) {
		
		this.md5 = md5;
		this.path = FileUtil.formatFilePath(path, File.separator);
		this.fileSize=fileSize;
	}
	
	/** 
	 * get md5
	 * @return md5
	 */
	
	public String getMd5() {
		return md5;
	}
	
	/**
	 * set md5
	 * @param md5
	 */
	public void setMd5(String md5) {
		this.md5 = md5;
	}
	
	/** 
	 * get path
	 * @return path
	 */
	
	public String getPath() {
		return path;
	}
	
	/**
	 * set path
	 * @param path
	 */
	public void setPath(String path) {
		// Stored as given, without the formatting the constructors apply.
		this.path = path;
	}

	/**
	 * <p>获取 fileSize</p>
	 * @return fileSize
	 */
	public long getFileSize() {
		return fileSize;
	}

	/**
	 * <p>设置 文件大小</p>
	 * @param fileSize The fileSize to set.
	 */
	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	@Override
	public String toString() {
		return "FileMapping [md5=" + md5 + ", path=" + path + ", createTime="
				+ createTime + ", lastUpdateTime=" + lastUpdateTime + "]";
	}
	
	
}
