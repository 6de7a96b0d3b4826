package com.priviren.xcloud.domain;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 
 * <p>本地文件对象</p>
 *
 */
public class LocalFile extends BaseFile implements Cloneable {
	/**
	 * File type codes stored in fileType; new objects default to OTHER.
	 */
	public static final int PICTURE = 1;
	public static final int VIDEO = 2;
	public static final int OTHER = 3;
	
	private static final long serialVersionUID = 1L;
	
	
	/**文件类型**/
	private int fileType = OTHER;
	/**是否上传**/
	private boolean isUpload;
	/**父类文件夹对象**/
	private LocalFile parentLocalFile;
	/**本地文件**/
	private File file;
	/**已生成的缩略图的bitmap**/
	private SoftReference<Bitmap> bitmap;
	/**真正的位图文件**/
	private SoftReference<Bitmap> bitmapSoftReference;
	/**远程bitmap对应的uri**/
	private Uri uri;
	/**列表中第一个可见项的位置**/
	public int listviewFirstPosition = 0;
	/**用户自定义数据**/
	private Object userData;
	/**是否显示**/
	private boolean isShow = false;
	
	public LocalFile(String filePath) {
		file = new File(filePath);
	}
	
	/**
	 * <p>复制另一个对象的属性（不包括文件类型）</p>
	 * @param another
	 */
	public LocalFile(LocalFile another){
		// Shallow copy: the File, parent, userData and both bitmap references are shared with
		// another. Recycling a bitmap through either object recycles it for both. fileType is not
		// copied and stays OTHER.
		this.isUpload = another.isUpload;
		this.parentLocalFile = another.parentLocalFile;
		this.file = another.file;
		this.bitmap = another.bitmap;
		this.bitmapSoftReference = another.bitmapSoftReference;
		this.uri = another.uri;
 		this.listviewFirstPosition = another.listviewFirstPosition;
		this.userData = another.userData;
		this.isShow = another.isShow;
	}
	
	public LocalFile(File file) {
		this.file = file;
	}
	
	
	public LocalFile() {
	}

	/**
	 * <p>获取 文件类型， 1=图像，2=视频，3=其他</p>
	 * @return fileType
	 */
	public int getFileType() {
		return fileType;
	}
	
	/**
	 * <p>设置 文件类型，1=图像，2=视频，3=其他</p>
	 * @see #fileType
	 * @param fileType
	 */
	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	/**
	 * <p>获取 fileType，参数不被使用</p>
	 * @see #fileType
	 * @param fileType
	 * @return fileType
	 */
	public int getFileType(int fileType) {
		// The argument is ignored; this returns the same as getFileType().
		return this.fileType ;
	}
	
	/**
	 * <p>获取 是否上传过的标识位，true=已上传，false=未上传</p>
	 * @return isUpload
	 */
	public boolean isUpload() {
		return isUpload;
	}
	
	/**
	 * <p>设置 上传过的标识位</p>
	 * @see #isUpload
	 * @param isUpload
	 */
	public void setUpload(boolean isUpload) {
		this.isUpload = isUpload;
	}

	/**
	 * <p>获取 isUpload</p>
	 * @see #isUpload
	 * @return isUpload
	 */
	public boolean getUpload() {
		return this.isUpload;
	}
	
	/**
	 * <p>获取 本地生成的缩略图</p>
	 * @return bitmap
	 */
	public Bitmap getBitmap() {
		return bitmap==null?null:bitmap.get();
	}
	
	/**
	 * <p>设置 本地生成的中转缩略图</p>
	 * @see #bitmap
	 * @param bitmap
	 */
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = new SoftReference<Bitmap>(bitmap);
	}
	
	/**
	 * <p>获取 真正的位图文件</p>
	 * @return bitmapSoftReference中的位图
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
		this.bitmapSoftReference = new SoftReference<Bitmap>(bitmap);
	}
	
	/**
	 * <p>获取 file</p>
	 * @return file
	 */
	public File getFile() {
		return file;
	}

	/**
	 * <p>设置 file</p>
	 * @see #file
	 * @param file
	 */
	public void setFile(File file) {
		this.file = file;
	}

	/**
	 * <p>获取 远程bitmap对应的uri</p>
	 * @return uri
	 */
	public Uri getUri() {
		return uri;
	}

	/**
	 * <p>设置 远程bitmap对应的uri</p>
	 * @see #uri
	 * @param uri
	 */
	public void setUri(Uri uri) {
		this.uri = uri;
	}
	
	/**
	 * <p>释放本地生成的中转缩略图对象</p>
	 */
	public void recycleBitmap(){
		// Clears only this object's reference. Copies that share it still return the recycled
		// bitmap.
		if(bitmap != null && bitmap.get() != null && !bitmap.get().isRecycled()){
			bitmap.get().recycle();
		}
		bitmap = null;
	}
	
	/**
	 * <p>释放真正的位图对象</p>
	 */
	public void recycleRealBitmap(){
		if(bitmapSoftReference != null && bitmapSoftReference.get() != null
				&& !bitmapSoftReference.get().isRecycled()){
			bitmapSoftReference.get().recycle();
		}
		bitmapSoftReference=null;
	}
	
	/**
	 * <p>获取本地文件列表通过 文件的数组</p>
	 * @param fileArr 文件对象数组
	 * @return List<LocalFile>
	 */
	public static List<LocalFile> getLocalFileList(File[] fileArr) {
		// Null gives null rather than an empty list; an empty array gives an empty list.
		if(fileArr != null) {
			return getLocalFileList(Arrays.asList(fileArr));
		}
		else{
			return null;
		}
	}
	
	/**
	 * <p>获取本地文件列表通过 文件的列表</p>
	 * @param fileList
	 * @return List<LocalFile>
	 */
	public static List<LocalFile> getLocalFileList(List<File> fileList) {
		if(fileList != null) {
			List<LocalFile> localFileList = new ArrayList<LocalFile>();

			// Each entry is a clone of one blank template, so every result starts with default
			// values: fileType OTHER, no parent and no bitmaps. The upload flag is then set false
			// explicitly.
			LocalFile tempLocalFileCloneClass = new LocalFile();
			LocalFile tempLocalFile;
			for(File f : fileList) {
				tempLocalFile = (LocalFile) tempLocalFileCloneClass.clone();
				tempLocalFile.setFile(f);
				tempLocalFile.setUpload(false);
				localFileList.add(tempLocalFile);
			}

			return localFileList;
		}
		else {
			return null;
		}
	}

	/**
	 * <p>获取本地文件列表通过 文件的数组</p>
	 * @param fileArr 文件对象数组
	 * @param parentLocalFile 父类的LocalFile
	 * @return List<LocalFile>
	 */
	public static List<LocalFile> getLocalFileList(File[] fileArr, LocalFile parentLocalFile) {
		if(fileArr == null) {
			return null;
		}
		else
		{
			return getLocalFileList(Arrays.asList(fileArr), parentLocalFile);
		}
	}

	/**
	 * <p>获取本地文件列表通过 文件的列表</p>
	 * @param fileList
	 * @param parentLocalFile
	 * @return List<LocalFile>
	 */
	public static List<LocalFile> getLocalFileList(List<File> fileList, LocalFile parentLocalFile) {
		if(fileList != null) {
			List<LocalFile> localFileList = new ArrayList<LocalFile>();

			LocalFile tempLocalFileCloneClass = new LocalFile();
			LocalFile tempLocalFile;
			for(File f : fileList) {
				tempLocalFile = (LocalFile)tempLocalFileCloneClass.clone();
				tempLocalFile.setFile(f);
				tempLocalFile.setUpload(false);
				// The same parent object is set on every entry.
				tempLocalFile.setParentLocalFile(parentLocalFile);
				localFileList.add(tempLocalFile);
			}

			return localFileList;
		}
		else {
			return null;
		}
	}

	/**
	 * <p>获取本地文件对象</p>
	 * @param file
	 * @return LocalFile
	 */
	public static LocalFile getLocalFile(File file) {
		if(file == null) {
			return null;
		}
		else {
			// Unlike the list builders, this creates the object directly rather than by cloning.
			LocalFile localFile = new LocalFile();
			localFile.setFile(file);
			localFile.setUpload(false);

			return localFile;
		}
	}

	/**
	 * <p>获取 parentLocalFile</p>
	 * @return parentLocalFile
	 */
	public LocalFile getParentLocalFile() {
		return parentLocalFile;
	}

	/**
	 * <p>设置 parentLocalFile</p>
	 * @see #parentLocalFile
	 * @param parentLocalFile
	 */
	public void setParentLocalFile(LocalFile parentLocalFile) {
		this.parentLocalFile = parentLocalFile;
	}
	
	/**
	 * <p>获取 用户自定义数据</p>
	 * @return userData
	 */
	public Object getUserData() {
		return userData;
	}

	/**
	 * <p>设置 用户自定义数据</p>
	 * @see #userData
	 * @param userData
	 */
	public void setUserData(Object userData) {
		this.userData = userData;
	}
	
	/**
	 * <p>获取 是否显示</p>
	 * @return isShow
	 */
	public boolean isShow() {
		return isShow;
	}

	/**
	 * <p>设置 是否显示</p>
	 * @see #isShow
	 * @param isShow
	 */
	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}

	/** 
	 * <p>浅克隆，失败时返回null</p>
	 * @see java.lang.Object#clone()
	 * @return 克隆对象
	 */
	@Override
	protected Object clone() {
		// Shallow: the bitmap references, parent and other fields are shared with the copy.
		// Returns null if cloning fails.
		Object object = null;
		try {
			object = super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return object;
	}

	@Override
	public String toString() {
		return "LocalFile [fileType=" + fileType + ", isUpload=" + isUpload
				+ ", parentLocalFile=" + parentLocalFile
				+ ", file=" + file + ", bitmap=" + bitmap + ", bitmapSoftReference=" + bitmapSoftReference + ", uri="
				+ uri + ", listviewFirstPosition=" + listviewFirstPosition
				+ ", userData=" + userData + ", isShow=" + isShow + "]";
	}
	
	
	
}
