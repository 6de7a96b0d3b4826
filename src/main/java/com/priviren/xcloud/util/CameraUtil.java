/*
 * Starts the system camera or video recorder, turns the activity result into a file path and
 * passes that path to registered listeners; it also writes bitmaps, raw bytes or downloaded URLs
 * to files and opens a hardware camera. For photos, openSysImageCamera builds a timestamped target
 * path, sets the static isCamera flag and returns the path. The caller keeps that path and hands
 * it, with the onActivityResult values, to dealWithFile. dealWithFile routes by request code to
 * dealWithPhoto or dealWithVideo, then callBack notifies every listener when a non-empty path came
 * out. The flag, the single date formatter and the listener list are static and shared by every
 * caller.
 */
package com.priviren.xcloud.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.priviren.xcloud.constant.FileConstant;
import com.priviren.xcloud.interfaces.OnCameraListener;
import com.priviren.xcloud.type.FileType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CameraUtil {
	
	/** Request code for taking a photo */
	public static final int IMAGE_REQUEST_CODE = 1;  
	/** Request code for recording a video */
	public static final int VIDEO_REQUEST_CODE = 2;  
	
	/**
	 * Within this class only openSysImageCamera changes it, always to true; clearing it is left to
	 * callers of setCamera.
	 */
	private static boolean isCamera = false;
	
	/**
	 * Shared by every naming method; names have one-second resolution, so two images stored within
	 * the same second get the same xCloud_ file name.
	 */
	private static SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
	
	/**
	 * Listeners are notified in registration order; registerOnCameraListener keeps nulls and
	 * duplicates out.
	 */
	private static List<OnCameraListener> cameraListenerList = new ArrayList<OnCameraListener>();
	
	/**
	 * Opens the system camera to take a photo.
	 * @param activity
	 * @return the path the photo will be saved to
	 */
	public synchronized static String openSysImageCamera(Activity activity) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		String path = FileUtil.getSDCardPath() + FileConstant.FILE_PHOTO_SAVE_PATH;

		Date date = new Date();  
		String sdate = sDateFormat.format(date);
        String fileName = "xCloud_" + sdate + ".jpg";
        File destDir = new File(path);
        if (!destDir.exists()) {
            destDir.mkdirs();  
        }
        // path now names the file itself, the photo folder plus "/xCloud_" + timestamp + ".jpg";
        // it is returned so the caller can pass it back to dealWithFile, since the camera app may
        // return no data intent when EXTRA_OUTPUT is set.
        path += "/" + fileName;
        File file = new File(path);
        Uri uri = Uri.fromFile(file);
       
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);  
		activity.startActivityForResult(intent, IMAGE_REQUEST_CODE);  
		// Set only after the camera activity has been launched.
		setCamera(true);
		return path;
	}
	
	
	/**
	 * Opens the system video recorder.
	 * @param activity
	 * @return
	 */
	public synchronized static String openSysVideoCamera(Activity activity) {
		// No EXTRA_OUTPUT is given, so the recorder picks the location itself and reports it as
		// the result intent's data URI.
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		activity.startActivityForResult(intent, VIDEO_REQUEST_CODE);  
		return null;
	}
	
	/**
	 * Handles the result of the video recorder.
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 * @param videoPath	
	 * @return
	 */
	private static String dealWithVideo(int requestCode, int resultCode, Intent data, String videoPath) {
		String path = null;
		// 0 is the value of Activity.RESULT_CANCELED; any result code other than cancelled or OK
		// yields null without deleting anything.
		if (resultCode == 0) {	//cancelled: delete the temporary file
			if (!TextUtils.isEmpty(videoPath)) {
				FileUtil.deleteFileByPath(videoPath);
			}
		} else if (resultCode == Activity.RESULT_OK) {
			// Only file: URIs give a path; for any other scheme the result is null and no listener
			// is called.
			path = getVideoPath(data);
		} 
		return path;
	}
	
	/**
	 * Resolves the file path of a camera result and passes it to the registered listeners.
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 * @param path
	 * @return
	 */
	public static String dealWithFile(int requestCode, int resultCode, Intent data, String path) {
		String savePath = null;
		// Request codes other than the two constants leave savePath null, so callBack below
		// notifies nobody.
		switch (requestCode) {
		case IMAGE_REQUEST_CODE:
			savePath = dealWithPhoto(requestCode, resultCode, data, path);
			break;
		case VIDEO_REQUEST_CODE:
			savePath = dealWithVideo(requestCode, resultCode, data, path);
			break;
		}
		// Listeners run synchronously on the caller's thread before the path is returned.
		callBack(requestCode, savePath);
		return savePath;
	}

	
	private static void callBack(int requestCode, String path) {
		// A null or empty path, as after a cancelled capture, produces no notification.
		if (!TextUtils.isEmpty(path)) {
			FileType fileType = null;
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				fileType = FileType.IMAGE;
				break;
			case VIDEO_REQUEST_CODE:
				fileType = FileType.VIDEO;
				break;
			}
			
			if (fileType != null) {
				for (OnCameraListener cameraListener : cameraListenerList) {
					cameraListener.onCameraListener(fileType, path);
				}
			}
		}
	}
	
	private static String getVideoPath(Intent data) {
		if (data == null) return null;
		String path = null;
		Uri uriVideo = data.getData();
		if (uriVideo != null && uriVideo.toString().startsWith("file:")) {
			path = uriVideo.getPath();
		}
		return path;
	}
	
	public static void registerOnCameraListener(OnCameraListener cameraListener) {
		// contains compares with equals, so registering the same listener twice stores it once.
		if (cameraListener != null && !cameraListenerList.contains(cameraListener)) {
			cameraListenerList.add(cameraListener);
		}
	}
	
	public static void unregisterOnCameraListener(OnCameraListener cameraListener) {
		if (cameraListener != null && cameraListenerList.contains(cameraListener)) {
			cameraListenerList.remove(cameraListener);
		}
	}
	
	/**
	 * Handles the result of the system camera.
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 * @param filePath	
	 * @return
	 */
	private static String dealWithPhoto(int requestCode, int resultCode, Intent data, String filePath) {
		String savePath = null;
		// Any result other than RESULT_OK returns null and leaves the prepared path untouched.
		if (resultCode == Activity.RESULT_OK) {
			String fileSavePath = null;
			if (data == null) {	//no data returned: fall back to the path handed to the camera
				if (!TextUtils.isEmpty(filePath)) {
					File file = new File(filePath);
					// The camera writes this file only on success, so it must exist as a visible
					// regular file before its path is trusted as the result.
					if (file != null && file.exists() && !file.isDirectory() && !file.isHidden()) {
						fileSavePath = filePath;
					}
				}
			} else {
				// When the photo already reached the path passed to the camera, that path wins
				// over any thumbnail in the extras.
				if (!TextUtils.isEmpty(filePath)) {	//the photo was already written to the given path
					File file = new File(filePath);
					if (file != null && file.exists() && !file.isDirectory() && !file.isHidden()) {
						return filePath;
					}
				}
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					// "data" carries the small preview bitmap the capture intent returns; if it is
					// absent the cast yields null and storeImageToFile returns null.
					Bitmap bitmap = (Bitmap) bundle.getParcelable("data");
					String path = FileUtil.getSDCardPath() + FileConstant.FILE_PHOTO_SAVE_PATH;
					fileSavePath = storeImageToFile(bitmap, path);
			    }
			}
			savePath = fileSavePath;
		}
		return savePath;
	}
	
	
	
	
	/**
	 * Saves the bitmap as a JPEG in the photo folder on the SD card.
	 * @param bitmap
	 * @param filePath
	 * @return
	 */
	private static String storeImageToFile(Bitmap bitmap, String filePath) {
		// Null bitmap, empty path or no SD card all give null before any directory is created.
		if (bitmap == null || TextUtils.isEmpty(filePath)) {
			return null;
		}
		if (!FileUtil.isExistSDCard()) {
			return null;
		}
		String path = FileUtil.getSDCardPath() + FileConstant.FILE_PHOTO_SAVE_PATH;
	    Date date = new Date();  
		String sdate = sDateFormat.format(date);
        String fileName = "xCloud_" + sdate + ".jpg";
        File destDir = new File(path);
        if (!destDir.exists()) {
            destDir.mkdirs();  
        }
        
        String toPath = path + "/" + fileName;
        File file = new File(toPath);
        // A file with the same name, taken in the same second, is returned as is and not
        // overwritten.
        if (file.exists()) 
        	return toPath;
        
        FileOutputStream fileOutputStream = null;
        try {
        	file.createNewFile();
			fileOutputStream = new FileOutputStream(file);
			// Quality 100 is the highest JPEG setting.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
			fileOutputStream.flush();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return toPath;
	}
	
	
	public static String storeBitmapToLocalFile(Bitmap bitmap, String folderPath, String fileName, Bitmap.CompressFormat compressFormat) {
        // Null bitmap, empty folder or empty name returns null before anything is created.
        if (bitmap == null || TextUtils.isEmpty(folderPath) || TextUtils.isEmpty(fileName)) {
                return null;
        }
        
        if (!FileUtil.isExistSDCard()) {
                return null;
        }
        
        File destDir = new File(folderPath);
        if (!destDir.exists()) {
            destDir.mkdirs();  
        }
        
        String toPath = folderPath + File.separator + fileName;
        File file = new File(toPath);
        // An existing file is returned unchanged without writing, so a new image under an old name
        // never replaces it.
        if (file.exists()) 
                return toPath;
        
        FileOutputStream fileOutputStream = null;
        boolean isCompress = false;
        
		try {
			file.createNewFile();
			fileOutputStream = new FileOutputStream(file);
			// A null format falls back to JPEG; for PNG the quality argument has no effect because
			// PNG is lossless.
			if (compressFormat == null)
				isCompress = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
			else
				isCompress = bitmap.compress(compressFormat, 100, fileOutputStream);
			fileOutputStream.flush();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Runs after the catch too: if createNewFile throws, isCompress is still false, the
			// file is deleted and null is returned.
			if (!isCompress && file.exists()) {
				file.delete();
			}
		}
        // The path is returned only when compress reported success.
        return isCompress ? toPath : null;
	}
	
	public static String storeImageFromUrl(String fileUrl, String folderPath, String fileName) {
        String fileSavePath = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fileOutputStream = null;
        String absolutePath = "";
        try {
                // Without a folder argument, downloads go to the cache folder on the SD card.
                String rootPath = FileUtil.getSDCardPath() + FileConstant.FILE_CACHE_PATH;
                if (!TextUtils.isEmpty(folderPath)) {
                        rootPath = folderPath;
                }
                File destDir = new File(rootPath);
                if (!destDir.exists()) {
                        destDir.mkdirs();  
                }
                
                if (TextUtils.isEmpty(fileName)) {
                    // Without a name, a value from StringUtils.getUUID becomes the file name.
                    fileName = StringUtils.getUUID();
				}
                
                // destDir's string form is its path, so this is rootPath joined with fileName.
                absolutePath = destDir + File.separator +  fileName;
                File file = new File(absolutePath);
                // The output file is created before the connection opens, so a connection failure
                // leaves an empty file that the cleanup below removes.
                fileOutputStream = new FileOutputStream(file);
                
                URL url = new URL(fileUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.setDoInput(true);
                conn.connect();
                is = conn.getInputStream();
                byte[] buffer = new byte[1024];
                int len = 0;
                // read returns -1 at end of stream, which ends the loop.
                while ((len = is.read(buffer)) > 0) {
                        fileOutputStream.write(buffer, 0, len);
                }
                // Reached only when the whole body was copied; any exception leaves the result
                // null.
                fileSavePath = absolutePath;
        } catch (Exception e) {
                e.printStackTrace();
        } finally {
                if (conn != null) {
                	conn.disconnect();
				}
                if (is != null) {
                        try {
                            is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
				}
                if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
                        // drop empty downloads
                        File file = new File(absolutePath);
                        // For example, when getInputStream throws on an HTTP error no byte is
                        // written, so the zero-length file is deleted and null returned; this
                        // cleanup runs only when the output stream was opened.
                        if(file.exists() && file.length() == 0) {
                        	file.delete();
                        	absolutePath = null;
                        	fileSavePath = null;
                        }
                }
        }
        return fileSavePath;
	}
	
	/**
	 * Null bitmap returns null; otherwise the image goes to the photo folder under a timestamped
	 * name.
	 */
	public static String storeCameraBitmapToFile(Bitmap bitmap) {
		String path = null;
		if (bitmap == null) {
			return null;
		}
		path = FileUtil.getSDCardPath() + FileConstant.FILE_PHOTO_SAVE_PATH;
		Date date = new Date();  
		String sdate = sDateFormat.format(date);
		String fileName = "xCloud_" + sdate + ".jpg";
		File destDir = new File(path);
        if (!destDir.exists()) {
            destDir.mkdirs();  
        }
        path += "/" + fileName;
		File file = new File(path);
		FileOutputStream os = null;
		try {
			// FileOutputStream truncates an existing file, so a same-second name is overwritten
			// here.
			os = new FileOutputStream(file.getPath());
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		// The caller's bitmap is recycled, so it must not be drawn or reused after this call.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		return path;
	}
	
	
	/**
	 * Null input returns null; otherwise the bytes are written unchanged under a timestamped .jpg
	 * name in the photo folder.
	 */
	public static String storeCameraToFile(byte[] date) {
		String path = null;
		if (date == null) {
			return null;
		}
		path = FileUtil.getSDCardPath() + FileConstant.FILE_PHOTO_SAVE_PATH;
		Date tds = new Date();  
		String sdate = sDateFormat.format(tds);
		String fileName = "xCloud_" + sdate + ".jpg";
		File destDir = new File(path);
        if (!destDir.exists()) {
            // A folder that cannot be created returns null before any file is opened.
            boolean isMk = destDir.mkdirs();  
            if(!isMk) {
            	return null;
            }
        }
        path += "/" + fileName;
		File file = new File(path);
		FileOutputStream os = null;
		try {
			os = new FileOutputStream(file.getPath());
			os.write(date);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (os != null) {
			try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return path;
	}
	
	
	/**
	 * Reports the flag that openSysImageCamera sets.
	 */
	public static boolean isCamera() {
		return isCamera;
	}


	public static void setCamera(boolean isCamera) {
		CameraUtil.isCamera = isCamera;
	}



	/**
     * Check if this device has a camera
     */
    public static boolean hasCamera(Context context) {
        // FEATURE_CAMERA covers a camera facing away from the screen, so a device with only a
        // front camera reports false.
        if (context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA)) {
            // this device has a camera
            return true;
        } else {
            // no camera on this device
            return false;
        }
    }
    
    /**
     * Opens the back camera if present, otherwise the front one, via reflection;
     * falls back to Camera.open().
     */
    public static Camera openDefaultCamera() {
        int cameraNum = -1;
        Camera camera = null;
        try {
            Class<?> camera_class = Camera.class;
            Method getNumber = camera_class.getMethod("getNumberOfCameras");
            // With zero cameras the loop below is skipped, no index is found and the Camera.open
            // fallback runs.
            cameraNum = ((Integer) getNumber.invoke(null)).intValue();
            int backIndex = -1;
            int frontIndex = -1;
            int defaultIndex = 0;
            Class<?>[] classes = camera_class.getDeclaredClasses();
            Class<?> cameraInfoClz = null;
            for (Class<?> clz : classes) {
                String name = clz.getName();
                if (name.equals("android.hardware.Camera$CameraInfo"))
                    cameraInfoClz = clz;
            }
            // Returns null directly, bypassing the Camera.open fallback at the end.
            if (cameraInfoClz == null)
                return camera;
            Field backField = cameraInfoClz.getField("CAMERA_FACING_BACK");
            Field frontField = cameraInfoClz.getField("CAMERA_FACING_FRONT");
            int backData = backField.getInt(cameraInfoClz);
            int frontData = frontField.getInt(cameraInfoClz);
            Constructor<?> cons = cameraInfoClz.getConstructor();
            if (cons == null)
                return camera;
            // One CameraInfo instance is reused; each getCameraInfo call overwrites its facing
            // field.
            Object caminfo = cons.newInstance();
            for (int i = 0; i < cameraNum; i++) {
                Method getCaminfo = camera_class.getMethod("getCameraInfo", int.class, cameraInfoClz);
                getCaminfo.invoke(null, i, caminfo);
                if (caminfo != null) {
                    // facing id
                    Field facingField = cameraInfoClz.getDeclaredField("facing");
                    int facingData = facingField.getInt(caminfo);
                    // Cameras facing neither way do not advance defaultIndex, and a later match of
                    // the same facing replaces the earlier index.
                    if (facingData == backData) {
                        backIndex = defaultIndex;
                        defaultIndex++;
                    } else if (facingData == frontData) {
                        frontIndex = defaultIndex;
                        defaultIndex++;
                    }
                }
            }
            Method open = camera_class.getMethod("open", int.class);
            // A back camera is preferred; the front one is opened only when no back camera was
            // found.
            if (backIndex != -1) {
                camera = (Camera) open.invoke(null, backIndex);
            } else if (frontIndex != -1) {
            	camera = (Camera) open.invoke(null, frontIndex);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        // Camera.open() opens the first back-facing camera and returns null when the device has
        // none.
        if (camera == null) {
            camera = Camera.open();
        }
        return camera;
    }
}
