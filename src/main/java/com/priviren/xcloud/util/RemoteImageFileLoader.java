/*
 * Loads a preview of an image stored on the currently connected device, either as a thumbnail
 * scaled to a requested size or as a full download into a local preview cache, depending on the
 * version the device reports. Results go to RemoteImageCallBack: a bitmap for thumbnails, a local
 * path for full downloads, and a null bitmap for every failure. Progress goes to
 * OnRemoteImageLoadListener. The download path registers a listener with DownloadQueueManager and
 * tracks started downloads in downloadFileList until they finish or fail, so stopDownloadTask can
 * cancel them.
 */
package com.priviren.xcloud.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.priviren.xcloud.Global;
import com.priviren.xcloud.constant.FileConstant;
import com.priviren.xcloud.correspondence.ConnectionUtil;
import com.priviren.xcloud.domain.Device;
import com.priviren.xcloud.domain.DownloadFile;
import com.priviren.xcloud.domain.ImageFile;
import com.priviren.xcloud.domain.dtconnection.GetRemoteImageDimensionResult;
import com.priviren.xcloud.interfaces.ImageCallback;
import com.priviren.xcloud.interfaces.OnFileDownloadListener;
import com.priviren.xcloud.services.impl.DownloadQueueManager;
import com.priviren.xcloud.type.AddTransmissionTaskResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RemoteImageFileLoader {
	
	/**
	 * Devices reporting version 506 or higher get the thumbnail path. For example, a device
	 * reporting 505 gets the full download path.
	 */
	private static final int REMOTE_CLIENT_VERSION = 506;
	
	private Global global;
	
	/**
	 * Lazily created shared instance returned by getInstance.
	 */
	private static RemoteImageFileLoader remoteImageFileLoader = null;
	
	public RemoteImageFileLoader () {
		
		global = Global.getInstance();
		
	}

	/**
	 * Synchronized so that two threads making the first call at the same time cannot each create
	 * an instance.
	 */
	public static synchronized RemoteImageFileLoader getInstance () {
		
		if (remoteImageFileLoader == null) {
			
			remoteImageFileLoader = new RemoteImageFileLoader();
			
		}
		
		return remoteImageFileLoader;
		
	}
	
	/**
	 * A null image, an empty remote path or no connected device reports a null thumbnail and
	 * returns without any listener calls. fitWidth and fitHeight are used only on the thumbnail
	 * path.
	 */
	public void loadRemoteImageFile (final ImageFile imageFile, final int fitWidth, final int fitHeight, final RemoteImageCallBack remoteImageCallBack, final OnRemoteImageLoadListener onRemoteImageLoadListener) {
		
		if ( (imageFile == null) || (TextUtils.isEmpty(imageFile.getFileRemotePath() )) ) {
			
			if (remoteImageCallBack != null) {
				
				remoteImageCallBack.imageThumbnailsLoaded(null);
				
			}
			
			return;
			
		}
		
		Device device = global.getCurConnectedDevice();
		
		if (device == null) {
			
			if (remoteImageCallBack != null) {
				
				remoteImageCallBack.imageThumbnailsLoaded(null);
				
			}
			
			return;
			
		}
		
		// Both paths write into the same cache directory: the SD card path followed by the preview
		// cache folder.
		String localCacheDirPath = new StringBuilder(String.valueOf(FileUtil.getSDCardPath() )).append(FileConstant.ONLINE_IMG_PREVIEW_CACHE_PATH).toString();
		
		if (device.getXcloudVerion() >= REMOTE_CLIENT_VERSION) {
			
			XLog.d("newifiJD", "Preview - 使用缩略图预览.");
			
			this.loadRemoteImageThumbnails(imageFile.getFileRemotePath(), fitWidth, fitHeight, localCacheDirPath, remoteImageCallBack, onRemoteImageLoadListener);
			
		} else {
			
			XLog.d("newifiJD", "Preview - 使用下载图片进行预览.");
			
			this.downloadRemoteImageFile(imageFile, localCacheDirPath, remoteImageCallBack, onRemoteImageLoadListener);
			
		}
		
	}
	
	/**
	 * Shared by every download-path request on this instance. Entries are added when a download
	 * starts and removed when it completes or fails.
	 */
	private List<DownloadFile> downloadFileList = new ArrayList<DownloadFile>();
	
	/**
	 * Queues a full-size download of the image as an immediate download and reports progress and
	 * the result through a listener that removes itself once its own download ends.
	 */
	private void downloadRemoteImageFile (final ImageFile imageFile, final String localCacheDirPath, final RemoteImageCallBack remoteImageCallBack, final OnRemoteImageLoadListener onRemoteImageLoadListener) {
		
		final String remotePath = imageFile.getFileRemotePath();
		
		final DownloadFile downloadFile = new DownloadFile();
		
		downloadFile.setDownloadFileRemotePath(remotePath);
		
		downloadFile.setDownloadNow(true);
		
		downloadFile.setFileName(imageFile.getFileName() );
		
		downloadFile.setFileSize(imageFile.getFileSize() );
		
		downloadFile.setTempTask(true);
		
		// The local name is prefixed with a hash of the remote path, so remote images with the
		// same name in different folders get separate cache files.
		final String filePath = new StringBuilder(String.valueOf(localCacheDirPath)).append(File.separator).append(Integer.toHexString(remotePath.hashCode() )).append('_').append(imageFile.getFileName() ).toString();
		
		downloadFile.setDownloadFileLocalAbsPath(filePath);
		
		final File localFile = new File(filePath);
		
		// The queue manager delivers events for every queued download to each registered listener,
		// so every callback first checks that both the remote and the local path match this
		// request.
		final OnFileDownloadListener fileDownloadListener = new OnFileDownloadListener () {

			@Override
			public void onFileDownloadStarted(DownloadFile file) {
				
				if ( (remotePath.equals(file.getDownloadFileRemotePath() )) && (filePath.equals(file.getDownloadFileLocalAbsPath() )) ) {
					
					if (onRemoteImageLoadListener != null) {
						
						onRemoteImageLoadListener.onLoadStart(remotePath, localFile, file.getFileSize() );
						
					}
					
					// A download is only recorded once it has started, so stopDownloadTask cannot
					// cancel a task that is still waiting in the queue.
					downloadFileList.add(file);
					
				}
				
			}

			@Override
			public void onFileDownloading(DownloadFile file, long downloadedSize) {
				
				if ( (remotePath.equals(file.getDownloadFileRemotePath() )) && (filePath.equals(file.getDownloadFileLocalAbsPath() )) ) {
					
					if (onRemoteImageLoadListener != null) {
						
						onRemoteImageLoadListener.onLoadingFile(remotePath, file.getFileSize(), file.getTransferredFileSize() );
						
					}
					
				}
				
			}

			@Override
			public void onFileDownloadComplete(DownloadFile file) {
				
				if ( (remotePath.equals(file.getDownloadFileRemotePath() )) && (filePath.equals(file.getDownloadFileLocalAbsPath() )) ) {
					
					if (onRemoteImageLoadListener != null) {
						
						onRemoteImageLoadListener.onLoadFinish(remotePath, localFile);
						
					}
					
					downloadFileList.remove(file);
					
					// Unregistering here keeps finished requests from piling up listeners in the
					// queue manager.
					DownloadQueueManager.unregisterFileDownloadListener(this);
					
					if (remoteImageCallBack != null) {
						
 						// A full download is reported as a path to the cached file rather than as
 						// a bitmap.
 						remoteImageCallBack.downloadImageLoaded(remotePath, localFile.getAbsolutePath() );
						
					}
					
				}
				
			}

			@Override
			public void onFileDownloadError(DownloadFile file) {
				
				if ( (remotePath.equals(file.getDownloadFileRemotePath() )) && (filePath.equals(file.getDownloadFileLocalAbsPath() )) ) {
					
					if (onRemoteImageLoadListener != null) {
						
						onRemoteImageLoadListener.onLoadError(remotePath);
						
					}
					
					downloadFileList.remove(file);
					
					DownloadQueueManager.unregisterFileDownloadListener(this);
					
					if (remoteImageCallBack != null) {
						
						// A failed download is reported the same way as a failed thumbnail, as a
						// null bitmap.
						remoteImageCallBack.imageThumbnailsLoaded(null);
						
					}
					
				}
				
			}
			
		};
		
		DownloadQueueManager.registerFileDownloadListener(fileDownloadListener);
		
		AddTransmissionTaskResult result = DownloadQueueManager.addToDownloadQueue(downloadFile, global.getApplicationContext(), false);
		
		// FAILED_TASK_EXISTS counts as accepted: the listener stays registered and matches the
		// events of the existing task with the same paths. Any other non-success result
		// unregisters the listener and reports a null bitmap.
		if ( (!AddTransmissionTaskResult.SUCCESS.equals(result) ) && (!AddTransmissionTaskResult.FAILED_TASK_EXISTS.equals(result) ) ) {
			
			DownloadQueueManager.unregisterFileDownloadListener(fileDownloadListener);
			
			if (remoteImageCallBack != null) {
				
				remoteImageCallBack.imageThumbnailsLoaded(null);
				
			}
			
		}
		
	}
	
	/**
	 * Runs on a new thread because the dimension query below is a blocking network call. It works
	 * out a target size and then asks the thumbnail loader for the image at that size.
	 */
	private void loadRemoteImageThumbnails (final String imageFileRemotePath, final int fitWidth, final int fitHeight, final String localCacheDirPath, final RemoteImageCallBack remoteImageCallBack, final OnRemoteImageLoadListener onRemoteImageLoadListener) {
		
		new Thread(new Runnable () {

			@Override
			public void run() {
				
				GetRemoteImageDimensionResult getRemoteImageDimensionResult = ConnectionUtil.getRemoteImageDimension(imageFileRemotePath);				
				
				int imgWidth = getRemoteImageDimensionResult.getWidth();
				
				int imgHeith = getRemoteImageDimensionResult.getHeigth();
				
				// If the query fails or returns a non-positive size, the requested size is passed
				// on unchanged, even if it is zero.
				if ( (!getRemoteImageDimensionResult.isSuccess() ) || (imgWidth <= 0) || (imgHeith <= 0) ) {
					
					imgWidth = fitWidth;
					
					imgHeith = fitHeight;
					
				} else {
					
					// Scales to fit inside the requested box while keeping the aspect ratio. For
					// example, 400x300 into 1000x1000 gives scales 2.5 and 3, so 1000x750. A
					// 100x100 image into 1000x800 is capped at 3, giving 300x300. A 2000x1000
					// image into 500x500 gives 0.25, so 500x250.
					if ( (fitWidth > 0) && (fitHeight > 0) ) {
						
						// Fit into the requested size, enlarging at most 3 times
				        float widthScale = Math.min((float) fitWidth / imgWidth, 3);
				        
				        float heightScale = Math.min((float) fitHeight / imgHeith, 3);
				        
				        float scale = Math.min(widthScale, heightScale);
				        
				        // The compound assignment converts the float product back to int, so
				        // fractions are truncated.
				        imgWidth *= scale;
				        
				        imgHeith *= scale;
						
					}
					
				}
				
				// The callback delivers the bitmap when the image arrives later. The five download
				// events are passed straight through to the caller's listener.
				Drawable drawable = AsyncThumbnailLoader.getInstance(global.getApplicationContext() ).loadDrawable(imageFileRemotePath, new ImageCallback(){

					@Override
					public void imageLoaded(Drawable imageDrawable) {
						
						Bitmap bitmap = null;
						
						if (imageDrawable != null) {
							
							bitmap = ImageUtil.convertDrawableToBitmap(imageDrawable);
							
						}
						
						if (remoteImageCallBack != null) {
							
							remoteImageCallBack.imageThumbnailsLoaded(bitmap);
							
						}
						
					}
					
				}, null, localCacheDirPath, false, imgWidth, imgHeith, new HttpUtil.OnDownloadFileListener () {

					@Override
					public void onDownloadFileStart(String downloadUrl, File downloadFile, long fileSize) {
						
						if (onRemoteImageLoadListener != null) {
							
							onRemoteImageLoadListener.onLoadStart(downloadUrl, downloadFile, fileSize);
							
						}
						
					}

					@Override
					public void onDownloadFileFinish(String downloadUrl, File downloadFile) {
						
						if (onRemoteImageLoadListener != null) {
							
							onRemoteImageLoadListener.onLoadFinish(downloadUrl, downloadFile);
							
						}
						
					}

					@Override
					public void onDownloadingFile(String downloadUrl, long fileSize, long downloadedSize) {
						
						if (onRemoteImageLoadListener != null) {
							
							onRemoteImageLoadListener.onLoadingFile(downloadUrl, fileSize, downloadedSize);
							
						}
						
					}

					@Override
					public void onDownloadFileStop(String downloadUrl, File downloadFile, long downloadedSize) {
						
						if (onRemoteImageLoadListener != null) {
							
							onRemoteImageLoadListener.onLoadStop(downloadUrl, downloadFile, downloadedSize);
							
						}
						
					}

					@Override
					public void onDownloadError(String downloadUrl) {
						
						if (onRemoteImageLoadListener != null) {
							
							onRemoteImageLoadListener.onLoadError(downloadUrl);
							
						}
						
					}
					
				});
				
				// A non-null return value is delivered immediately, on this worker thread.
				if (drawable != null) {
					
					Bitmap bitmap = ImageUtil.convertDrawableToBitmap(drawable);
					
					if (remoteImageCallBack != null) {
						
						remoteImageCallBack.imageThumbnailsLoaded(bitmap);
						
					}
					
				}
				
			}
			
		}).start();
		
	}
	
	/**
	 * Stops and dequeues every download that has started and not yet ended, then forgets them all.
	 */
	public void stopDownloadTask () {
		
		for (DownloadFile downloadFile: downloadFileList) {
			
			DownloadQueueManager.stopCurTask(downloadFile);
			
			DownloadQueueManager.removeFromDownloadQueue(downloadFile, true);
			
		}
		
		downloadFileList.clear();
		
	}
	
	/**
	 * imageThumbnailsLoaded also receives every failure, from either path, as null.
	 */
	public interface RemoteImageCallBack {
		
		public void imageThumbnailsLoaded (Bitmap thumbnailBitmap);
		
		public void downloadImageLoaded (String remotePath, String localPath);
		
	}
	
	/**
	 * Events can come from either path. onLoadStop is only forwarded from the thumbnail path.
	 */
	public interface OnRemoteImageLoadListener {
		
		public void onLoadStart (String downloadUrl, File downloadFile, long fileSize);
		
		public void onLoadFinish (String downloadUrl, File downloadFile);
		
		public void onLoadingFile (String downloadUrl, long fileSize, long downloadedSize);
		
		public void onLoadStop (String downloadUrl, File downloadFile, long downloadedSize);
		
		public void onLoadError (String downloadUrl);
		
	}
	
}
