/*
 * Holds the folder paths as mutable static strings built from one root. The static block fills
 * them from the default root when the class loads. Each setRootSavePath call rebuilds all of them,
 * so a path copied before a later call keeps the old root. The suffix arrays are fixed lower-case
 * lists that no method here changes.
 */
package com.priviren.xcloud.constant;

/**
 * Local folders (relative to the SD card, each starting with "/") under one root save path, and
 * the lower-case file suffixes of each file kind.
 */
public class FileConstant {

	/**
	 * The default root, replaced on each setRootSavePath call.
	 */
	private static String rootSavePath = "/xcloud";

	public static String FILE_PHOTO_SAVE_PATH;
	public static String FILE_AUDIO_SAVE_PATH;
	public static String FILE_VIDEO_SAVE_PATH;
	public static String FILE_DOCUMENT_SAVE_PATH;
	public static String FILE_OTHER_SAVE_PATH;
	public static String FILE_CACHE_PATH;
	public static String FILE_CACHE_ALBUM_PATH;
	public static String FILE_RESOURCE_PATH;
	public static String FILE_CRASH_PATH;
	public static String ONLINE_IMG_PREVIEW_CACHE_PATH;
	public static String ONLINE_DOC_PREVIEW_CACHE_PATH;

	static {
		// Fills every path before any code can read it. The arrays initialised below do not depend
		// on this call.
		setRootSavePath(rootSavePath);
	}

	public static final String[] SUFFIXS_IMAGE = { "jpg", "jpeg", "png", "gif", "bmp", "webp" };
	public static final String[] SUFFIXS_AUDIO = { "mp3", "wav", "wma", "aac", "amr", "ogg", "flac", "m4a", "ape" };
	public static final String[] SUFFIXS_VIDEO = { "mp4", "3gp", "avi", "rmvb", "rm", "mkv", "mov", "wmv", "flv", "mpg", "mpeg", "ts", "m4v" };
	public static final String[] SUFFIXS_EXCEL = { "xls", "xlsx" };
	public static final String[] SUFFIXS_WORD = { "doc", "docx" };
	public static final String[] SUFFIXS_PDF = { "pdf" };
	public static final String[] SUFFIXS_PPT = { "ppt", "pptx" };
	public static final String[] SUFFIXS_TXT = { "txt" };
	/**
	 * Merges the excel, word, pdf, ppt and txt lists in that order. It is a separate array, so
	 * editing one of those lists leaves this one as it was.
	 */
	public static final String[] SUFFIXS_DOCUMENT = { "xls", "xlsx", "doc", "docx", "pdf", "ppt", "pptx", "txt" };
	public static final String[] SUFFIXS_ZIP = { "zip", "rar", "7z", "tar", "gz" };
	public static final String[] SUFFIXS_TORRENT = { "torrent" };
	public static final String[] INSTALLPACKAGE_SUFFIXS = { "apk" };

	/**
	 * Rebuilds every folder path under the given root, e.g. "/newifiJd" gives "/newifiJd/cache".
	 */
	public static void setRootSavePath(String rootPath) {
		// No separator is added or removed, so the root should start with '/' and have none at its
		// end. For example, "/a" gives "/a/photo".
		rootSavePath = rootPath;
		FILE_PHOTO_SAVE_PATH = rootPath + "/photo";
		FILE_AUDIO_SAVE_PATH = rootPath + "/audio";
		FILE_VIDEO_SAVE_PATH = rootPath + "/video";
		FILE_DOCUMENT_SAVE_PATH = rootPath + "/document";
		FILE_OTHER_SAVE_PATH = rootPath + "/other";
		FILE_CACHE_PATH = rootPath + "/cache";
		// This folder and the two preview folders sit inside the cache folder, so they lie under
		// FILE_CACHE_PATH.
		FILE_CACHE_ALBUM_PATH = rootPath + "/cache/album";
		FILE_RESOURCE_PATH = rootPath + "/resource";
		FILE_CRASH_PATH = rootPath + "/crash";
		ONLINE_IMG_PREVIEW_CACHE_PATH = rootPath + "/cache/preview_img";
		ONLINE_DOC_PREVIEW_CACHE_PATH = rootPath + "/cache/preview_doc";
	}
}
