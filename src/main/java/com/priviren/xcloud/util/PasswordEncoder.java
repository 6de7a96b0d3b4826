package com.priviren.xcloud.util;

import org.apache.commons.codec.digest.Md5Crypt;

import java.nio.charset.StandardCharsets;

/**
 * MD5-crypt密码编码，结果形如 "$1$salt$hash"
 */
public class PasswordEncoder {

	public static String crypt(String password, String salt) {
		return Md5Crypt.md5Crypt(password.getBytes(StandardCharsets.UTF_8), "$1$" + salt);
	}
}
