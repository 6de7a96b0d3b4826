package com.cyvolio.downloadplatforms.callback;

import com.cyvolio.downloadplatforms.entity.DownloadTaskInfo;

import java.util.List;

/** Told of the tasks that are running now. */
public interface OnRunningTasksListener {

	void onRunningTasks(List<DownloadTaskInfo> runningTasks);
}
