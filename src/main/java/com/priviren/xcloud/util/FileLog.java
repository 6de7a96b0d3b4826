/*
 * Appends one timestamped line per call to a fixed file at the storage root, opening and closing
 * the file each time. The method is synchronized, so lines from concurrent callers in this process
 * do not interleave.
 */
package com.priviren.xcloud.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 把日志追加写入存储卡上的日志文件
 */
public class FileLog {

	private static final String LOG_FILE_NAME = "xcloud_log.txt";

	public static synchronized void d(String tag, String msg) {
		File file = FileUtil.createFileIfNotExist(FileUtil.getSDCardPath() + File.separator + LOG_FILE_NAME);
		FileWriter writer = null;
		try {
			writer = new FileWriter(file, true);
			writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()) + " " + tag + ": " + msg + "\n");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
