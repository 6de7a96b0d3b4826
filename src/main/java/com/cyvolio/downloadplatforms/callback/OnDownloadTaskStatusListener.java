/*
 * Receives the downloader's answers, one method per kind of queued operation, plus
 * onTaskStatusChangedNotify for state changes. Each operation answer carries the caller's usrData
 * so it can be matched to its request. Per-task answers bring the task id, and most also bring a
 * DownloadTaskInfo; a delete answer brings none. The seed parse and the all-tasks query bring
 * lists instead.
 */
package com.cyvolio.downloadplatforms.callback;

import com.cyvolio.downloadplatforms.downloadengine.TorrentSeedInfo;
import com.cyvolio.downloadplatforms.entity.DownloadTaskInfo;

import java.util.List;

/** Answers to the task operations and the task state changes. */
public interface OnDownloadTaskStatusListener {

	void onTaskStatusChangedNotify(int taskid, int errorCode, int taskStatus, DownloadTaskInfo downloadTaskInfo);

	void onTaskResumed(int taskid, int userdata, int state, int errorCode, DownloadTaskInfo downloadTaskInfo);

	void onTaskPaused(int taskid, int userdata, int state, int errorCode, DownloadTaskInfo downloadTaskInfo);

	void onTaskDeleted(int taskid, int userdata, int state, int errorCode);

	void onTaskCreated(int taskid, int userData, int state, int errorCode, DownloadTaskInfo downloadTaskInfo);

	void onSingleTaskInfoObtained(int taskid, int usrData, int state, int errorCode, DownloadTaskInfo downloadTaskInfo);

	void onBtSeedParseFinished(int usrData, int state, int errorcode, List<TorrentSeedInfo> torrentSeedInfoList);

	void onAllTaskInfoObtained(int usrData, int state, int errcode, List<DownloadTaskInfo> vecDownloadTaskInfo);
}
