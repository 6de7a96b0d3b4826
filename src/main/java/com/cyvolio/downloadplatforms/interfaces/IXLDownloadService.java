/*
 * Gives access to the client and starts or stops the service. It also takes listeners for the
 * start and stop results, for network type changes and for the running tasks.
 */
package com.cyvolio.downloadplatforms.interfaces;

import com.cyvolio.downloadplatforms.callback.OnDownloadServiceConnListener;
import com.cyvolio.downloadplatforms.callback.OnNetWorkChangedListener;
import com.cyvolio.downloadplatforms.callback.OnRunningTasksListener;

/**
 * The download service as its binder hands it out (XLDownloadService).
 */
public interface IXLDownloadService {

	void setDownloadServiceListener(OnDownloadServiceConnListener downloadServiceListener);

	void removeDownloadServiceConnListener();

	IXLDownloadClient getXLDownloadClient();

	int uninitDownloadServices();

	int initDownloadServices();

	void setNetWorkChangedListener(OnNetWorkChangedListener onNetWorkChangedListener);

	void setOnRunningTaskListener(OnRunningTasksListener onRunningTasksListener);
}
