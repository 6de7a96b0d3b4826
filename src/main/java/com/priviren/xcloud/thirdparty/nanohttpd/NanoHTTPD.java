package com.priviren.xcloud.thirdparty.nanohttpd;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The project's NanoHTTPD: the served org.nanohttpd 2.3.1 server, plus a Response that can write
 * its own body (setSendCustom / sendAsCustom) and sees the request method.
 */
public abstract class NanoHTTPD extends fi.iki.elonen.NanoHTTPD {

	public NanoHTTPD(int port) {
		super(port);
	}

	public static class Response extends fi.iki.elonen.NanoHTTPD.Response {

		/** Method of the request this response answers (set by the server before sending). */
		protected Method requestMethod;

		private boolean sendCustom = false;

		private final Map<String, String> headers = new LinkedHashMap<String, String>();

		public Response(IStatus status, String mimeType, String txt) {
			this(status, mimeType, (txt == null ? "" : txt).getBytes(StandardCharsets.UTF_8));
		}

		private Response(IStatus status, String mimeType, byte[] data) {
			super(status, mimeType, new ByteArrayInputStream(data), data.length);
		}

		/** true: after the status line and headers, sendAsCustom writes the rest (the blank line and the body). */
		public void setSendCustom(boolean sendCustom) {
			this.sendCustom = sendCustom;
		}

		protected void sendAsCustom(OutputStream outputStream, PrintWriter pw) {
		}

		@Override
		public void addHeader(String name, String value) {
			super.addHeader(name, value);
			headers.put(name, value);
		}

		@Override
		public void setRequestMethod(Method requestMethod) {
			super.setRequestMethod(requestMethod);
			this.requestMethod = requestMethod;
		}

		@Override
		protected void send(OutputStream outputStream) {
			if (!sendCustom) {
				super.send(outputStream);
				return;
			}
			SimpleDateFormat gmtFormat = new SimpleDateFormat("E, d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
			gmtFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
			PrintWriter pw = new PrintWriter(new BufferedWriter(new OutputStreamWriter(outputStream, StandardCharsets.UTF_8)), false);
			pw.append("HTTP/1.1 ").append(getStatus().getDescription()).append(" \r\n");
			if (getMimeType() != null) {
				printHeader(pw, "Content-Type", getMimeType());
			}
			printHeader(pw, "Date", gmtFormat.format(new Date()));
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				printHeader(pw, entry.getKey(), entry.getValue());
			}
			// The body length is not known to the server, so the connection ends the body.
			printHeader(pw, "Connection", "close");
			closeConnection(true);
			sendAsCustom(outputStream, pw);
			pw.flush();
			try {
				outputStream.flush();
			} catch (java.io.IOException e) {
				e.printStackTrace();
			}
		}
	}
}
