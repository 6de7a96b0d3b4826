/*
 * Runs one HTTP GET on the AsyncTask worker thread and hands the body, decoded as UTF-8, to the
 * listener on the main thread. Only the first parameter is used as the URL. A missing URL, a
 * non-200 status or any exception all give null, and the listener still receives that null.
 */
package com.cyvolio.downloadplatforms;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETs a URL off the main thread and hands the body back on it; null when the request fails.
 */
public class AsyncGetDataTask extends AsyncTask<String, Integer, String> {

	public interface OnAsyncGetDataCompleteListener {
		void onGetDataComplete(String data);
	}

	/**
	 * Milliseconds, used for both the connect and the read timeout, so a silent server ends the
	 * request after 10 s of waiting instead of holding the worker.
	 */
	private static final int TIMEOUT = 10000;

	private OnAsyncGetDataCompleteListener listener;

	public void setOnAsyncGetDataCompleteListener(OnAsyncGetDataCompleteListener listener) {
		this.listener = listener;
	}

	@Override
	protected String doInBackground(String... params) {
		if (params.length == 0 || params[0] == null) {
			return null;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(params[0]).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// Any status other than 200 returns null without reading a body, including other 2xx
			// codes such as 204.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			return null;
		} finally {
			// Runs on every exit path, including the early null returns after the connection was
			// opened.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(String data) {
		if (listener != null) {
			listener.onGetDataComplete(data);
		}
	}
}
