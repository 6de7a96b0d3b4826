package com.cyvolio.downloadplatforms.callback;

/** Told when the download service has started or stopped. */
public interface OnDownloadServiceConnListener {

	void onDownloadServiceInit(int resultType, int resultCode);

	void onDownloadServiceUninit(int resultType, int resultCode);
}
