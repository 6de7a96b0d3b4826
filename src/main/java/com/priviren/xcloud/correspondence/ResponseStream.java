/*
 * Streams a downloaded remote file as the body of an HTTP response sent by the embedded NanoHTTPD
 * server. The serving code fills in the path, range and transfer handle through the setters.
 * Because both constructors turn on custom sending, NanoHTTPD then calls sendAsCustom. That method
 * writes Content-Length, pulls chunks from the shared DTConnection by transfer id and copies them
 * to the socket until dataTotalSize bytes are out or the remote side signals an end. Afterwards,
 * isSentOver tells whether every byte went out and isHandleOver tells whether handling has
 * finished.
 */
package com.priviren.xcloud.correspondence;

import com.priviren.xcloud.domain.dtconnection.AskDownloadResponse;
import com.priviren.xcloud.thirdparty.nanohttpd.NanoHTTPD;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

public class ResponseStream extends NanoHTTPD.Response {

	private static final String mimeType = "application/octet-stream";
	/**
	 * Kept for callers through the accessors; the streaming loop below does not read it.
	 */
	private int timeout = 10000;
	private String filePath = "";
	/**
	 * Byte count promised in Content-Length and used as the loop's budget; for a range of 100-199
	 * it is 100.
	 */
	private long dataTotalSize = 0;
	private long startPosition = 0;
	private long endPosition = 0;
	private boolean isPartial = false;
	private boolean isSentOver = false;
	private boolean isHandleOver=false;
	/**
	 * Stays null unless the server accepted the download; while it is null, sendAsCustom writes no
	 * body.
	 */
	private AskDownloadResponse askDownloadResponse;
	
	DTConnection dtConnection=DTConnection.getInstance();

	/**
	 * Response whose body is streamed from the remote file transfer.
	 *
	 * @param status response status
	 * @param filePath remote file path
	 * @param isPartial whether a range was requested
	 * @param startPosition start offset
	 * @param endPosition end offset
	 * @param dataTotalSize number of bytes to send
	 */
	public ResponseStream(NanoHTTPD.Response.Status status, String filePath, boolean isPartial, long startPosition, long endPosition, long dataTotalSize) {
		super(status, mimeType, "");
		this.filePath = filePath;
		this.isPartial = isPartial;
		this.startPosition = startPosition;
		this.endPosition = endPosition;
		this.dataTotalSize = dataTotalSize;
		setSendCustom(true);
	}

	public ResponseStream(NanoHTTPD.Response.Status status) {
		super(status, mimeType, "");
		setSendCustom(true);
	}
	
	public AskDownloadResponse getAskDownloadResponse() {
		return askDownloadResponse;
	}

	public void setAskDownloadResponse(AskDownloadResponse askDownloadResponse) {
		this.askDownloadResponse = askDownloadResponse;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public long getDataTotalSize() {
		return dataTotalSize;
	}

	public void setDataTotalSize(long dataTotalSize) {
		this.dataTotalSize = dataTotalSize;
	}

	public long getStartPosition() {
		return startPosition;
	}

	public void setStartPosition(long startPosition) {
		this.startPosition = startPosition;
	}

	public long getEndPosition() {
		return endPosition;
	}

	public void setEndPosition(long endPosition) {
		this.endPosition = endPosition;
	}

	public boolean isPartial() {
		return isPartial;
	}

	public void setPartial(boolean isPartial) {
		this.isPartial = isPartial;
	}
	
	public boolean isSentOver() {
		return isSentOver;
	}
	
	public boolean isHandleOver() {
		return isHandleOver;
	}

	@Override
	protected void sendAsCustom(OutputStream outputStream, PrintWriter pw) {
		try{
			// Only headers are sent, with no body, when there is no accepted transfer, when the
			// request is HEAD, or when the status is anything but 200 or 206 (for example a 416 or
			// 500 set by the server). The lone CRLF ends the HTTP header section.
			if(askDownloadResponse==null||requestMethod==NanoHTTPD.Method.HEAD||!(getStatus()==NanoHTTPD.Response.Status.OK||getStatus()==NanoHTTPD.Response.Status.PARTIAL_CONTENT)){
				pw.print("\r\n");
				pw.flush();
				isHandleOver=true;
				return;
			}
			// pending counts the bytes still owed to the client and only goes down.
			long pending = dataTotalSize;
			pw.print("Content-Length: " + pending + "\r\n");
			pw.print("\r\n");
			pw.flush();
			
			String result;
			byte[] bytes;
			Object[] obj;
			try {
				while (pending > 0){
					// Each call returns an array read as a result code at index 0, a chunk length
					// at index 1 and the chunk bytes at index 2. A null array, or a code of -1 or
					// 2, stops the transfer and leaves the loop.
					obj=dtConnection.DownloadRemote(getFilePath(),askDownloadResponse.getTransferId());
					if(obj==null){
						dtConnection.StopFileTransmissionLocal(getFilePath(), askDownloadResponse.getTransferId());
						break;
					}
					
					result=String.valueOf(obj[0]);
					
					if("-1".equals(result)){
						dtConnection.StopFileTransmissionLocal(getFilePath(), askDownloadResponse.getTransferId());
						break;
					}
					
					if("2".equals(result)){
						dtConnection.StopFileTransmissionLocal(getFilePath(), askDownloadResponse.getTransferId());
						break;
					}
					
					bytes = (byte[]) obj[2];
					if(bytes==null)
						break;
					int len=Integer.parseInt(String.valueOf(obj[1]));
					
					// Trims the last chunk so that no more than pending bytes are written. With
					// pending at 100 and 64-byte chunks, the first write is 64 and the second is
					// 36, which leaves pending at 0.
					int with = pending - len > 0 ? len : (int) pending;
					outputStream.write(bytes, 0, with);
					pending -= with;
					
					// A code of 1 ends the loop after its chunk has been written, even if pending
					// is still above zero.
					if("1".equals(result))
						break;
				}
				// True only when every promised byte went out; any early break leaves it false.
				isSentOver = pending <= 0;
			} catch (IOException e) {
				// A write failure, such as the client closing the socket, stops the remote
				// transfer here instead of leaving the loop's exception unhandled.
				stop();
			}
				
			// Runs after every loop exit, so the transfer is stopped even when all bytes were
			// sent.
			dtConnection.StopFileTransmissionLocal(getFilePath(), askDownloadResponse.getTransferId());
		}catch(Exception e){
			e.printStackTrace();
			if(null!=askDownloadResponse){
				stop();
				dtConnection.StopFileTransmissionLocal(getFilePath(), askDownloadResponse.getTransferId());
			}
		}
		// Reached after a normal finish and after a caught exception, so a caller polling
		// isHandleOver sees true once sending is over.
		isHandleOver=true;
		
	}
	
	/**
	 * Stops the transfer locally, then makes one more DownloadRemote call for the same id. Any
	 * exception is swallowed, so this cleanup cannot throw into the send path.
	 */
	private void stop(){
		try {
			dtConnection.StopFileTransmissionLocal(getFilePath(), askDownloadResponse.getTransferId());
			dtConnection.DownloadRemote(getFilePath(), askDownloadResponse.getTransferId());
		} catch (Exception e) {
		}
	}
	
	/**
	 * Plain holder for a slice of a byte array, given by an offset and a length.
	 */
	public static class StreamData {
		
		private byte[] data;
		
		private int offset;
		
		private int length;
		
		public StreamData(byte[] data, int offset, int length) {
			super();
			this.data = data;
			this.offset = offset;
			this.length = length;
		}

		public byte[] getData() {
			return data;
		}
		public int getOffset() {
			return offset;
		}
		public int getLength() {
			return length;
		}
		
	}
}
