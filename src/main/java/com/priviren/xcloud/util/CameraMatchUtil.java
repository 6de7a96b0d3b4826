/*
 * Finds the images under a watched folder that still need uploading. cameraMatchByPath first calls
 * scanImageByPath, which queries the media store for image rows under the folder, hashes each
 * usable file and keys the records by path. It then loads the stored image records for the folder
 * and device key, and drops every scanned entry whose path and MD5 both match one. Both methods
 * check the interrupt flag as they go and stop with InterruptedException.
 */
package com.priviren.xcloud.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.priviren.xcloud.Global;
import com.priviren.xcloud.database.FileSyncRecordSqLiteHelper;
import com.priviren.xcloud.domain.FileSyncRecord;
import com.priviren.xcloud.type.FileType;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 相机存储空间对比同步区域
 * 
 */
public class CameraMatchUtil {

	/**
	 * 图片对比排列顺序
	 */
	private static final String IMAGE_SORT_ORDER = MediaStore.Images.Media.DATE_MODIFIED + " ASC";

	/**
	 * 根据路径获取需要上传的内容文件列表;
	 * <p>
	 * 方法本身为耗时操作，小心使用，开启同步区域中的加锁;
	 * <p>
	 * 方法需要在子线程中运行，如果是在主线程中执行可能会出现认为卡机的体验;
	 * 
	 * @param context
	 * @param filePath
	 * @param matchChild
	 * @return
	 * @throws InterruptedException
	 */
	public static synchronized Map<String, FileSyncRecord> cameraMatchByPath(Context context, String filePath, boolean matchChild) throws InterruptedException {
		// Stays null when context or path is missing, when the media query returns no cursor, or
		// when the scan fails.
		Map<String, FileSyncRecord> uploadList = null;

		if (context != null && !TextUtils.isEmpty(filePath)) {

			// The helper is opened before the scan, so each branch below must close it: the
			// interrupt branch, the finally block after the comparison, and the else branch when
			// there is nothing to compare.
			FileSyncRecordSqLiteHelper fileSyncRecordSqLiteHelper = new FileSyncRecordSqLiteHelper(context, true);

			Global global = Global.getInstance();

			// 扫描获取本地文件
			uploadList = scanImageByPath(context, filePath, matchChild);

			// 线程中断检测
			if (Thread.currentThread().isInterrupted()) {
				// The flag is still set here because the scan only reads it with isInterrupted, so
				// a partial map left by an interrupted scan is rejected.
				if (fileSyncRecordSqLiteHelper != null) {
					fileSyncRecordSqLiteHelper.close();
				}
				throw new InterruptedException();
			}

			// 进行判断
			if (uploadList != null && !uploadList.isEmpty() && global != null) {

				String deviceKey = DeviceKeyChangeUtil.getDeviceUniqueNum(context);

				try {
					// 数据库中所有本地图片文件信息
					List<FileSyncRecord> fileSyncRecordList = fileSyncRecordSqLiteHelper.selectRecordsByParams(filePath, deviceKey, FileType.IMAGE);

					if (fileSyncRecordList != null) {
						for (FileSyncRecord fileSyncRecord : fileSyncRecordList) {
							// 线程中断检测
							if (Thread.currentThread().isInterrupted()) {
								uploadList.clear();
								throw new InterruptedException();
							}

							String dbFileMD5 = fileSyncRecord.getFileMD5();
							String dbFilePath = fileSyncRecord.getFilePath();

							// 对比
							if (uploadList.containsKey(dbFilePath) && uploadList.get(dbFilePath).getFileMD5().equals(dbFileMD5)) {
								// An entry is dropped only when both path and MD5 match a stored
								// record; an edited photo at a known path has a new MD5 and stays
								// in the map for upload.
								uploadList.remove(dbFilePath);
							}
						}
					}
				} catch (Exception e) {
					// Any other failure is swallowed, and the caller receives the map as filtered
					// up to that record.
					e.printStackTrace();
					// 如果为线程中断异常则继续向上抛出
					if (e instanceof InterruptedException) {
						throw new InterruptedException();
					}
				} finally {
					if (fileSyncRecordSqLiteHelper != null) {
						fileSyncRecordSqLiteHelper.close();
					}
				}
			} else if (fileSyncRecordSqLiteHelper != null) {
				fileSyncRecordSqLiteHelper.close();
			}
		}

		return uploadList;
	}

	/**
	 * 根据文件夹路径扫描图片内图片内容
	 * 
	 * @param context
	 * @param filePath
	 * @param matchChild
	 * @return
	 */
	private static synchronized Map<String, FileSyncRecord> scanImageByPath(Context context, String filePath, boolean matchChild) {
		Map<String, FileSyncRecord> fileSyncRecordMap = null;
		if (context != null && !TextUtils.isEmpty(filePath)) {

			// 扫描路径
			String filePathExtra = filePath + File.separator;

			// sd卡上所有图片的uri
			Uri uriImages = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendQueryParameter("distinct", "true").build();

			ContentResolver cr = context.getContentResolver();
			Cursor cursorImages = null;

			fileSyncRecordMap = new HashMap<String, FileSyncRecord>();

			try {
				// The selection compares the first n characters of the path column with the folder
				// plus separator; /sdcard/DCIM gives the 13-character prefix /sdcard/DCIM/, which
				// matches files in subfolders but not /sdcard/DCIM2/x.jpg.
				cursorImages = cr.query(uriImages, null, "substr(" + MediaStore.Images.Media.DATA + ",1,?) = ? ", new String[] {
						String.valueOf(filePathExtra.length()), filePathExtra }, IMAGE_SORT_ORDER);
				if (cursorImages == null) {
					fileSyncRecordMap = null;
				} else {
					cursorImages.moveToFirst();
					String currentDate = null;
					while (!cursorImages.isAfterLast()) {

						// 线程中断检测
						if (Thread.currentThread().isInterrupted()) {
							throw new InterruptedException();
						}

						currentDate = cursorImages.getString(cursorImages.getColumnIndex(MediaStore.Images.Media.DATA));
						// A row without a path is skipped rather than ending the scan.
						if (currentDate == null) {
							cursorImages.moveToNext();
							continue;
						}

						File file = new File(currentDate);

						// File.length() is also 0 for a missing file, so the size test below
						// covers files deleted after they were indexed.
						boolean isAdd = true;

						// 文件大小为0，或者目标不为文件,或者已经被隐藏，跳过扫描
						if (file.length() == 0 || !file.exists() || file.isDirectory() || file.isHidden())
							isAdd = false;

						if (isAdd && !matchChild) {
							// Without matchChild, only direct children count: the parent path must
							// equal filePath exactly.
							String currentParent = file.getParentFile().getAbsolutePath();
							if (!filePath.equals(currentParent))
								isAdd = false;
						}

						if (isAdd) {
							// 获取文件MD5编码
							String fileMD5 = MD5Util.getFileMD5String(file);

							FileSyncRecord fileSyncRecord = new FileSyncRecord();
							fileSyncRecord.setFilePath(currentDate);
							fileSyncRecord.setFileMD5(fileMD5);
							// 只同步图片文件
							fileSyncRecord.setFileType(FileType.IMAGE);
							fileSyncRecord.setWatchedFolder(filePath);

							// Keys are the raw media-store paths, the same form cameraMatchByPath
							// uses to look up stored records.
							fileSyncRecordMap.put(currentDate, fileSyncRecord);
						}

						cursorImages.moveToNext();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// An interrupt keeps the partly filled map; the caller sees the flag still set and
				// discards it.
				if (!(e instanceof InterruptedException)) {
					fileSyncRecordMap = null;
				}
			} finally {
				if (cursorImages != null) {
					cursorImages.close();
				}
			}
		}
		return fileSyncRecordMap;
	}

}
