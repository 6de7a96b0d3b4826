/*
 * Per-file download events: started, progress with downloadSize, complete and error, each carrying
 * the affected DownloadFile instance.
 */
package com.priviren.xcloud.interfaces;

import com.priviren.xcloud.domain.DownloadFile;

public interface OnFileDownloadListener {

	public void onFileDownloading(DownloadFile downloadFile, long downloadSize);
	
	public void onFileDownloadStarted(DownloadFile downloadFile);
	
	public void onFileDownloadComplete(DownloadFile downloadFile);

	public void onFileDownloadError(DownloadFile downloadFile);
}
