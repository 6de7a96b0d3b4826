/*
 * Offers the same task operations as IAsynDownloader but takes no listeners. Operations that bring
 * data back return a DownloadOperParam holding the error, the state and the result object, and the
 * others return an int. init takes no Context here. countDownloadInfo is the only method with no
 * counterpart in IAsynDownloader.
 */
package com.cyvolio.downloadplatforms.interfaces;

import com.cyvolio.downloadplatforms.entity.CreatedTaskId;
import com.cyvolio.downloadplatforms.entity.DownloadOperParam;
import com.cyvolio.downloadplatforms.entity.DownloadParam;
import com.cyvolio.downloadplatforms.entity.DownloadTaskInfo;

/**
 * The downloader on its own thread: each call runs at once and returns its result.
 */
public interface ISynDownloader {

	int init();

	int uninit();

	int createDownloadTask(DownloadParam param, int usrData, long permission, CreatedTaskId cTaskId);

	int pauseDownloadTask(int taskId, int usrData);

	int resumeDownloadTask(int taskId, int usrData);

	int deleteDownloadTask(int taskId, boolean isDeleteFile, int usrData);

	int deleteDownloadTaskByUrl(int taskType, String url, boolean isDeleteFile, int usrData);

	DownloadOperParam getTaskInfoById(int taskId, int usrData);

	DownloadOperParam getAllTaskInfos(int usrData);

	DownloadOperParam parseBtSeedFile(String seedPath, int usrData);

	void setEtmNetType(int netType);

	void countDownloadInfo(DownloadTaskInfo downloadTaskInfo);
}
