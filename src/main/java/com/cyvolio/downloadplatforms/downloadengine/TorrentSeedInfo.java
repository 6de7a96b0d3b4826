package com.cyvolio.downloadplatforms.downloadengine;

/** One file listed in a torrent seed: its name, full path, size and index. */
public class TorrentSeedInfo {

	private final String fileName;
	private final String fullPath;
	private final long fileSize;
	private final int fileIndex;

	public TorrentSeedInfo(String fileName, String fullPath, long fileSize, int fileIndex) {
		this.fileName = fileName;
		this.fullPath = fullPath;
		this.fileSize = fileSize;
		this.fileIndex = fileIndex;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFullPath() {
		return fullPath;
	}

	public long getFileSize() {
		return fileSize;
	}

	public int getFileIndex() {
		return fileIndex;
	}
}
