/*
 * Static helpers for storage checks, path splitting and formatting, name validation, deletion,
 * copying, whole-file reads and writes, and size formatting. Most I/O helpers catch IOException,
 * print it, and report failure through their return value instead of throwing.
 */
package com.priviren.xcloud.util;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

/**
 * 文件及路径工具
 */
public class FileUtil {

	/** Characters a file name may not hold. */
	private static final String INVALID_NAME_CHARS = "\\/:*?\"<>|";

	public static String getSDCardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public static boolean isExistSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 存储卡已挂载且可写
	 */
	public static boolean isAvaiableSDCard() {
		return isExistSDCard() && new File(getSDCardPath()).canWrite();
	}

	/**
	 * 存储卡可用空间（字节）
	 */
	public static long getSDCardAvailableSize() {
		return new File(getSDCardPath()).getUsableSpace();
	}

	public static boolean isAvaiableSpace(long size) {
		// The comparison is strict, so exactly size bytes free still counts as not enough.
		return getSDCardAvailableSize() > size;
	}

	/**
	 * 以"\"为分隔符格式化路径
	 */
	public static String formatFilePath(String path) {
		return formatFilePath(path, "\\");
	}

	/**
	 * Both "/" and "\" become sep, repeated separators collapse to one and a trailing one goes
	 * (a path that is only a separator stays). For example "a//b\c/" with "/" gives "a/b/c".
	 */
	public static String formatFilePath(String path, String sep) {
		if (TextUtils.isEmpty(path)) {
			return path;
		}
		// Backslashes in sep are doubled because replaceAll reads a lone backslash as an escape.
		// For example, "a//b\c" with "\" gives "a\b\c".
		String result = path.replaceAll("[\\\\/]+", sep.replace("\\", "\\\\"));
		// At most one trailing separator can remain here, since runs were collapsed above.
		if (result.length() > sep.length() && result.endsWith(sep)) {
			result = result.substring(0, result.length() - sep.length());
		}
		return result;
	}

	/**
	 * 路径最后一个分隔符（"/" 或 "\"）之后的部分
	 */
	public static String getFileName(String path) {
		if (path == null) {
			return null;
		}
		// With no separator, lastSeparator gives -1 and the whole path comes back; a path ending
		// in a separator gives "".
		return path.substring(lastSeparator(path) + 1);
	}

	/**
	 * 父目录路径，不带结尾分隔符；没有分隔符时为""
	 */
	public static String getCatalogPath(String path) {
		if (path == null) {
			return null;
		}
		int index = lastSeparator(path);
		return index < 0 ? "" : path.substring(0, index);
	}

	private static int lastSeparator(String path) {
		// Takes whichever separator kind comes last, so "a/b\c" splits at the backslash.
		return Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
	}

	public static boolean isValidFileName(String fileName) {
		if (TextUtils.isEmpty(fileName) || fileName.trim().length() == 0 || fileName.length() > 255) {
			return false;
		}
		for (char c : fileName.toCharArray()) {
			// Control characters below space are rejected along with the listed reserved
			// characters; the 255 limit counts chars, not bytes.
			if (INVALID_NAME_CHARS.indexOf(c) >= 0 || c < ' ') {
				return false;
			}
		}
		return true;
	}

	public static boolean deleteFileByPath(String path) {
		if (TextUtils.isEmpty(path)) {
			return false;
		}
		File file = new File(path);
		// A missing file and a failed delete both give false, so the caller cannot tell the two
		// apart.
		return file.exists() && file.delete();
	}

	/**
	 * 删除目录下的所有文件及子目录（目录本身保留）
	 */
	public static boolean delAllFile(String path) {
		File dir = new File(path);
		if (!dir.exists() || !dir.isDirectory()) {
			return false;
		}
		boolean result = true;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					// Subdirectories are emptied first because File.delete fails on a non-empty
					// directory. Any one failure makes the result false, but the loop still tries
					// every other entry.
					result &= delAllFile(file.getAbsolutePath());
				}
				result &= file.delete();
			}
		}
		return result;
	}

	/**
	 * 文件不存在时创建文件（连同其父目录）
	 */
	public static File createFileIfNotExist(String path) {
		File file = new File(path);
		try {
			if (!file.exists()) {
				File parent = file.getParentFile();
				if (parent != null && !parent.exists()) {
					// If the parent or file cannot be created, the error is only printed and the
					// File is returned anyway, so callers must check exists().
					parent.mkdirs();
				}
				file.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	public static boolean copyFile(String srcPath, String destPath, boolean isOverWrite) {
		File src = new File(srcPath);
		File dest = new File(destPath);
		// Returns false without touching anything when the source is not a regular file, or when
		// the target exists and overwrite is off.
		if (!src.isFile() || (dest.exists() && !isOverWrite)) {
			return false;
		}
		File parent = dest.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(dest);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();
			// If the copy fails partway, the method returns false and the partly written
			// destination stays on disk.
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(in);
			close(out);
		}
	}

	/**
	 * 读出整个文件；文件不存在或读取失败时返回空数组
	 */
	public static byte[] readSimpleDataFromFile(String path) {
		File file = new File(path);
		if (!file.isFile()) {
			return new byte[0];
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			// The buffer is sized from the length seen now. If the file ends early, the loop stops
			// at -1 and the rest of the array stays zero.
			byte[] data = new byte[(int) file.length()];
			int offset = 0;
			int len;
			while (offset < data.length && (len = in.read(data, offset, data.length - offset)) != -1) {
				offset += len;
			}
			return data;
		} catch (IOException e) {
			e.printStackTrace();
			return new byte[0];
		} finally {
			close(in);
		}
	}

	/**
	 * 覆盖写入整个文件
	 */
	public static boolean writeSimpleDataToFile(String path, byte[] data) {
		// Creating the file first makes any missing parent directories; FileOutputStream then
		// truncates whatever the file held.
		createFileIfNotExist(path);
		OutputStream out = null;
		try {
			out = new FileOutputStream(path);
			out.write(data);
			out.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(out);
		}
	}

	/**
	 * 格式化文件大小，如 "512B"、"1.5KB"、"2.0MB"、"3.2GB"
	 */
	public static String formateFileSizeUnit(long size, int decimals) {
		StringBuilder pattern = new StringBuilder("0");
		if (decimals > 0) {
			pattern.append('.');
			for (int i = 0; i < decimals; i++) {
				pattern.append('0');
			}
		}
		DecimalFormat format = new DecimalFormat(pattern.toString());
		// Sizes under 1024 skip the decimal pattern; for example, 512 gives "512B" whatever
		// decimals is.
		if (size < 1024) {
			return size + "B";
		}
		String[] units = { "KB", "MB", "GB", "TB" };
		double value = size;
		int unit = -1;
		// Divides until the value is under 1024 or the unit reaches TB. For example, 1536 with 1
		// decimal divides once to 1.5 and gives "1.5KB".
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		return format.format(value) + units[unit];
	}

	/**
	 * Lets the stream helpers close in their finally blocks without a failed close escaping; the
	 * error is printed instead.
	 */
	private static void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
