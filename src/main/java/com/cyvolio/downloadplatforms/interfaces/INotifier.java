package com.cyvolio.downloadplatforms.interfaces;

import com.cyvolio.downloadplatforms.entity.DownloadTaskInfo;

/** Told by the engine of each task state change. */
public interface INotifier {

	void onTaskStateChangedNotify(int taskId, int taskState, int errorCode, DownloadTaskInfo downloadTaskInfo);
}
