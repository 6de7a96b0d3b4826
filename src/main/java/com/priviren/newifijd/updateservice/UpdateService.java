/*
 * Started with an intent carrying the URL, the service runs one background thread. That thread
 * downloads through CheckNewVersion's downLoadFile and opens the package installer on the returned
 * file if there is one. It then stops the service whether or not a file came back.
 */
package com.priviren.newifijd.updateservice;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.priviren.newifijd.impl.CheckNewVersion;

import java.io.File;

/**
 * Downloads the APK named by the "strUpdateUrl" extra (as CheckNewVersion's forced update does) and
 * hands it to the installer.
 */
public class UpdateService extends Service {

	private Thread downloadThread;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String strUpdateUrl = intent == null ? null : intent.getStringExtra("strUpdateUrl");
		// A start is ignored when the extra is missing or downloadThread is already set, so
		// repeated starts do not launch a second download.
		if (strUpdateUrl != null && downloadThread == null) {
			downloadThread = new Thread(new Runnable() {

				@Override
				public void run() {
					File file = new ApkDownloader().download(strUpdateUrl);
					if (file != null) {
						Intent install = new Intent(Intent.ACTION_VIEW);
						// Required because startActivity is called from a service rather than from
						// an activity.
						install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
						startActivity(install);
					}
					stopSelf();
				}
			});
			downloadThread.start();
		}
		return START_NOT_STICKY;
	}

	/**
	 * Exists only to call CheckNewVersion's downLoadFile.
	 */
	private static class ApkDownloader extends CheckNewVersion {

		File download(String url) {
			return downLoadFile(url);
		}
	}
}
