package com.cyvolio.downloadplatforms.interfaces;

/** Told when the downloader has started or stopped. */
public interface IDownloadConnector {

	void onDownloadInit(int result, int error);

	void onDownloadUninit(int result, int error);
}
