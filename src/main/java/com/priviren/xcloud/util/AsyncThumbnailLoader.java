/*
 * Loads thumbnail drawables in the background and keeps them at two cache levels: an in-memory map
 * of soft references, and an SQLite table that points each key to a file on local storage. Both
 * levels use the key formed by appending the width and then the height to the URL, so "a.jpg" at
 * 100 by 100 becomes "a.jpg100100". A load returns a live memory hit at once. Otherwise it queues
 * a task on a one-thread executor that tries the recorded file, else downloads the image or a
 * thumbnail, applies an optional effect, fills both caches and posts the result to the callback
 * through the Global handler.
 */
package com.priviren.xcloud.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.priviren.xcloud.Global;
import com.priviren.xcloud.constant.FileConstant;
import com.priviren.xcloud.correspondence.ConnectionUtil;
import com.priviren.xcloud.database.CacheFileSqliteHelper;
import com.priviren.xcloud.domain.CacheFile;
import com.priviren.xcloud.interfaces.ImageCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @类 描 述: 异步缩略图加载器
 */
public class AsyncThumbnailLoader {

	/**
	 * Process-wide instance built by getInstance; its database helper keeps the Context from the
	 * first call.
	 */
	private static AsyncThumbnailLoader asyncImageLoader = null;
	/**
	 * Synchronized map from cache key to a soft reference, so the garbage collector may clear an
	 * entry under memory pressure while its key stays present.
	 */
	public Map<String, SoftReference<Drawable>> imageCache = null;
	/**
	 * Rebuilt under the object lock whenever it has been shut down, so loads keep working after
	 * stopLoadingTask.
	 */
	private ExecutorService executorService = null;

	// 线程总数
	private static final int THREAD_COUNT = 1;
	private static final int WIDTH = 100;
	private static final int HEIGHT = 100;

	/**
	 * Persistent index from cache key to the absolute path of a downloaded file, consulted before
	 * any network access.
	 */
	private CacheFileSqliteHelper mCacheFileSqliteHelper = null;

	/**
	 * 构造方法 
	 * @param context
	 */
	private AsyncThumbnailLoader(Context context){
		super();
		mCacheFileSqliteHelper = new CacheFileSqliteHelper(context);
		imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
		executorService = Executors.newFixedThreadPool(THREAD_COUNT);
	}
	
	public static synchronized AsyncThumbnailLoader getInstance(Context ctx){
		if(asyncImageLoader == null){
			asyncImageLoader = new AsyncThumbnailLoader(ctx);
		}
		return asyncImageLoader;
	}
	
	public void removeDrawableFromCache(String imageUrl){
		removeDrawableFromCache(imageUrl,WIDTH,HEIGHT);
	}
	
	/**
	 * Removes only the memory entry; the database record and the file on disk remain, so the next
	 * load reads that file back.
	 */
	public void removeDrawableFromCache(String imageUrl,int width,int height){
		imageCache.remove(imageUrl+String.valueOf(width)+String.valueOf(height));
	}
	
	public void clearAllImageCache(){
		imageCache.clear();
	}
	
	//判断内存缓存中是否有该图片
	public boolean hasCacheFile(String imageUrl){
		return hasCacheFile(imageUrl, WIDTH, HEIGHT);
	}
	
	/**
	 * True whenever the key is present, even if its soft reference has been cleared, so a true
	 * result does not promise a usable drawable.
	 */
	public boolean hasCacheFile(String imageUrl,int width,int height){
		return imageCache.containsKey(imageUrl+String.valueOf(width)+String.valueOf(height));
	}

	/**
	 * shutdownNow discards queued loads, whose callbacks then never run, and interrupts the
	 * running one; the next loadDrawable builds a fresh pool.
	 */
	public synchronized void stopLoadingTask(){
		if(!executorService.isShutdown() && !executorService.isTerminated()){
			executorService.shutdownNow();
		}
	}
	
	/**
	 * 加载缩略图，回调方法
	 * @param imageUrl
	 * @param callback
	 * @return
	 */
	public Drawable loadDrawable(final String imageUrl,final ImageCallback callback){
		// Defaults to 100 by 100, no effect, the default cache directory and a thumbnail fetched
		// through ConnectionUtil rather than the raw URL.
		return loadDrawable(imageUrl, callback, null,null,false, WIDTH,HEIGHT);
	}
	
	/**
	 * 加载缩略图，回调方法
	 * @param imageUrl
	 * @param callback
	 * @return
	 */
	public Drawable loadDrawable(final String imageUrl,final ImageCallback callback,final HttpUtil.OnDownloadFileListener onDownloadFileListener){
		return loadDrawable(imageUrl, callback, null,null,false, WIDTH,HEIGHT,onDownloadFileListener);
	}
	
	/**
	 * 加载缩略图，回调方法
	 * @param imageUrl
	 * @param callback
	 * @param imageHandleType 处理方法
	 * @return
	 */
	public Drawable loadDrawable(final String imageUrl,final ImageCallback callback, ImageHandleType imageHandleType,int width,int height){
		return loadDrawable(imageUrl, callback, imageHandleType, null,false,width,height);
	}
	
	public Drawable loadDrawable(final String imageUrl,final boolean loadNetWorkImage, ImageHandleType imageHandleType,final ImageCallback callback,int width,int height){
		return loadDrawable(imageUrl, callback, imageHandleType, null,loadNetWorkImage,width,height);
	}
	
	/**
	 * 加载缩略图，回调方法
	 * @param imageUrl
	 * @param callback
	 * @param cachePath [可选]文件的缓存路径，如果为空，则保存到sd卡的默认路径,Path不包含文件名
	 * @return
	 */
	public Drawable loadDrawable(final String imageUrl,final String cachePath,final ImageCallback callback){
		return loadDrawable(imageUrl, callback, null, cachePath, false, WIDTH, HEIGHT);
	}
	
	/**
	 * 加载缩略图，回调方法
	 * @param imageUrl [必需]图片URL,
	 * @param callback [可选]加载完成后的回调函数，如果为空，则不执行回调
	 * @param imageHandleType [可选]加载出来的图片处理方式，没特殊要求，就传null
	 * @param cachePath [可选]文件的缓存路径，如果为空，则保存到sd卡的默认路径,Path不包含文件名
	 * @param width 图片加载文件后生成缩略图的宽度
	 * @param height 图片加载文件后生成缩略图的高度
	 * @return
	 */
	public Drawable loadDrawable(final String imageUrl,final ImageCallback callback, ImageHandleType imageHandleType , final String cachePath,final boolean isLoadHttpNetWorkImage,final int width,final int height){
		return loadDrawable(imageUrl, callback, imageHandleType, cachePath, isLoadHttpNetWorkImage, width, height,null);
	}
	
	/**
	 * 加载缩略图，回调方法
	 * @param imageUrl [必需]图片URL,
	 * @param callback [可选]加载完成后的回调函数，如果为空，则不执行回调
	 * @param imageHandleType [可选]加载出来的图片处理方式，没特殊要求，就传null
	 * @param cachePath [可选]文件的缓存路径，如果为空，则保存到sd卡的默认路径,Path不包含文件名
	 * @param width 图片加载文件后生成缩略图的宽度
	 * @param height 图片加载文件后生成缩略图的高度
	 * @return
	 */
	public Drawable loadDrawable(final String imageUrl,final ImageCallback callback, final ImageHandleType imageHandleType , final String cachePath,final boolean isLoadHttpNetWorkImage,final int width,final int height,final HttpUtil.OnDownloadFileListener onDownloadFileListener){
		// 如果缓存过就会直接返回图片
		if(hasCacheFile(imageUrl, width, height)){
			SoftReference<Drawable> softReference = imageCache.get(imageUrl+String.valueOf(width)+String.valueOf(height));
			Drawable cached = softReference != null ? softReference.get() : null;
			// A cleared soft reference leaves the key in the map but yields null here, so the
			// image is loaded again as if it had never been cached.
			if (cached != null) {
				return cached;
			}
		}
		
		// 执行加载图片的任务
		synchronized (this) {
			// Both the pool rebuild and the submit run inside one lock on this object;
			// stopLoadingTask locks the same object, so it cannot shut the pool down between the
			// check and the submit.
			if(executorService.isShutdown() || executorService.isTerminated()){
				executorService = Executors.newFixedThreadPool(THREAD_COUNT);
			}
		
		// With a single worker thread, queued loads run one at a time in the order they were
		// submitted.
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				//加载图片
				Drawable drawable = null;
				Drawable handledDrawable = null;
				try {
					
					// Looks up the same key in the database before touching the network, so a
					// thumbnail downloaded in an earlier run is reused.
					CacheFile cacheFile = mCacheFileSqliteHelper.get(imageUrl+String.valueOf(width)+String.valueOf(height));
					if (cacheFile != null) {
		                String localPath = cacheFile.getLocalAbsPath();
		                try {
			                drawable = Drawable.createFromPath(localPath);
						} catch (Exception e) {
							XLog.d("newifiJD", "文件：" + localPath + "，被删除，开始重新下载");
						}
		                // Drops the record when its file no longer decodes, for example after the
		                // file was deleted, so a fresh download can store a new path.
		                if (drawable == null) {
		                	mCacheFileSqliteHelper.delete(imageUrl+String.valueOf(width)+String.valueOf(height));
		                }
					}
					
					if (drawable == null) {
						drawable = loadImageFromUrl(imageUrl,cachePath,isLoadHttpNetWorkImage,width,height,onDownloadFileListener);
					}
					
					// The effect is applied before caching, and the key carries no effect type, so
					// loads of one URL and size with different effects share one entry.
					handledDrawable = handleImage(drawable, imageHandleType);
					// The entry is stored even when the download failed and the drawable is null;
					// hasCacheFile then reports true, while the next load still retries.
					imageCache.put(imageUrl+String.valueOf(width)+String.valueOf(height), new SoftReference<Drawable>(handledDrawable));
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Drawable afterHandleDrawable = handledDrawable;
				// The callback runs through the Global handler rather than on the worker
				// thread, with null when the load threw.
				Global.getInstance().getHandler().post(new Runnable() {

					@Override
					public void run() {
						try {
							if(null != callback){
								callback.imageLoaded(afterHandleDrawable);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
				});
			}
		});
		
		}
		// Every request without a live memory hit returns null here; the image reaches the caller
		// only through the callback.
		return null;
	}
	
	//对获取到的图片进行处理，根据需要，可以否对其中效果进行处理
	private Drawable handleImage(Drawable drawable,ImageHandleType imageHandleType){
		if(null == drawable){
			return null;
		}
		// A null type is treated as NONE, so callers may pass null for no effect.
		if(null == imageHandleType){
			imageHandleType = ImageHandleType.NONE;
		}
		// The conversion runs before the switch, so even NONE builds a bitmap and then ignores it
		// by returning the original drawable.
		Bitmap bitmap = ImageUtil.convertDrawableToBitmap(drawable);//Drawable转bitmap
		switch (imageHandleType) {
		case NONE:
			return drawable;
		case BLACK_WHITE:
			return ImageUtil.convertBitmapToDrawable(ImageUtil.getGrayPicture(bitmap));
		case ROUND_CORNER:
			// The corner radius is fixed at 10 for both rounded variants.
			Bitmap roundexBitmap = ImageUtil.createRoundedCornerBitmap(bitmap, 10);
			return ImageUtil.convertBitmapToDrawable(roundexBitmap);
		case BLACK_WHILE_AND_ROUND_CORNER:
			Bitmap blackWhiteBitmap = ImageUtil.getGrayPicture(bitmap);
			Bitmap blackWhiteRound = ImageUtil.createRoundedCornerBitmap(blackWhiteBitmap, 10);
			return ImageUtil.convertBitmapToDrawable(blackWhiteRound);
		case REFLECT_SHADOW:
			Bitmap reflectShadowBitmap = ImageUtil.createReflectionImageWithOrigin(bitmap);
			return ImageUtil.convertBitmapToDrawable(reflectShadowBitmap);
		}
		return null;
	}

	/**
	 * @Description: 从链接加载到本地
	 * @param imageUrl URL图片链接
	 * @param cachePath 图片存放的路径
	 * @param loadNetWorkImage 是否加载网络图片,true:加载网络图片  ， false ：加载缩略图
	 * @return
	 */
	protected Drawable loadImageFromUrl(String imageUrl,String cachePath, boolean loadNetWorkImage,int width,int height,HttpUtil.OnDownloadFileListener onFileDownloadListener) {
		Drawable d = null;
		boolean isSuccess = false;
		HttpURLConnection conn = null;
		FileOutputStream fos = null;
		InputStream netIs = null;
		// A non-empty cachePath replaces the default SD-card cache directory; the directory is
		// created when it is missing.
		String cachePathString = FileUtil.getSDCardPath() + FileConstant.FILE_CACHE_PATH;
		if (!TextUtils.isEmpty(cachePath)) {
			cachePathString = cachePath;
		}
		File httpCacheDir = new File(cachePathString);
		if(!httpCacheDir.exists()){
			httpCacheDir.mkdirs();
		}
		// Each call picks a new random file name, so a URL loaded twice, or at two sizes, gets two
		// separate files.
		String localAbsPath = httpCacheDir + File.separator + StringUtils.getUUID();
		File file = new File(localAbsPath);
		// When true, the URL itself is downloaded over HTTP into the file; when false,
		// ConnectionUtil.downloadThumbnail writes a thumbnail of the given width and height to the
		// same path.
		if(loadNetWorkImage){
			try {
				fos = new FileOutputStream(file);
				conn = (HttpURLConnection)new URL(imageUrl).openConnection();
				conn.setDoInput(true);
				conn.connect();
				// HttpURLConnection reports -1 when the server sends no length, and that value is
				// passed to the listener unchanged.
				final long fileSize = conn.getContentLength();
				if (onFileDownloadListener != null) {
					onFileDownloadListener.onDownloadFileStart(imageUrl, file ,fileSize);
				}
				netIs = conn.getInputStream();
				byte[] buf = new byte[1024];
				int len = 0;
				long downloadedSize = 0;
				final int notifyStep = 50;
				// Progress goes out at most once per 50 ms: if reads finish 20, 40 and 60 ms after
				// the start, only the read at 60 ms notifies and restarts the interval.
				long pre = System.currentTimeMillis();
				while ((len = netIs.read(buf)) > 0 ) {
					fos.write(buf,0,len);
					downloadedSize += len;
					if  (onFileDownloadListener != null) {
						long now = System.currentTimeMillis();
						if (now - pre >= notifyStep) {//限制进度通知频率
							pre = now;
							onFileDownloadListener.onDownloadingFile(imageUrl, fileSize, downloadedSize);
						}
					}
				}
				// The finish callback fires before the size check below, so an empty file is
				// reported as finished and then deleted.
				if (onFileDownloadListener != null) {
					onFileDownloadListener.onDownloadFileFinish(imageUrl, file);
				}
				isSuccess = true;
			} catch (Exception e) {
				// Errors from opening the file, connecting or reading all end here, and the
				// listener hears of them before cleanup runs.
				if (onFileDownloadListener != null) {
					onFileDownloadListener.onDownloadError(imageUrl);
				}
				e.printStackTrace();
				isSuccess = false;
			} finally {
				if(null != conn){
					conn.disconnect();
				}
				if(null != netIs){
					try {
						netIs.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if(null != fos){
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// A failed or empty file is deleted; an empty file counts as failed even
					// without an exception.
					if (file != null && file.exists() && (!isSuccess || file.length() == 0)) {
						file.delete();
						isSuccess = false;
					}
				}
			}
		}else{
			isSuccess = ConnectionUtil.downloadThumbnail(imageUrl, localAbsPath, width, height,onFileDownloadListener);
		}
		// Only a successful download is recorded in the database and decoded; otherwise null goes
		// back, and handleImage passes it through.
		if(isSuccess){
			CacheFile newCacheFile = new CacheFile(imageUrl+String.valueOf(width)+String.valueOf(height));
			newCacheFile.setLocalAbsPath(localAbsPath);
			mCacheFileSqliteHelper.save(newCacheFile);
			// Decodes the saved file at full size through LoadImageUtil; width and height only
			// shape the key and the thumbnail request.
			d = ImageUtil.convertBitmapToDrawable(LoadImageUtil.getFullSizeBitmap(localAbsPath));
		}
		return d;
	}
	

	/**
	 * Effects that handleImage can apply after loading; a null type is read as NONE.
	 */
	public enum ImageHandleType{
		/**
		 * 什么都不做
		 */
		NONE,
		/**
		 * 黑白
		 */
		BLACK_WHITE,
		/**
		 * 圆角
		 */
		ROUND_CORNER,
		/**
		 * 黑白加圆角
		 */
		BLACK_WHILE_AND_ROUND_CORNER,
		/**
		 * 反射倒影缩略图
		 */
		REFLECT_SHADOW;
		
		private ImageHandleType(){}
	}
}
