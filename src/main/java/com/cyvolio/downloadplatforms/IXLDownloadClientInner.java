package com.cyvolio.downloadplatforms;

import com.cyvolio.downloadplatforms.callback.OnDownloadServiceConnListener;
import com.cyvolio.downloadplatforms.callback.OnRunningTasksListener;
import com.cyvolio.downloadplatforms.interfaces.IAsynDownloader;
import com.cyvolio.downloadplatforms.interfaces.IXLDownloadClient;

/**
 * The client's side that only the SDK itself uses: the service starts and stops it, and the
 * downloader factory hands it its downloader.
 */
public interface IXLDownloadClientInner extends IXLDownloadClient {

	void setDownloadServiceConnListener(OnDownloadServiceConnListener listener);

	void removeDownloadServiceConnListener();

	int initDownloadService(String certificationId, String packageName, String appName);

	int uninitDownloadService();

	void setEtmNetType(int nNetType);

	void setOnRunningTaskListener(OnRunningTasksListener listener);

	void onDownloaderCreate(IAsynDownloader downloader);
}
