/*
 * Keeps one process-wide slot for the download client. XLDownloadManager fills it after a
 * successful service init and sets it to null after uninit, so readers get null outside that
 * window.
 */
package com.priviren.xcloud.thirdparty.thunder;

import com.cyvolio.downloadplatforms.interfaces.IXLDownloadClient;

public class XLDownloadClientHelper {

	private static XLDownloadClientHelper mHelper = null;

	private XLDownloadClientHelper() {

	}

	public static XLDownloadClientHelper getInstence() {
		if (mHelper == null) {
			mHelper = new XLDownloadClientHelper();
		}
		return mHelper;
	}

	private IXLDownloadClient mXLDownloadClient = null;

	public void setXLDownloadClient(IXLDownloadClient xlDownloadClient) {
		mXLDownloadClient = xlDownloadClient;
	}

	public IXLDownloadClient getXLDownloadClient() {
		return mXLDownloadClient;
	}

}
