/*
 * Builds and recognises salted password hashes. It delegates hashing to PasswordEncoder.crypt with
 * a fixed salt, detects the "$1$xcloud$" prefix, and strips it with replace, which removes every
 * occurrence rather than only the leading one.
 */
package com.priviren.xcloud.util;

public final class PasswordUtils {
	public static String			encryptionPassword(String password) {
		return password!=null?PasswordEncoder.crypt(password, "xcloud"):null;
	}
	public static boolean			isEncryptionPassword(String password) {
		return password!=null?password.startsWith("$1$xcloud$"):false;
	}
	public static String			getRealEncryptionPassword(String encryptionPassword) {
		return encryptionPassword==null?null:encryptionPassword.replace("$1$xcloud$", "");
	}
}
