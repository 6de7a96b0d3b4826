/*
 * Each call returns an int at once. The result arrives later through the
 * OnDownloadTaskStatusListener given to setDownloadListener, matched by usrData, while init and
 * uninit answer through the IDownloadConnector instead. Both listeners must therefore be set
 * before the calls they answer. synGetTaskInfoById is the only call that hands back a task info
 * directly.
 */
package com.cyvolio.downloadplatforms.interfaces;

import android.content.Context;

import com.cyvolio.downloadplatforms.callback.OnDownloadTaskStatusListener;
import com.cyvolio.downloadplatforms.callback.OnRunningTasksListener;
import com.cyvolio.downloadplatforms.entity.CreatedTaskId;
import com.cyvolio.downloadplatforms.entity.DownloadParam;
import com.cyvolio.downloadplatforms.entity.DownloadTaskInfo;

/**
 * The downloader as the client drives it: each call is queued and answered through the listeners.
 */
public interface IAsynDownloader {

	int setDownloadListener(OnDownloadTaskStatusListener listener);

	int setConnListener(IDownloadConnector listener);

	int init(Context ctx);

	int uninit();

	int createDownloadTask(DownloadParam param, int usrData, long permission, CreatedTaskId ctaskId);

	int pauseDownloadTask(int taskId, int usrData);

	int resumeDownloadTask(int taskId, int usrData);

	int deleteDownloadTask(int taskId, boolean isDeleteFile, int usrData);

	int deleteDownloadTaskByUrl(int taskType, String url, boolean isDeleteFile, int usrData);

	int getTaskInfoById(int taskId, int usrData);

	int getAllTaskInfos(int usrData);

	int parseBtSeedFile(String seedPath, int usrData);

	void setEtmNetType(int netType);

	DownloadTaskInfo synGetTaskInfoById(int taskId, int usrData);

	void setOnRunningTaskListener(OnRunningTasksListener onRunningTasksListener);
}
