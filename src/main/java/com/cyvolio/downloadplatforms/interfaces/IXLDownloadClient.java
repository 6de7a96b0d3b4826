/*
 * Task operations return an int at once and answer later through the status listeners added with
 * setDownloadTaskStausListener. Those listeners can be removed one at a time or all together.
 * synGetTaskInfoById and getDownloadInfoById return their data directly. parseBtSeedFile takes
 * userdata before the seed path, the reverse of the order in IAsynDownloader.
 */
package com.cyvolio.downloadplatforms.interfaces;

import com.cyvolio.downloadplatforms.callback.OnDownloadTaskStatusListener;
import com.cyvolio.downloadplatforms.entity.DownloadInfo;
import com.cyvolio.downloadplatforms.entity.DownloadParam;
import com.cyvolio.downloadplatforms.entity.DownloadTaskInfo;

/**
 * The download client the SDK's user drives (XLDownloadClient): task operations and their listeners.
 */
public interface IXLDownloadClient {

	void setDownloadTaskStausListener(OnDownloadTaskStatusListener listener);

	boolean removeDownloadTaskStausListener(OnDownloadTaskStatusListener listener);

	void removeAllDownloadTaskStatusListener();

	int createDownloadTask(DownloadParam param, int userdata);

	int pauseDownloadTask(int taskid, int userdata);

	int resumeDownloadTask(int taskid, int userdata);

	int deleteDownloadTask(int taskid, int userdata, boolean clear);

	int getTaskInfoById(int taskid, int userData);

	int getAllTaskInfos(int usrData);

	int parseBtSeedFile(int userdata, String seedPath);

	DownloadTaskInfo synGetTaskInfoById(int taskId, int usrData);

	DownloadInfo getDownloadInfoById(int taskId);
}
