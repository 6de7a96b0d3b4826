package com.priviren.xcloud.domain;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

/**
 * 
 * <p>缩略图图片实体对象</p>
 *
 */
public class ImageFile extends BaseFile{

	/**
	 * A thumbnail entry that is either local or remote. The constructor decides which path field
	 * is filled, and the other stays null.
	 */
	private static final long serialVersionUID = 1L;
	
	/**文件在本地的绝对路径**/
	private String localFileAbsolutePath;
	/**文件在远程的路径**/
	private String fileRemotePath;
	/**文件的名称**/
	private String fileName;
	/**是否为远程文件**/
	private boolean isRemote = false;
	/**真正的位图文件(已缩略的图片)**/
	private SoftReference<Bitmap> bitmapSoftReference;
	/**文件大小**/
	private long fileSize=0;
	
	/**
	 * <p>本地图片对象</p>
	 * @param filename
	 * @param localFileAbsolutePath
	 */
	public ImageFile(String filename, String localFileAbsolutePath) {
		// Local form: fileRemotePath stays null and fileSize stays 0.
		this.fileName = filename;
		this.localFileAbsolutePath = localFileAbsolutePath;
		this.isRemote = false;
	}
	
	/**
	 * <p>远程图片对象</p>
	 * @param filename
	 * @param fileRemotePath
	 * @param fileSize
	 */
	public ImageFile(String filename, String fileRemotePath,long fileSize) {
		// Remote form: localFileAbsolutePath stays null.
		this.fileName = filename;
		this.fileRemotePath = fileRemotePath;
		this.isRemote = true;
		this.fileSize=fileSize;
	}

	/**
	 * <p>获取 图片文件的绝对路径地址</p>
	 * @return localFileAbsolutePath
	 */
	public String getLocalFileAbsolutePath() {
		return localFileAbsolutePath;
	}

	/**
	 * <p>设置 图片文件的绝对路径地址</p>
	 * @see #localFileAbsolutePath
	 * @param localFileAbsolutePath
	 */
	public void setLocalFileAbsolutePath(String localFileAbsolutePath) {
		this.localFileAbsolutePath = localFileAbsolutePath;
	}

	/**
	 * <p>获取 fileRemotePath</p>
	 * @return fileRemotePath
	 */
	public String getFileRemotePath() {
		return fileRemotePath;
	}

	/**
	 * <p>设置 fileRemotePath</p>
	 * @see #fileRemotePath
	 * @param fileRemotePath
	 */
	public void setFileRemotePath(String fileRemotePath) {
		this.fileRemotePath = fileRemotePath;
	}

	/**
	 * <p>获取 fileName</p>
	 * @return fileName
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * <p>设置 fileName</p>
	 * @see #fileName
	 * @param fileName
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * <p>获取 是否为远程图片的标识位，true=远程，false=本地</p>
	 * @return isRemote
	 */
	public boolean isRemote() {
		return isRemote;
	}

	/**
	 * <p>设置 图片类型</p>
	 * @see #isRemote
	 * @param isRemote
	 */
	public void setRemote(boolean isRemote) {
		// Changing the flag does not fill the matching path field.
		this.isRemote = isRemote;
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
	 * <p>获取 真正的位图文件(已缩略的图片)</p>
	 * @return bitmap，未设置或已被回收时为null
	 */
	public Bitmap getRealBitmap() {
		return bitmapSoftReference==null?null:bitmapSoftReference.get();
	}

	/**
	 * <p>设置 真正的位图文件</p>
	 * @see #bitmapSoftReference
	 * @param bitmap
	 */
	public void setRealBitmap(Bitmap bitmap) {
		// Held softly, so the collector may clear it under memory pressure, and getRealBitmap then
		// returns null. Passing null has the same result.
		this.bitmapSoftReference = new SoftReference<Bitmap>(bitmap);
	}

	/**
	 * <p>释放真正的位图对象</p>
	 */
	public void recycleRealBitmap(){
		// Recycles only a bitmap that is still reachable and not yet recycled. The reference is
		// dropped either way, so getRealBitmap returns null afterwards.
		if(bitmapSoftReference != null && bitmapSoftReference.get() != null
				&& !bitmapSoftReference.get().isRecycled()){
			bitmapSoftReference.get().recycle();
		}
		bitmapSoftReference=null;
	}
	
	@Override
	public String toString() {
		return "ImageFile [localFileAbsolutePath=" + localFileAbsolutePath
				+ ", fileRemotePath=" + fileRemotePath + ", fileName=" + fileName
				+ ", isRemote=" + isRemote + ", bitmapSoftReference="
				+ bitmapSoftReference + ", fileSize=" + fileSize + "]";
	}


}
