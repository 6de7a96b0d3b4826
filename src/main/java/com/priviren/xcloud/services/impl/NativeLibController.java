/*
 * Keeps a downloadable native library up to date and loads it. On Wi-Fi, autoUpdateAsyn runs
 * checkUpdate on a worker thread. checkUpdate reads a remote JSON description and compares it with
 * an encrypted info file on external storage; when they differ it calls update, which downloads
 * into temp files, checks the MD5 and renames the results into place. updateLocalNativeLib copies
 * that staged pair into the app's private files directory, and initNativeLib loads the private
 * copy, falling back to the packaged library. So a download only takes effect after
 * updateLocalNativeLib has copied it and initNativeLib runs again.
 */
package com.priviren.xcloud.services.impl;

import android.content.Context;

import com.priviren.xcloud.Global;
import com.priviren.xcloud.constant.FileConstant;
import com.priviren.xcloud.services.BaseService;
import com.priviren.xcloud.type.NetworkType;
import com.priviren.xcloud.util.DataSafeUtil;
import com.priviren.xcloud.util.FileUtil;
import com.priviren.xcloud.util.HttpUtil;
import com.priviren.xcloud.util.MD5Util;
import com.priviren.xcloud.util.XLog;

import java.io.File;

import org.json.JSONObject;

public class NativeLibController implements BaseService{
	
	/**
	 * The .so and libinfo names are used both under the external resource directory and in the
	 * private files directory, while the two .temp names exist only under the external directory
	 * during a download.
	 */
	public static final String FILE_NAME_NATIVE_LIB = "libxcldtcpclt.so";
	public static final String FILE_NAME_NATIVE_LIB_TEMP = "libxcldtcpclt.temp";
	private static final String FILE_NAME_NATIVE_LIB_INFO = "libinfo";
	private static final String FILE_NAME_NATIVE_LIB_INFO_TEMP = "libinfo.temp";
	
	private static final String PARAMS_KEY_IS_ENABLE = "isEnable";
	private static final String PARAMS_KEY_MD5 = "md5";
	private static final String PARAMS_KEY_FILE_SIZE = "fileSize";
	private static final String PARAMS_KEY_VERSION = "version";
	private static final String PARAMS_KEY_DOWNLOADURL = "downloadUrl";
	
	/**
	 * Keys inside the encrypted info files, which are JSON objects holding the MD5 and version of
	 * the library they sit beside.
	 */
	private static final String INFO_KEY_MD5_DOWNLOAD_LIB = "md5";
	private static final String INFO_KEY_FILE_SIZE_DOWNLOAD_LIB = "size";
	private static final String INFO_KEY_VERSION_DOWNLOAD_LIB = "version";
	
	private static final String TAG = "NativeLibController";
	
	/**
	 * Lazily created by getInstance, which is synchronized so concurrent first calls share one
	 * object.
	 */
	private static NativeLibController instance = null;
	/**
	 * Set under the object's monitor in autoUpdateAsyn and cleared by the worker thread when
	 * checkUpdate returns, so a call made during a running check starts nothing.
	 */
	private boolean isCheckingUpdate = false;
	
	public static synchronized NativeLibController getInstance(){
		if(instance == null){
			instance = new NativeLibController();
		}
		
		return instance;
	}

	/**
	 * Returns at once in all cases: off Wi-Fi or while a check is running it does nothing,
	 * otherwise the work happens on a new thread.
	 */
	public synchronized void autoUpdateAsyn(){
		if(Global.getInstance().getNetworkType() == NetworkType.NETWORK_TYPE_WIFI){
			if(!isCheckingUpdate){
				isCheckingUpdate = true;
				new Thread(){
					@Override
					public void run() {
						XLog.d(TAG, "开始检测底层库");
						checkUpdate();
						XLog.d(TAG, "底层库处理完毕");
						// checkUpdate catches its own exceptions, so ordinary failures still reach
						// this reset and later calls can check again.
						isCheckingUpdate = false;
					}
				}.start();
			}
		}
	}
	
	private void checkUpdate(){
		
		try {
			String result = HttpUtil.httpGet("http://www.vendor.example/app/update-ansup.html", null);
			
			JSONObject jsonObject = new JSONObject(result);
			
			int isEnableInt = jsonObject.getInt(PARAMS_KEY_IS_ENABLE);
			// Only the value 1 enables updating; any other number leaves the local files
			// untouched.
			boolean isEnable = isEnableInt == 1 ? true : false;
			
			if(isEnable){
				String md5 = jsonObject.getString(PARAMS_KEY_MD5);
				int fileSize = jsonObject.getInt(PARAMS_KEY_FILE_SIZE);
				int version = jsonObject.getInt(PARAMS_KEY_VERSION);
				String downloadUrl = jsonObject.getString(PARAMS_KEY_DOWNLOADURL);
				
				// Remote versions of 2 or lower are ignored, so the packaged library stays in use.
				if(version > 2){
					String downloadLibDirPath = FileUtil.getSDCardPath() + FileConstant.FILE_RESOURCE_PATH;
					String downloadLibInfoPath = downloadLibDirPath + File.separator + FILE_NAME_NATIVE_LIB_INFO;
					File downloadLibInfoFile = new File(downloadLibInfoPath);
					
					// These defaults make a missing or unreadable info file count as version 0
					// with no MD5. Any remote version above 2 then triggers update.
					String savedMD5 = "";
					int savedVersion = 0;
					if(downloadLibInfoFile.exists()){
						try {
							String info = readDecryptString(downloadLibInfoPath);
							JSONObject savedJsonObject = new JSONObject(info);
							if(savedJsonObject.has(INFO_KEY_MD5_DOWNLOAD_LIB)){
								savedMD5 = savedJsonObject.getString(INFO_KEY_MD5_DOWNLOAD_LIB);
							}
							if(savedJsonObject.has(INFO_KEY_VERSION_DOWNLOAD_LIB)){
								savedVersion = savedJsonObject.getInt(INFO_KEY_VERSION_DOWNLOAD_LIB);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					String downloadLibFilePath = downloadLibDirPath + File.separator + FILE_NAME_NATIVE_LIB;
					File downloadLibFile = new File(downloadLibFilePath);
					
					// Example: saved 3 and remote 4 downloads. Saved 4 and remote 4 only downloads
					// again when the staged library exists and its MD5 no longer matches the saved
					// one; if the library file is missing, nothing happens.
					if(savedVersion < version){
						update(downloadUrl, md5, version, fileSize);
					}else{
						if(downloadLibFile.exists()){
							if(!MD5Util.getFileMD5WholeString(downloadLibFile).equalsIgnoreCase(savedMD5)){
								downloadLibFile.delete();
								downloadLibInfoFile.delete();
								update(downloadUrl, md5, version, fileSize);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Records the target in libinfo.temp, downloads to the temp library, and promotes both temp
	 * files only when the download's MD5 matches the expected one.
	 */
	private void update(String downloadUrl, String md5, int version, int fileSize){
		
		XLog.d(TAG, "准备从服务器更新底层通信库");
		
		String downloadLibDirPath = FileUtil.getSDCardPath() + FileConstant.FILE_RESOURCE_PATH;
		File downloadLibDir = new File(downloadLibDirPath);
		if(!downloadLibDir.exists()){
			downloadLibDir.mkdirs();
		}
		
		String downloadLibInfoTempPath = downloadLibDirPath + File.separator + FILE_NAME_NATIVE_LIB_INFO_TEMP;
		File downloadLibInfoTempFile = new File(downloadLibInfoTempPath);
		String savedMD5 = "";
		int savedVersion = 0;
		if(downloadLibInfoTempFile.exists()){
			try {
				String info = readDecryptString(downloadLibInfoTempPath);
				JSONObject jsonObject = new JSONObject(info);
				if(jsonObject.has(INFO_KEY_MD5_DOWNLOAD_LIB)){
					savedMD5 = jsonObject.getString(INFO_KEY_MD5_DOWNLOAD_LIB);
				}
				
				if(jsonObject.has(INFO_KEY_VERSION_DOWNLOAD_LIB)){
					savedVersion = jsonObject.getInt(INFO_KEY_VERSION_DOWNLOAD_LIB);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The info temp is rewritten only when the target changed, and savedVersion and savedMD5
		// keep their old values so the resume decision below reflects the earlier pending
		// download.
		if(savedVersion != version || !savedMD5.equalsIgnoreCase(md5)){
			try {
				downloadLibInfoTempFile.delete();
				if(downloadLibInfoTempFile.createNewFile()){
					JSONObject saveJsonObject = new JSONObject();
					saveJsonObject.put(INFO_KEY_MD5_DOWNLOAD_LIB, md5);
					saveJsonObject.put(INFO_KEY_VERSION_DOWNLOAD_LIB, version);
					saveJsonObject.put(INFO_KEY_MD5_DOWNLOAD_LIB, md5);
					String saveString = saveJsonObject.toString();
					saveEncryptString(downloadLibInfoTempPath, saveString);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		String downloadLibTempFilePath = downloadLibDirPath + File.separator + FILE_NAME_NATIVE_LIB_TEMP;
		File downloadLibTempFile = new File(downloadLibTempFilePath);
		
		// Resume only when the pending download matches the requested version and md5
		boolean isCanResume = (savedVersion == version) && savedMD5.equalsIgnoreCase(md5);
		
		XLog.d(TAG, "准备下载底层库，isCanResume：" + isCanResume);
		// The two flags are always opposite: a fresh download when the pending target differs, a
		// resumed one when it matches.
		if(HttpUtil.downloadFile(downloadUrl, downloadLibTempFilePath, !isCanResume, isCanResume)){
			
			String tempFileMD5 = MD5Util.getFileMD5WholeString(downloadLibTempFile);
			// Comparison ignores case, so an upper-case MD5 from the server still matches the
			// computed one.
			if(tempFileMD5.equalsIgnoreCase(md5)){
				
				String downloadLibFilePath = downloadLibDirPath + File.separator + FILE_NAME_NATIVE_LIB;
				File downloadLibFile = new File(downloadLibFilePath);
				
				String downloadLibInfoFilePath = downloadLibDirPath + File.separator + FILE_NAME_NATIVE_LIB_INFO;
				File downloadLibInfoFile = new File(downloadLibInfoFilePath);
				
				// The old files are deleted before each rename, so afterwards libinfo describes
				// the library that was just verified.
				if(downloadLibFile.exists()){
					downloadLibFile.delete();
				}
				downloadLibTempFile.renameTo(downloadLibFile);
				
				if(downloadLibInfoFile.exists()){
					downloadLibInfoFile.delete();
				}
				downloadLibInfoTempFile.renameTo(downloadLibInfoFile);
				
				XLog.d(TAG, "通信库下载完毕,数据正常");
				
			}else{
				XLog.d(TAG, "通信库下载完毕，数据异常，直接删除");
				// Both temps are removed, so the next attempt finds no info temp, reads version 0
				// and starts a fresh download instead of resuming.
				downloadLibTempFile.delete();
				downloadLibInfoTempFile.delete();
			}
		}
	}

	/**
	 * When a private library exists, the staged copy is promoted only if its info version is
	 * higher. The staged library is deleted after a successful copy, and the staged info after its
	 * own copy. A missing or unreadable info file on either side throws and ends the method
	 * through the catch below.
	 */
	public void updateLocalNativeLib(Context context){
		String privateFilesDirPath = context.getFilesDir().getAbsolutePath();
		String privateLibInfoPath = privateFilesDirPath + File.separator + FILE_NAME_NATIVE_LIB_INFO;
		String privateLibPath = privateFilesDirPath + File.separator + FILE_NAME_NATIVE_LIB;
		File privateLibInfoFile = new File(privateLibInfoPath);
		File privateLibFile = new File(privateLibPath);
		
		String downloadLibDirPath = FileUtil.getSDCardPath() + FileConstant.FILE_RESOURCE_PATH;
		String downloadLibInfoPath = downloadLibDirPath + File.separator + FILE_NAME_NATIVE_LIB_INFO;
		String downloadLibPath = downloadLibDirPath + File.separator + FILE_NAME_NATIVE_LIB;
		File downloadLibInfoFile = new File(downloadLibInfoPath);
		File downloadLibFile = new File(downloadLibPath);
		
		try{
			if(downloadLibFile.exists()){
				if(privateLibFile.exists()){
					String info = readDecryptString(privateLibInfoFile.getAbsolutePath());
					JSONObject jsonObject = new JSONObject(info);
					int privateSavedVersion = jsonObject.getInt(INFO_KEY_VERSION_DOWNLOAD_LIB);
					
					String downloadInfo = readDecryptString(downloadLibInfoFile.getAbsolutePath());
					JSONObject downloadJsonObject = new JSONObject(downloadInfo);
					int savedVersion = downloadJsonObject.getInt(INFO_KEY_VERSION_DOWNLOAD_LIB);
					if(privateSavedVersion < savedVersion){
						XLog.d(TAG, "有最新的通信库下载到sd卡中，并且私有目录中没有通信库,拷贝到私有目录");
						if(FileUtil.copyFile(downloadLibFile.getAbsolutePath(), privateLibFile.getAbsolutePath(), true)){
							downloadLibFile.delete();
							if(FileUtil.copyFile(downloadLibInfoFile.getAbsolutePath(), privateLibInfoFile.getAbsolutePath(), true)){
								downloadLibInfoFile.delete();
							}
						}
					}
				}else{
					String downloadInfo = readDecryptString(downloadLibInfoFile.getAbsolutePath());
					JSONObject downloadJsonObject = new JSONObject(downloadInfo);
					int savedVersion = downloadJsonObject.getInt(INFO_KEY_VERSION_DOWNLOAD_LIB);
					if(savedVersion > 2){
						XLog.d(TAG, "有最新的通信库下载到sd卡中，拷贝到私有目录");
						if(FileUtil.copyFile(downloadLibFile.getAbsolutePath(), privateLibFile.getAbsolutePath(), true)){
							FileUtil.copyFile(downloadLibInfoFile.getAbsolutePath(), privateLibInfoFile.getAbsolutePath(), true);
						}
					}
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns true when either the private library or the packaged one loaded. It returns false
	 * only when the packaged load throws UnsatisfiedLinkError.
	 */
	public boolean initNativeLib(Context context){
		
		boolean result = false;
		try{
			String privateFilesDirPath = context.getFilesDir().getAbsolutePath();
			String privateLibPath = privateFilesDirPath + File.separator + FILE_NAME_NATIVE_LIB;
			File privateLibFile = new File(privateLibPath);
			String privateLibInfoPath = privateFilesDirPath + File.separator + FILE_NAME_NATIVE_LIB_INFO;
			File privateLibInfoFile = new File(privateLibInfoPath);
			
			boolean isLoadExternSuccess = false;
			
			if(privateLibFile.exists()){
				try {
					System.load(privateLibFile.getAbsolutePath());
					isLoadExternSuccess = true;
					XLog.d(TAG, "加载最新的通信库成功");
				} catch (UnsatisfiedLinkError e) {
					isLoadExternSuccess = false;
					// A private copy that fails to link is removed together with its info, so
					// updateLocalNativeLib later treats it as absent and copies any staged library
					// again.
					privateLibFile.delete();
					privateLibInfoFile.delete();
					e.printStackTrace();
					
					XLog.d(TAG, "加载最新的通信库失败");
				}
			}
			
			if(!isLoadExternSuccess){
				System.loadLibrary("xcldtcpclt");
				XLog.d(TAG, "加载包中的通信库成功");
			}
			result = true;
		}catch (UnsatisfiedLinkError e) {
			result = false;
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Decrypts the file bytes in place over their full length and builds the string with the
	 * platform charset, the same one getBytes uses in saveEncryptString.
	 */
	private String readDecryptString(String filePath) {
		byte[] readBytes = FileUtil.readSimpleDataFromFile(filePath);
		DataSafeUtil.decrypt(readBytes, readBytes.length);
		return new String(readBytes);
	}

	/**
	 * Encrypts the UTF-16 string's default-charset bytes in place and returns the write result,
	 * which the caller in update ignores.
	 */
	private boolean saveEncryptString(String filePath, String saveString) {
		byte[] data = saveString.getBytes();
		DataSafeUtil.encrypt(data, data.length);
		return FileUtil.writeSimpleDataToFile(filePath, data);
	}
}
