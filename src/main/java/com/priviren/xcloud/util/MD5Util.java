package com.priviren.xcloud.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件MD5（小写十六进制）
 */
public class MD5Util {

	public static String getFileMD5String(String filePath) {
		return getFileMD5String(new File(filePath));
	}

	/**
	 * 读取失败时返回""
	 */
	public static String getFileMD5String(File file) {
		InputStream in = null;
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				messageDigest.update(buffer, 0, len);
			}
			StringBuilder builder = new StringBuilder();
			for (byte b : messageDigest.digest()) {
				builder.append(String.format("%02x", b));
			}
			return builder.toString();
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 整个文件的MD5
	 */
	public static String getFileMD5WholeString(File file) {
		return getFileMD5String(file);
	}
}
