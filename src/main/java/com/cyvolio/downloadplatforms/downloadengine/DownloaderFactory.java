package com.cyvolio.downloadplatforms.downloadengine;

import com.cyvolio.downloadplatforms.IXLDownloadClientInner;

/**
 * Makes the client's downloader. Must run on a thread with a Looper: the downloader answers on a
 * Handler of the thread that made it.
 */
public class DownloaderFactory {

	public static void createDownloadHandler(IXLDownloadClientInner client) {
		client.onDownloaderCreate(new DownloadHandler());
	}
}
