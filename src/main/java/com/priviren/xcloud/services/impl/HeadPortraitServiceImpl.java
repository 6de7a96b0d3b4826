/*
 * Talks to the avatar web service over HTTP to check upload status, upload an image and look up a
 * user's avatar address, and keeps a local copy of each user's avatar in step with the server.
 * loadHeadPortraitPath runs on its own thread: it reads the cached record from SQLite, asks the
 * server for the current address, downloads a new file only when that address differs from the
 * cached one, saves the record, deletes the replaced file and then notifies listeners. Listeners
 * live in one static list shared by all instances. Registration and removal lock the class, and
 * the broadcast copies the list under that same lock so the callbacks run without holding it.
 */
package com.priviren.xcloud.services.impl;

import android.text.TextUtils;

import com.priviren.xcloud.Global;
import com.priviren.xcloud.constant.FileConstant;
import com.priviren.xcloud.database.UserHeadPortraitSqliteHelper;
import com.priviren.xcloud.domain.User;
import com.priviren.xcloud.domain.UserHeadProtrait;
import com.priviren.xcloud.domain.http.HeadPortraitResponse;
import com.priviren.xcloud.interfaces.OnUserHeadPortraitUpdateListener;
import com.priviren.xcloud.services.BaseService;
import com.priviren.xcloud.type.FileType;
import com.priviren.xcloud.type.http.HeadPortraitResponseStatus;
import com.priviren.xcloud.util.CameraUtil;
import com.priviren.xcloud.util.FileUtil;
import com.priviren.xcloud.util.HttpUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class HeadPortraitServiceImpl implements BaseService {

	/**
	 * 判断 头像有没有 上传成功
	 */
	public HeadPortraitResponse checkUploadStatus(String userName, String password) {
		HeadPortraitResponse response = new HeadPortraitResponse();
		// An empty user name or password returns ASK_ERROR at once, with no network call.
		if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
			String url = "http://avatar.portrait.example/avatar/set.php";
			HashMap<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("action", "check");
			paramsMap.put("username", userName);
			paramsMap.put("password", password);
			String jsonResult = HttpUtil.httpPost(url, paramsMap);
			response = HeadPortraitResponse.parse(jsonResult);
		} else {
			response.setStatus(HeadPortraitResponseStatus.ASK_ERROR);
		}
		return response;
	}

	public HeadPortraitResponse uploadHeadPortrait(File headPortraitFile, String code) {
		HeadPortraitResponse response = new HeadPortraitResponse();
		// A null or missing file, or an empty code, gives ASK_ERROR without contacting the server.
		if (headPortraitFile != null && headPortraitFile.exists() && !TextUtils.isEmpty(code)) {
			// The type is judged from the file name alone, not from the file's contents.
			FileType fileType = FileType.getFileType(headPortraitFile.getName());
			if (FileType.IMAGE.equals(fileType)) {
				String url = "http://avatar.portrait.example/avatar/set.php?action=upload&para=" + code;
				String jsonResult = HttpUtil.uploadFile(headPortraitFile, url);
				response = HeadPortraitResponse.parse(jsonResult);
			} else {
				response.setStatus(HeadPortraitResponseStatus.IMAGE_FORMAT_ERROR);
			}
		} else {
			response.setStatus(HeadPortraitResponseStatus.ASK_ERROR);
		}
		return response;
	}

	public HeadPortraitResponse getHeadPortraitUrl(String userName) {
		HeadPortraitResponse response = new HeadPortraitResponse();
		// Any status other than ASK_ERROR comes from whatever HeadPortraitResponse.parse makes of
		// the server's reply.
		if (!TextUtils.isEmpty(userName)) {
			String url = "http://avatar.portrait.example/avatar/get.php";
			HashMap<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("action", "get_avatar");
			paramsMap.put("username", userName);
			String jsonResult = HttpUtil.httpPost(url, paramsMap);
			response = HeadPortraitResponse.parse(jsonResult);
		} else {
			response.setStatus(HeadPortraitResponseStatus.ASK_ERROR);
		}
		return response;
	}

	public void loadHeadPortraitPath(final User user, final OnUserHeadPortraitUpdateListener onUserHeadPortraitUpdateListener) {
		if (user != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Runs off the calling thread, so database and network work never block the
					// caller, and listeners are called on this worker thread.
					UserHeadPortraitSqliteHelper userHeadPortraitSqliteHelper = new UserHeadPortraitSqliteHelper(Global.getInstance().getApplicationContext());
					String userHeadPortraitPath = null;
					String userLocalHeadPortraitPath = null;
					String serverLocalHeadPortraitPath = null;
					// The cached record supplies both the server address last downloaded and the
					// local file made from it; a user with no record starts with both as null.
					UserHeadProtrait userHeadProtrait = userHeadPortraitSqliteHelper.getUserHeadProtraitByUserName(user.getUserName());
					if (userHeadProtrait != null) {
						userLocalHeadPortraitPath = userHeadProtrait.getLocalFilePath();
						userHeadPortraitPath = userHeadProtrait.getUserHeadPortraitPath();
					} else {
						userHeadProtrait = new UserHeadProtrait(user.getUserName());
					}

					HeadPortraitResponse headPortraitResponse = getHeadPortraitUrl(user.getUserName());
					if (headPortraitResponse.isSuccess()) {
						// The returned para is used only when the response reports success and its
						// status is GET_SUCCESS; otherwise the server path stays null and the
						// cached file is used unchanged.
						if (HeadPortraitResponseStatus.GET_SUCCESS.equals(headPortraitResponse.getStatus())) {
							serverLocalHeadPortraitPath = HttpUtil.encodeURL(headPortraitResponse.getPara());
						}
					}
					
					// 服务器头像地址变化时，重新下载到本地
					boolean needUpdate = false;
					String oldFilePath = null;
					if (!TextUtils.isEmpty(serverLocalHeadPortraitPath)) {
						// For example, if the cache holds server address A and the server now
						// returns B, a new file named like user_<millis>.png is downloaded. If the
						// server again returns A, nothing is downloaded.
						if (!serverLocalHeadPortraitPath.equals(userHeadPortraitPath)) {
							oldFilePath = userLocalHeadPortraitPath;
							// The timestamp keeps the new name distinct from the old file, so the
							// old one can still be deleted after the record points at the new one.
							StringBuilder fileName = new StringBuilder(String.valueOf(user.getUserName())).append("_").append(System.currentTimeMillis()).append(".png");
							StringBuilder path = new StringBuilder(String.valueOf(FileUtil.getSDCardPath())).append(FileConstant.FILE_RESOURCE_PATH);
							userLocalHeadPortraitPath = CameraUtil.storeImageFromUrl(serverLocalHeadPortraitPath, path.toString(), fileName.toString());
							needUpdate = true;
						}
					}
					// This is reached both after a fresh download and when only the cached path is
					// known; nothing is notified if the file is absent on disk.
					if (!TextUtils.isEmpty(userLocalHeadPortraitPath)) {
						File userLocalHeadPortraitFile = new File(userLocalHeadPortraitPath);
						if (userLocalHeadPortraitFile.exists()) {
							// The record is saved and the old file deleted only after the new file
							// is confirmed to exist, so a failed download leaves the cached record
							// untouched.
							if (needUpdate) {
								userHeadProtrait.setLocalFilePath(userLocalHeadPortraitPath);
								userHeadProtrait.setUserHeadPortraitPath(serverLocalHeadPortraitPath);
								userHeadPortraitSqliteHelper.saveOrUpdate(userHeadProtrait);
								if (!TextUtils.isEmpty(oldFilePath)) {
									File oldFile = new File(oldFilePath);
									if (oldFile.exists()) {
										oldFile.delete();
									}
								}
							}
							// Registered listeners are called first, then the listener passed to
							// this call.
							onHeadPortraitUpdate(user, userLocalHeadPortraitPath);
							if (onUserHeadPortraitUpdateListener != null) {
								onUserHeadPortraitUpdateListener.onHeadPortraitUpdate(user, userLocalHeadPortraitPath);
							}
						}
					}
					// The helper is created per run and closed here on every path through the
					// thread.
					userHeadPortraitSqliteHelper.close();
				}
			}).start();
		}
	}

	/**
	 * A null user or an empty path is ignored.
	 */
	public synchronized void onHeadPortraitUpdate(User user, String headPortraitPath) {
		if (user != null && !TextUtils.isEmpty(headPortraitPath)) {
			try {
				List<OnUserHeadPortraitUpdateListener> listeners;
				synchronized (HeadPortraitServiceImpl.class) {
					// Copying under the class lock lets listeners register or unregister during
					// the callbacks without changing the list being iterated.
					listeners = new ArrayList<OnUserHeadPortraitUpdateListener>(onUserHeadPortraitUpdateListenerList);
				}
				Iterator<OnUserHeadPortraitUpdateListener> iter = listeners.iterator();
				while (iter.hasNext()) {
					OnUserHeadPortraitUpdateListener onUserHeadPortraitUpdateListener = iter.next();
					onUserHeadPortraitUpdateListener.onHeadPortraitUpdate(user, headPortraitPath);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	// 已注册 头像更新监听
	private static final List<OnUserHeadPortraitUpdateListener> onUserHeadPortraitUpdateListenerList = new ArrayList<OnUserHeadPortraitUpdateListener>();

	/**
	 * 注册监听
	 * 
	 * @param onUserHeadPortraitUpdateListener
	 */
	public static synchronized void registerOnUserHeadPortraitUpdateListener(OnUserHeadPortraitUpdateListener onUserHeadPortraitUpdateListener) {
		// Null and duplicate listeners are ignored, so each listener is called at most once per
		// broadcast.
		if (onUserHeadPortraitUpdateListener != null && !onUserHeadPortraitUpdateListenerList.contains(onUserHeadPortraitUpdateListener)) {
			onUserHeadPortraitUpdateListenerList.add(onUserHeadPortraitUpdateListener);
		}
	}

	/**
	 * 注销监听
	 * 
	 * @param onUserHeadPortraitUpdateListener
	 */
	public static synchronized void unregisterOnUserHeadPortraitUpdateListener(OnUserHeadPortraitUpdateListener onUserHeadPortraitUpdateListener) {
		// A null listener or one that is not registered is ignored.
		if (onUserHeadPortraitUpdateListener != null && onUserHeadPortraitUpdateListenerList.contains(onUserHeadPortraitUpdateListener)) {
			onUserHeadPortraitUpdateListenerList.remove(onUserHeadPortraitUpdateListener);
		}
	}

}
