/*
 * Loads thumbnails for local files off the main thread and keeps them in two memory layers: a
 * byte-bounded LruCache, and a map of soft references that receives bitmaps the LRU drops.
 * loadBitmap checks both layers first. On a miss it queues a background job, using taskMap to skip
 * paths that already have a recorded job. The job reuses a thumbnail stored by the SQLite helper
 * or makes a new one, puts it in the LRU and posts it to the callback through the Handler.
 * loadRealBitmap decodes a full-size image after pushing the LRU into soft references, and the
 * pool is re-created after stopExecutorService shuts it down.
 */
package com.priviren.xcloud.util;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.priviren.xcloud.Global;
import com.priviren.xcloud.R;
import com.priviren.xcloud.database.ImageCacheSqliteHelper;
import com.priviren.xcloud.domain.ImageCache;
import com.priviren.xcloud.domain.LocalFile;
import com.priviren.xcloud.type.FileType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageCacheUtil {

	/**
	 * Lazily created in getInstance under the class lock; all state below belongs to this single
	 * instance.
	 */
	private static ImageCacheUtil imageCacheUtil;
	private Context context;
	/**
	 * 用一个线程安全的ConcurrentHashMap来做备份缓存
	 */
	private Map<String, SoftReference<Bitmap>> imageSoftCache;

	/**
	 * 存放并且管理正在执行的任务
	 */
	private static ConcurrentHashMap<String, String> taskMap = new ConcurrentHashMap<String, String>();

	/**
	 * Also set to 2 in the constructor; used both for the first pool and whenever a shut-down pool
	 * is replaced.
	 */
	private int THREAD_POOL_SIZE = 2; // 线程池大小 防止OOM
	private ExecutorService executorService;

	/**
	 * 主线程
	 */
	private final Handler handler = new Handler();

	private ImageCacheSqliteHelper imageCacheSqliteHelper;

	/**
	 * Pixel length, from a dimen resource, that decodeBitmap scales the shorter side of an image
	 * to.
	 */
	private int imageTargetSize;

	/**
	 * 图片内存缓存
	 */
	// 搞一个对象的缓存系统，Android为我们提供了LruCache类和SoftReference
	public LruCache<String, Bitmap> imageLruCache;
	/**
	 * 缓存大小，单位字节
	 */
	private final int CACHE_SIZE;

	private ImageCacheUtil() {
		imageSoftCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
		THREAD_POOL_SIZE = 2;
		executorService = Executors.newFixedThreadPool(THREAD_POOL_SIZE);
		context = Global.getInstance().getApplicationContext();
		imageCacheSqliteHelper = new ImageCacheSqliteHelper(context);
		imageTargetSize = (int) context.getResources().getDimension(
				R.dimen.photo_target_size);
		// 获取应用可用的内存等级(单位MB)
		int memClass = ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		XLog.d("newifiJD", "memClass:" + memClass);
		// A fifth of the memory class in MB, truncated and capped at 32: e.g. 128 becomes 25 (25
		// MB), while 256 would give 51 and is capped to 32.
		memClass = (int) (memClass * 0.2f);
		if (memClass > 32) {
			memClass = 32;
		}
		XLog.d("newifiJD", "image cache memClass:" + memClass);
		// 缓存最多使用可用内存的20%，且不超过32M
		CACHE_SIZE = memClass * 1024 * 1024;
		// LruCache calls entryRemoved on eviction and also on remove and on replacing a key, so
		// every non-recycled bitmap that leaves the LRU lands in imageSoftCache.
		imageLruCache = new LruCache<String, Bitmap>(CACHE_SIZE) {
			@Override
			protected void entryRemoved(boolean evicted, String key,
					Bitmap oldValue, Bitmap newValue) {
				super.entryRemoved(evicted, key, oldValue, newValue);
				// 将清除的图片放入备用的缓存中
				if (oldValue != null && !oldValue.isRecycled()) {
					imageSoftCache
							.put(key, new SoftReference<Bitmap>(oldValue));
				}

			}

			@Override
			protected int sizeOf(String key, Bitmap image) {
				// Size in bytes so it matches CACHE_SIZE: a 200x100 ARGB_8888 bitmap has 800 row
				// bytes, giving 80,000.
				return image.getRowBytes() * image.getHeight();
			}
		};
	}

	public static synchronized ImageCacheUtil getInstance() {
		if (imageCacheUtil == null) {
			imageCacheUtil = new ImageCacheUtil();
		}
		return imageCacheUtil;
	}

	/**
	 * 删除某一个缓存中的图像
	 * 
	 * @param key
	 */
	public void removeBitmapFromCache(String key) {
		// The LRU remove triggers entryRemoved, which puts the bitmap into the soft map; the
		// soft-map remove must come after it or the entry would be left behind.
		Bitmap bitmap = imageLruCache.remove(key);
		imageSoftCache.remove(key);
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/**
	 * 缓存中是否存在图像
	 * 
	 * @param key
	 *            key
	 * 
	 * @return true存在
	 */
	public synchronized boolean hasBitmapInCache(String key) {
		// snapshot() is a copy, so it tests presence without changing LRU order; the get calls
		// that follow do count as accesses. A recycled LRU entry returns false at once, without
		// looking at the soft map.
		if (imageLruCache.snapshot().containsKey(key)) {// 先判断硬缓存,再判断软缓存
			if (imageLruCache.get(key) != null
					&& !imageLruCache.get(key).isRecycled()) {
				return true;
			}
			if (imageLruCache.get(key) != null
					&& imageLruCache.get(key).isRecycled()) {
				return false;
			}
		}

		if (imageSoftCache.containsKey(key)) {
			SoftReference<Bitmap> sr = imageSoftCache.get(key);
			// A soft reference the collector has cleared makes this false, but its map entry is
			// left for loadBitmapFromCache to drop.
			if (sr.get() != null) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 从缓存中取出图像，可能返回空的情况
	 * 
	 * @param key
	 *            key
	 * @return 图像，可能为空
	 */
	public Bitmap loadBitmapFromCache(String key) {
		// 先判断硬缓存，再判断软缓存
		Bitmap bitmap = imageLruCache.get(key);
		// A recycled LRU bitmap yields null with no fallback to the soft map; a cleared soft
		// reference is removed so later lookups skip it.
		if (bitmap != null) {
			if (bitmap.isRecycled()) {
				bitmap = null;
			}
		} else {
			if (imageSoftCache.containsKey(key)) {
				SoftReference<Bitmap> sr = imageSoftCache.get(key);
				if (sr.get() != null) {
					bitmap = sr.get();
				} else {
					imageSoftCache.remove(key);
				}
			}
		}
		return bitmap;
	}

	/**
	 * 把所有内存缓存中的图片软引用化
	 */
	public synchronized void evictAllToSoft() {
		// Every entry passes through entryRemoved, so non-recycled bitmaps survive only as soft
		// references the collector may reclaim.
		imageLruCache.evictAll();
	}

	/**
	 * 终止线程池并清空正在执行的任务记录
	 */
	public synchronized void stopExecutorService() {
		// shutdownNow interrupts running jobs, and clearing taskMap lets those paths be queued
		// again; the next loadBitmap builds a new pool.
		if (!executorService.isShutdown()) {
			if (!executorService.isTerminated()) {
				executorService.shutdownNow();
				clearKey();
			}
		}
	}

	private void putKey(String key) {
		taskMap.put(key, key);
	}

	private void removeKey(String key) {
		taskMap.remove(key);
	}

	private void clearKey() {
		taskMap.clear();
	}

	private boolean containsKey(String key) {
		return taskMap.containsKey(key);
	}

	/**
	 * 加载图片并有回调
	 */
	public Bitmap loadBitmap(final String filePath,
			final ImageCallback callback) {
		// 如果缓存过就会从缓存中取出图像
		Bitmap bitmap = null;
		// On a hit the bitmap is returned directly and the callback is never called; on a miss
		// this returns null and the callback fires later.
		if (hasBitmapInCache(filePath)) {
			bitmap = loadBitmapFromCache(filePath);
		} else {
			synchronized (executorService) {
				if (executorService.isShutdown() || executorService.isTerminated()) {
					executorService = Executors.newFixedThreadPool(THREAD_POOL_SIZE);
				}
			}
			
			// The path stays recorded until the posted callback runs or the job fails, so repeated
			// calls during a load do not queue another job.
			if (!containsKey(filePath)) {
				putKey(filePath);
				// 如果没有缓存过，开启新线程加载图片
				executorService.submit(new Runnable() {
					@Override
					public void run() {
						try {
							Bitmap bitmap = null;
							File file = new File(filePath);
							if (file.exists()) {
								FileType fileType = FileType
										.getFileType(filePath);
								if (fileType != null) {
									switch (fileType) {
									case IMAGE:
										// 先从数据库中取
										ImageCache imageCache = imageCacheSqliteHelper
												.get(filePath);
										// A stored thumbnail is reused only when the file length
										// still matches the length saved with it.
										if (imageCache != null) {
											long fileSize = imageCache
													.getFileSize();
											// 如果文件大小不一样，就再从文件加载
											if (file.length() != fileSize) {

												imageCacheSqliteHelper
														.delete(filePath);
											} else {
												bitmap = imageCache.getBitmap();
											}

										}

										if (bitmap == null) {
											// decodeBitmap may return null; if getNormalBitmap
											// throws, the decoded bitmap is kept. The result is
											// saved with the current length for the next load.
											bitmap = decodeBitmap(filePath);
											try {
												bitmap = ImageUtil
														.getNormalBitmap(
																filePath,
																bitmap);
											} catch (Exception e) {
												e.printStackTrace();
											}
											imageCache = new ImageCache(
													filePath, bitmap,
													file.length());
											imageCacheSqliteHelper
													.save(imageCache);
										}
										break;
									case VIDEO:
										// 先从数据库中取
										ImageCache imageCache_video = imageCacheSqliteHelper
												.get(filePath);
										if (imageCache_video != null) {

											long fileSize = imageCache_video
													.getFileSize();
											// 如果文件大小不一样，就再从文件加载
											if (file.length() != fileSize) {

												imageCacheSqliteHelper
														.delete(filePath);
											} else {
												bitmap = imageCache_video
														.getBitmap();
											}

										}

										if (bitmap == null) {
											// Video thumbnails come from MediaStore and are saved
											// to the database with the same length check as
											// images.
											bitmap = getVideoThumbnail(
													context.getContentResolver(),
													filePath);
											imageCache_video = new ImageCache(
													filePath, bitmap,
													file.length());
											imageCacheSqliteHelper
													.save(imageCache_video);
										}
										break;
									case INSTALLPACKAGE:
										// APK icons are not stored in the database, so they are
										// rebuilt on every cache miss.
										Drawable uninstallAPKIcon = SystemUtil
												.getUninstallAPKIcon(context,
														filePath);
										if (uninstallAPKIcon != null) {
											bitmap = ImageUtil
													.convertDrawableToBitmap(uninstallAPKIcon);
										}
										break;
									}
								}
								// A null result is not cached, but the callback still receives
								// null.
								final Bitmap finalBitmap = bitmap;
								if (finalBitmap != null) {
									imageLruCache.put(filePath, finalBitmap);
								}
								// 使用handler（主线程）把加载好的图片填充进Adapter显示，并移除任务
								handler.post(new Runnable() {
									@Override
									public void run() {
										try {
											callback.imageLoaded(finalBitmap);
										} catch (Exception e) {
											e.printStackTrace();
										}
										// Runs on the Handler's thread after the callback, ending
										// the task's record.
										removeKey(filePath);
									}
								});
							} else {
								// A missing file removes the record without calling the callback.
								removeKey(filePath);
							}
						} catch (OutOfMemoryError e) {
							// 内存不足时先把硬引用缓存转化为软引用缓存
							evictAllToSoft();
							// On OutOfMemoryError or any other exception no callback is made;
							// dropping the record lets a later call retry the path.
							removeKey(filePath);
						} catch (Exception e) {
							e.printStackTrace();
							removeKey(filePath);
						}
					}
				});
			}
		}
		return bitmap;
	}

	/**
	 * Caller-supplied bitmaps go only into the LRU; replacing an existing key sends the old bitmap
	 * to the soft map via entryRemoved.
	 */
	public void putCacheImage(String filePath, Bitmap bitmap) {
		if (!TextUtils.isEmpty(filePath) && bitmap != null) {
			imageLruCache.put(filePath, bitmap);
		}
	}
	/**
	 * 加载原图并有回调
	 */
	public void loadRealBitmap(final LocalFile localFile,
			final ImageCallback callback) {
		// Full-size loads bypass taskMap and both caches; once a job is queued, the callback is
		// always posted, with null on failure.
		if (localFile == null) {
			return;
		}

		if (localFile.getFile() == null) {
			return;
		}

		if (executorService == null || executorService.isShutdown() ) {
			executorService = Executors.newFixedThreadPool(THREAD_POOL_SIZE);
		}
		// 开启新线程加载图片
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				Bitmap normalBitmap = null;
				try {
					String filePath = localFile.getFile().getAbsolutePath();

					// getRealBitmap clears the LRU first; if it yields nothing, the target-sized
					// decode is used instead.
					Bitmap bitmap = getRealBitmap(context, localFile);

					if (bitmap == null) {
						bitmap = decodeBitmap(filePath);
					}

					// If this or any earlier step throws, normalBitmap stays null and null is
					// delivered.
					normalBitmap = ImageUtil.getNormalBitmap(
							filePath, bitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Bitmap finalBitmap = normalBitmap;

				// 使用handler（主线程）把加载好的图片回调出去，加载出错时为null
				handler.post(new Runnable() {
					@Override
					public void run() {
						try {
							callback.imageLoaded(finalBitmap);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		});

	}

	/**
	 * 回调接口 处理加载好图片后的后续操作
	 */
	public interface ImageCallback {
		public void imageLoaded(Bitmap bitmap);
	}

	/**
	 * MediaStore.Video.Thumbnails 获取视频缩略图
	 * 
	 * @param cr
	 * @param filePath
	 * @return
	 */
	private Bitmap getVideoThumbnail(ContentResolver cr, String filePath) {
		// Looks up the video's MediaStore row by path (case-insensitive), then fetches its
		// MINI_KIND thumbnail; any exception gives null.
		if (cr == null || TextUtils.isEmpty(filePath)) {
			return null;
		}
		Bitmap bitmap = null;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither = false;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Cursor cursor = null;
		String selection = MediaStore.Video.Media.DATA + " = ? COLLATE NOCASE";
		Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		String[] projection = new String[] { "_id" };
		try {
			cursor = cr.query(uri, projection, selection,
					new String[] { filePath }, null);
			cursor.moveToFirst();
			if (uri != null) {
				if (cursor.getCount() != 0) {
					long imageId = cursor
							.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
					if (imageId > 0) {
						bitmap = MediaStore.Video.Thumbnails.getThumbnail(cr,
								imageId, MediaStore.Video.Thumbnails.MINI_KIND,
								options);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return bitmap;
	}

	/**
	 * 加载大图片，按目标尺寸缩放
	 * 
	 * @param path
	 *            图片路径
	 * @return 图像，可能为空
	 */
	public Bitmap decodeBitmap(String path) {

		// First pass reads only the bounds; the sample size is the shorter side divided by the
		// target, truncated, at least 1: e.g. 4000x3000 with a 300 target gives 10.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		Bitmap bitmap = null;
		BitmapFactory.decodeFile(path, options);
		float width = options.outWidth;
		float height = options.outHeight;
		float ss = width;
		if (height < width) {
			ss = height;
		}

		int be = (int) (ss / imageTargetSize);// 设置采样率
		if (be <= 0) {
			be = 1;
		}
		options.inSampleSize = be;// 设置采样率
		options.inJustDecodeBounds = false;

		FileInputStream fs = null;
		try {

			fs = new FileInputStream(path);
			bitmap = BitmapFactory.decodeFileDescriptor(fs.getFD(), null,
					options);

			if (bitmap != null) {
				int imageWidth = bitmap.getWidth();
				int imageHeight = bitmap.getHeight();
				int Side = imageTargetSize;
				// 短边缩放到目标尺寸，长边按比例缩放
				if (imageWidth > imageHeight) {
					float scan = imageWidth / (float) imageHeight * 1.0f;
					imageHeight = Side;
					imageWidth = (int) (Side * scan);
				} else {
					float scan = imageHeight / (float) imageWidth * 1.0f;
					imageWidth = Side;
					imageHeight = (int) (Side * scan);
				}
				Bitmap extractBmp = ThumbnailUtils.extractThumbnail(bitmap,
						imageWidth, imageHeight);
				// extractThumbnail can hand back the same object, so the source is recycled only
				// when a new bitmap was made.
				if (extractBmp != bitmap) {
					bitmap.recycle();
				}
				bitmap = extractBmp;
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			// 内存不足时先把硬引用缓存转化为软引用缓存
			evictAllToSoft();
		} finally {

			// On OutOfMemoryError the LRU is pushed to soft references and whatever bitmap was
			// decoded so far, possibly null, is returned.
			if (fs != null) {
				try {
					fs.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}

		return bitmap;
	}

	/**
	 * 获取图像缩略图 (非自动调整)
	 * 
	 * @param cr
	 * @param filePath
	 *            图片路径
	 * @return
	 */
	private Bitmap getImageThumbnail(ContentResolver cr, String filePath) {
		// Returns the MediaStore MICRO_KIND thumbnail for the path, or null if the path has no row
		// or the query fails.
		if (cr == null || TextUtils.isEmpty(filePath)) {
			return null;
		}
		Bitmap bitmap = null;
		Cursor cursor = null;
		String selection = MediaStore.Images.Media.DATA + " = ? COLLATE NOCASE";
		Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		String[] projection = new String[] { MediaStore.Images.Media._ID };
		try {
			cursor = cr.query(uri, projection, selection,
					new String[] { filePath }, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					long imageId = cursor
							.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
					bitmap = MediaStore.Images.Thumbnails.getThumbnail(cr,
							imageId, MediaStore.Images.Thumbnails.MICRO_KIND,
							null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return bitmap;
	}

	/**
	 * 获取图像缩略图 (自动调整)
	 * 
	 * @param cr
	 * @param filePath
	 *            图片路径
	 * @param targetSize
	 *            显示的目标宽度和高度
	 * 
	 * @return Bitmap
	 */
	private Bitmap getImageThumbnail(ContentResolver cr, String filePath,
			int targetSize) {
		// Returns a MINI_KIND thumbnail sampled down by the stored thumbnail's size: e.g. 512x384
		// with a target of 96 gives a sample size of 4.
		if (cr == null || TextUtils.isEmpty(filePath)) {
			return null;
		}
		Bitmap bitmap = null;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither = false;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inSampleSize = 1;
		Cursor cursor = null;
		Cursor thumbCursor = null;
		String selection = MediaStore.Images.Media.DATA + " = ? COLLATE NOCASE";
		Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		String[] projection = new String[] { MediaStore.Images.Media._ID };
		try {
			cursor = cr.query(uri, projection, selection,
					new String[] { filePath }, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					long imageId = cursor
							.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
					if (imageId > 0) {
						// A non-positive targetSize keeps a sample size of 1.
						if (targetSize > 0) {
							thumbCursor = MediaStore.Images.Thumbnails.queryMiniThumbnail(
									cr, imageId,
									MediaStore.Images.Thumbnails.MINI_KIND,
									null);
							if (thumbCursor != null) {
								if (thumbCursor.moveToFirst()) {
									int widthThumnail = thumbCursor
											.getInt(thumbCursor
													.getColumnIndex(MediaStore.Images.Thumbnails.WIDTH));
									int heightThumnail = thumbCursor
											.getInt(thumbCursor
													.getColumnIndex(MediaStore.Images.Thumbnails.HEIGHT));
									int singleWidth = targetSize;
									int simpleSize = Math.min(widthThumnail,
											heightThumnail) / singleWidth;
									if (simpleSize < 1) {
										simpleSize = 1;
									}
									options.inSampleSize = simpleSize;
								}

							}

						}
						bitmap = MediaStore.Images.Thumbnails.getThumbnail(cr,
								imageId, MediaStore.Images.Thumbnails.MINI_KIND,
								options);

					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (thumbCursor != null) {
				thumbCursor.close();
			}
		}

		return bitmap;
	}

	/**
	 * Pushes the LRU into soft references and requests a collection before the full-size decode to
	 * leave room for it.
	 */
	private Bitmap getRealBitmap(Context context, LocalFile localFile) {
		if (localFile == null || context == null) {
			return null;
		}
		Bitmap bitmap = null;
		// 加载原图前先清除掉所有硬引用缓存，防止OOM
		evictAllToSoft();
		// 主动触发垃圾回收
		System.gc();
		bitmap = LoadImageUtil.getFullSizeBitmap(localFile.getFile()
				.getAbsolutePath());
		return bitmap;
	}
	
}
