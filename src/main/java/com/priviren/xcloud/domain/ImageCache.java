package com.priviren.xcloud.domain;

import android.graphics.Bitmap;

/**
 * 
 * <p>图片缓存</p>
 *
 */
public class ImageCache extends Domain {
	/**
	 * A cached bitmap for one path; the constants name the table and its columns. Path and bitmap
	 * are fixed at construction and have no setters. fileSize and lastUseTime stay 0 until set.
	 */
	public static final String TABLE_IMAGE_CACHE = "t_image_cache";
	public static final String IAMGE_CACHE_PATH = "image_cache_path";//文件路径
	public static final String IMAGE_CACHE_BITMAP_DATA = "iamge_cache_bitmap_data";//位图数据
	public static final String IMAGE_CACHE_FILE_SIZE = "iamge_cache_file_size";//文件大小
	public static final String IMAGE_CACHE_LAST_USE_TIME = "image_cache_last_use_time";//最后一次使用时间

	private static final long serialVersionUID = 1L;
	
	/**文件路径**/
	private String path;
	/**位图数据**/
	private Bitmap bitmap;
	/**文件大小**/
	private long fileSize;
	/**最后一次使用时间**/
	private long lastUseTime;
	
	
	/**
	 * <p>获取 path</p>
	 * @return path
	 */
	public String getPath() {
		return path;
	}

	/**
	 * <p>构造函数</p>
	 * @param path
	 * @param bitmap
	 */
	public ImageCache(String path, Bitmap bitmap) {
		// This form leaves fileSize at 0; use the three-argument constructor when the size is
		// known.
		this.path = path;
		this.bitmap = bitmap;
	}
	

	/**
	 * <p>带文件大小的构造函数</p>
	 * @param path
	 * @param bitmap
	 * @param fileSize
	 */
	public ImageCache(String path, Bitmap bitmap,long fileSize) {
		this.path = path;
		this.bitmap = bitmap;
		this.fileSize=fileSize;
	}

	/**
	 * <p>获取 位图数据</p>
	 * @return bitmap
	 */
	public Bitmap getBitmap() {
		return bitmap;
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

	

	/**
	 * <p>获取 最后一次使用时间</p>
	 * @return lastUseTime
	 */
	public long getLastUseTime() {
		return lastUseTime;
	}

	/**
	 * <p>设置 最后一次使用时间</p>
	 * @param lastUseTime The lastUseTime to set.
	 */
	public void setLastUseTime(long lastUseTime) {
		this.lastUseTime = lastUseTime;
	}

	@Override
	public String toString() {
		return "ImageCache [path=" + path + ", bitmap=" + bitmap
				+ ", fileSize=" + fileSize + ", lastUseTime=" + lastUseTime
				+ "]";
	}
	
	

}
