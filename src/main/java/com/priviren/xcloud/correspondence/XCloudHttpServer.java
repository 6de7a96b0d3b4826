/*
 * Runs a local HTTP server that turns each request path into a remote file path and answers with a
 * ResponseStream that streams that file. serve checks connectivity and the WiFi-only setting,
 * parses any Range header and asks DTConnection for the download. On success it fills the response
 * with the size, the range headers and the AskDownloadResponse. Every early exit leaves that field
 * unset, so the response then sends headers only. The shared instance comes from getInstance, and
 * start and stop act only when the server's running state calls for it.
 */
package com.priviren.xcloud.correspondence;

import android.text.TextUtils;

import com.priviren.xcloud.Global;
import com.priviren.xcloud.domain.dtconnection.AskDownloadResponse;
import com.priviren.xcloud.interfaces.OnWiFiOnlyAndHasTransmissionListener;
import com.priviren.xcloud.thirdparty.nanohttpd.NanoHTTPD;
import com.priviren.xcloud.type.NetworkType;
import com.priviren.xcloud.util.FileUtil;

import java.io.IOException;

public class XCloudHttpServer extends NanoHTTPD {

	private static XCloudHttpServer instance;

	private Global global;
	
	private DTConnection dtConnection;

	public XCloudHttpServer(int port) {
		super(port);
		global = Global.getInstance();
		dtConnection=DTConnection.getInstance();
	}
	
	public static synchronized XCloudHttpServer getInstance(){
		if(instance==null){
			// Created once, lazily, on the fixed port 15008; the synchronized method keeps two
			// threads from each building a server.
			instance=new XCloudHttpServer(15008);
		}
		return instance;
	}

	@Override
	public void start() throws IOException {
		// Starts only when the server is not already alive, so repeated calls do nothing.
		if (!isAlive())
			super.start();
	}

	@Override
	public void stop() {
		if (isAlive())
			super.stop();
	}

	@Override
	public Response serve(IHTTPSession session) {
		// Begins as 200 with no transfer attached. Each failure path only changes the status,
		// which makes sendAsCustom write no body.
		ResponseStream response = new ResponseStream(Response.Status.OK);
		response.setChunkedTransfer(false);
		
		String url = session.getUri();
		String filePath = "";// 文件路径
		if (url.startsWith("/")) {
			url.substring(1);
			// Every '@' in the path becomes a space before the path is formatted further down.
			filePath = url.replaceAll("@", " ");
		}
		
		// Refreshing here lets the connected and WiFi checks below use a current network type when
		// the stored one is NONE.
		if (global.getNetworkType() == NetworkType.NETWORK_TYPE_NONE) {
			global.refreshNetworkType(global.getApplicationContext());
		}

		if (!global.isConnected()) {
			response.setStatus(Response.Status.INTERNAL_ERROR);
			return response;
		} 
		
		// With the WiFi-only setting on and a network other than WiFi, listeners are notified and
		// the request fails with 500.
		if (global.getNetworkType() != NetworkType.NETWORK_TYPE_WIFI&&global.isOnlyWifi()) {
			global.notifyTransmissionOnlyWifi(OnWiFiOnlyAndHasTransmissionListener.TransmissionOnlyWifiType.TYPE_ONLINE_PLAY);
			response.setStatus(Response.Status.INTERNAL_ERROR);
			return response;
		}
		
		if (TextUtils.isEmpty(filePath)) {
			response.setStatus(Response.Status.BAD_REQUEST);
			return response;
		}
		
		AskDownloadResponse askDownloadResponse = null;
		try {
			String range = session.getHeaders().get("range");
			boolean isPartial = false;
			long startPosition = 0;
			long endPosition = 0;
			if (range != null) {
				try {
					// For example, 'bytes=100-199' gives a start of 100 and an end of 199.
					// 'bytes=100-' leaves the end at 0, which is later set to the last byte.
					// 'bytes=-500' has an empty start, throws NumberFormatException and is served
					// as a non-partial request from 0. A value with no dash fails in substring and
					// ends in the outer catch as a 500.
					range = range.replaceAll("bytes=", "");
					startPosition = Long.parseLong(range.substring(0,
							range.indexOf("-")));

					if (range.indexOf("-") != range.length() - 1) {
						endPosition = Long.parseLong(range.substring(
								range.indexOf("-") + 1, range.length()));
					}
					isPartial = true;
				} catch (NumberFormatException nfe) {
					startPosition = 0;
				}
			}
			
			filePath=FileUtil.formatFilePath(filePath, ConnectionUtil.getTargetSep());
			
			String fileMd5="";
			
			if(isPartial){
				// A partial request needs the file's MD5 from the remote side; an empty result
				// fails the request with 500.
				fileMd5=dtConnection.GetFileMd5Remote(filePath);
			}
			
			if(isPartial && TextUtils.isEmpty(fileMd5)){
				response.setStatus(Response.Status.INTERNAL_ERROR);
				return response;
			}

			AskDownloadResponse ask = AskDownloadResponse.parse(dtConnection.AskDownloadRemote(isPartial, fileMd5, startPosition, filePath, Integer.MAX_VALUE));

			askDownloadResponse = ask;
			// The remote side sets the real starting offset, so it replaces the parsed start for
			// the range check, the size and Content-Range.
			startPosition=ask.getOffset();
			
			boolean isAllowDownload = false;
			if(ask.isSuccess() && ask.isAllowDownload()){
				isAllowDownload = true;
			}
			
			if (!isAllowDownload) {
				response.setStatus(Response.Status.INTERNAL_ERROR);
				return response;
			}
			
			final long fileLength = ask.getFileSize();
			// A start at or past the end of the file answers 416 and stops the transfer just
			// opened, using the same stop-then-download pair as ResponseStream.stop.
			if (startPosition >= fileLength) { 
				response.setStatus(Response.Status.RANGE_NOT_SATISFIABLE);
				dtConnection.StopFileTransmissionLocal(filePath, ask.getTransferId());
				dtConnection.DownloadRemote(filePath, askDownloadResponse.getTransferId());
				return response;
			}

			long downloadOffset = ask.getOffset();

			if (endPosition == 0)
				endPosition = fileLength - 1;

			// For a start of 100 and an end of 199 this is 100 bytes; with no end given, a
			// 1000-byte file and a start of 0, it is 1000.
			long dataTotalSize = endPosition - startPosition + 1;
			response.addHeader("Accept-Ranges", "bytes");

			String fileName = FileUtil.getFileName(filePath);
			response.addHeader("Content-Disposition", "attachment; filename=\""
					+ fileName + "\"");

			response.setFilePath(filePath);
			response.setPartial(isPartial);
			response.setStartPosition(downloadOffset);
			response.setEndPosition(endPosition);
			response.setDataTotalSize(dataTotalSize);
			// Content-Range: bytes 0-499/22400
			if(isPartial){
				// Content-Range uses the offset from the remote side, so it can differ from the
				// range the client asked for; a typical value is bytes 100-199/1000.
				response.setStatus(Response.Status.PARTIAL_CONTENT);
				StringBuffer sb = new StringBuffer();
				sb.append("bytes ");
				sb.append(Long.valueOf(startPosition).toString());
				sb.append("-");
				sb.append(Long.valueOf(endPosition).toString());
				sb.append("/");
				sb.append(Long.valueOf(fileLength).toString());
				response.addHeader("Content-Range", sb.toString());
			}

			// Set last, so the body is streamed only when every header and size above is already
			// in place.
			response.setAskDownloadResponse(askDownloadResponse);
		} catch (Exception e) {
			e.printStackTrace();
			// Because the transfer is attached only as the final step, an exception here always
			// yields a 500 with headers only.
			response.setStatus(Response.Status.INTERNAL_ERROR);
		}

		return response;
	}
}
