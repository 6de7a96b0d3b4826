/*
 * Checks a remote endpoint for a newer app version and walks the user through updating.
 * CheckNewVersionFunc runs the check on a background thread, reads the forced, url and changelog
 * fields from the JSON reply, and posts an update dialog to the Activity's UI thread. It then
 * reports (has new version, forced) through CheckNewVersionCallback. Accepting an optional update
 * hands the URL to UpdateService. Accepting a forced update downloads the APK in-process through
 * DownloadUpdateApkAndInstall and downLoadFile and then launches the installer. Every entry point
 * casts the supplied Context to Activity, so callers must pass an Activity.
 */
package com.priviren.newifijd.impl;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priviren.newifijd.R;
import com.priviren.newifijd.updateservice.UpdateService;
import com.priviren.newifijd.widget.expand.NWJdAlertDialog;
import com.priviren.xcloud.util.VersionUtil;
import com.priviren.xcloud.widget.expand.XToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class CheckNewVersion {

	/**
	 * Each call of CheckNewVersionFunc or DownloadUpdateApkAndInstall replaces the matching thread
	 * reference. Nothing stops a second call while an earlier thread is still running.
	 */
	public Thread thCheckNewVersion = null;
	public Thread thDownloadApk = null;

	/**
	 * Streams the URL's body into a fixed file under external storage and overwrites any earlier
	 * download. Returns null if the URL is malformed or any connection or stream step throws. The
	 * streams and the connection are closed in finally before either return.
	 */
	protected File downLoadFile(String httpUrl) {

		// 更新文件夹是否存在
		File strUpdateDir = new File(Environment.getExternalStorageDirectory()
				.getPath() + "/newifi2Update");

		if (!strUpdateDir.exists()) {
			// mkdir creates only the last path segment, because the parent is the external storage
			// root.
			strUpdateDir.mkdir();
		}

		// 本地文件位置
		final File file = new File(Environment.getExternalStorageDirectory()
				.getPath() + "/newifi2Update/update.apk");
		// 下载函数
		URL url;
		try {

			url = new URL(httpUrl);

			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				conn = (HttpURLConnection) url
						.openConnection();
				is = conn.getInputStream();
				// Opening the stream truncates any update.apk left by an earlier run.
				fos = new FileOutputStream(file);
				// 读取大文件
				byte buf[] = new byte[256];

				conn.connect();
				int ResponseCode = conn.getResponseCode();
				if (ResponseCode < 400) {
					if (is != null) {

						int numRead;
						// The loop copies 256-byte chunks and stops when read returns 0 or -1 at
						// end of stream.
						while ((numRead = is.read(buf)) > 0) {

							fos.write(buf, 0, numRead);

						}

					}
				}

			} catch (IOException e) {
				e.printStackTrace();
				return null;
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		}
		return file;
	}

	/**
	 * Runs downLoadFile off the UI thread. A null result ends silently, with no message to the
	 * user. On success it switches back to the UI thread, because startActivity is called on the
	 * Activity.
	 */
	private void DownloadUpdateApkAndInstall(
			final Context aActivityContext, final String strUpdateApkURL) {

		thDownloadApk = new Thread(new Runnable() {

			@Override
			public void run() {

				final File file = downLoadFile(strUpdateApkURL);
				if (file == null) {
					return;
				}
				// 安装
				((Activity) aActivityContext).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// The package-archive MIME type makes the system route the file to its
						// installer, and NEW_TASK lets it start in a separate task.
						Intent intent = new Intent();
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setAction(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(file),
								"application/vnd.android.package-archive");
						((Activity) aActivityContext).startActivity(intent);
					}

				});
			}
		});
		thDownloadApk.start();
	}

	/**
	 * Builds the query from the installed version name, so the server decides whether an update
	 * applies. Every outcome ends in exactly one checkCallback.call: (true,false) for optional,
	 * (true,true) for forced, and (false,false) for no URL, a non-200 status or any exception.
	 */
	public void CheckNewVersionFunc(final Context aActivityContext,
			final CheckNewVersionCallback checkCallback) {

		thCheckNewVersion = new Thread(new Runnable() {

			@Override
			public void run() {
				final String strLocalVersion = VersionUtil.getVersionName(aActivityContext);
				final String url = "http://online-api.vendor.example/app/getJdAppInfo?branch=stable&version="+strLocalVersion+"&api_verion=1.0.0.1";
				
				HttpClient httpRequest = new DefaultHttpClient();
				
				HttpGet getHttp = new HttpGet(url);
				
				try {
					HttpResponse response = httpRequest.execute(getHttp);
					
					// Only 200 is treated as a reply; any other status shows a network-error toast
					// instead.
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						
						String httpStr = EntityUtils.toString(response.getEntity(), "utf-8");
						
						JSONObject jsonObject = new JSONObject(httpStr);
						
						jsonObject.getString("version");
						
						final boolean bForceUpdate = jsonObject.getBoolean("forced");
						
						final String strURL = jsonObject.getString("url");
						
						// The regex matches the two-character text sequences backslash-r and
						// backslash-n, not real control characters. For example, "a\nb" written
						// literally becomes two lines. A literal "\r\n" turns into two CRLFs,
						// which leaves a blank line.
						final String strChangeLog = jsonObject.getString("changelog").replaceAll("\\\\r|\\\\n", "\r\n");
						
						// Created on the worker thread but only used inside the UI-thread
						// runnables below.
						final LayoutInflater inflater = LayoutInflater.from(aActivityContext);
						
						
						// An empty url means the server offers nothing to install, so no dialog is
						// shown.
						if ( !strURL.isEmpty()) {
							
							if ( !bForceUpdate ) {
								((Activity) aActivityContext).runOnUiThread(new Runnable() {
									public void run() {

										LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.update_content_view_ask, null);
							    		 
							            TextView view = (TextView) layout.findViewById(R.id.tv_update_text);
							            view.setText(strChangeLog);
										
										final NWJdAlertDialog.Builder AskUpdateDlg = new NWJdAlertDialog.Builder(aActivityContext);
										AskUpdateDlg.setTitle("更新APP");
										
										AskUpdateDlg.setContentView(layout);
										AskUpdateDlg.setPositiveButton(R.string.global_confirm, new DialogInterface.OnClickListener() {

											@Override											
											public void onClick(DialogInterface dialog, int which) {
												
												// The optional path leaves downloading to
												// UpdateService and passes the URL under the extra
												// key "strUpdateUrl".
												Intent updateIntent = new Intent(aActivityContext, UpdateService.class);
												
												updateIntent.putExtra("strUpdateUrl", strURL);
												
												aActivityContext.startService(updateIntent);
												
												dialog.dismiss();
											}

										});
										AskUpdateDlg.setNegativeButton(R.string.global_cancel, new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												
												//do not update, do nothing
												dialog.dismiss();
											}
										});
										
										AskUpdateDlg.create().show();
									
									}
								});  
								
								// The callback runs right after the dialog is posted, before the
								// user answers, so it reports availability rather than the user's
								// choice.
								checkCallback.call(true, false);

							} else {
								//show dialog, do not allow back
								
								((Activity) aActivityContext).runOnUiThread(new Runnable() {
									public void run() {
										
										LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.update_content_view_force, null);
							    		 
							            TextView view = (TextView) layout.findViewById(R.id.tv_update_text);
							            view.setText(strChangeLog);
										
										final NWJdAlertDialog.Builder AskUpdateDlg = new NWJdAlertDialog.Builder(aActivityContext);
										// The forced dialog gets only a confirm button, so the
										// user can leave it only by starting the download.
										AskUpdateDlg.SetDialogCanBack(false);
										AskUpdateDlg.setTitle("更新APP");
										
										AskUpdateDlg.setContentView(layout);
										// Unlike the optional path, this downloads and installs
										// within this class instead of going through
										// UpdateService.
										AskUpdateDlg.setPositiveButton(R.string.global_confirm, new DialogInterface.OnClickListener() {

											@Override											
											public void onClick(DialogInterface dialog, int which) {
												
												//force to update, download apk
												DownloadUpdateApkAndInstall( aActivityContext, strURL );

												dialog.dismiss();
												
											}

										});
										
										AskUpdateDlg.create().show();
									
									}
								});													

								checkCallback.call(true, true);

							}
						}
						else {
							checkCallback.call(false, false);
						}
						
					} else {
						XToast.showToast(R.string.net_request_error, Toast.LENGTH_SHORT);
						checkCallback.call(false, false);

					}

				} catch (Exception e) {
					e.printStackTrace();
					// Network failures and JSON errors, such as a missing forced, url or changelog
					// key, all land here and are reported as no update.
					if (checkCallback != null) {
						checkCallback.call(false, false);
					}
				} finally {
					// Shutting down the connection manager releases the client's connections
					// whatever the outcome.
					httpRequest.getConnectionManager().shutdown();
				}
			}

		});
		thCheckNewVersion.start();

	}
}
