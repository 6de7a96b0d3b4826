/*
 * Fetches a URL with HttpURLConnection and returns the whole body as bytes. getData sends a GET
 * and postData a POST with the given body, both through one request routine. A status other than
 * 200, or any I/O failure, ends in DxtHttpException. The connection is disconnected on every path.
 */
package com.solvirio.login.dataload;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * http请求：返回应答的字节，非200的应答或网络错误抛出DxtHttpException
 * 
 * @ClassName: HttpDelegate
 */
public class HttpDelegate {

	/**
	 * Used for both connecting and reading, in milliseconds.
	 */
	private static final int TIMEOUT = 20 * 1000;

	public static byte[] getData(String url) throws DxtHttpException {
		return request(url, null);
	}

	public static byte[] postData(String url, byte[] data) throws DxtHttpException {
		return request(url, data);
	}

	/** POST when data is not null, else GET. */
	private static byte[] request(String url, byte[] data) throws DxtHttpException {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (data != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				OutputStream out = conn.getOutputStream();
				out.write(data);
				out.close();
			}
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new DxtHttpException(code, conn.getResponseMessage());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Copies the body in 4096-byte chunks until read returns -1 at the end of the stream.
			for (int n; (n = in.read(buf)) > 0;) {
				bytes.write(buf, 0, n);
			}
			in.close();
			return bytes.toByteArray();
		} catch (IOException e) {
			// Timeouts, refused connections and stream errors all carry code -1, which keeps them
			// apart from real HTTP status codes.
			throw new DxtHttpException(-1, e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
