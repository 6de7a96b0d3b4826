/*
 * Decodes bencoded data recursively from one byte stream. It uses a pushback stream to peek at the
 * byte that ends a list or dictionary. decodeStream replaces the stream field and always closes
 * the input afterward. Calls must not overlap, because they share that field.
 */
package com.priviren.xcloud.util;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * bencode解码（种子文件）：字典为Map（键为String），列表为List，整数为Long，字符串为byte[]
 */
public class BTDecoder {

	private PushbackInputStream in;

	/**
	 * 解码流中的顶层字典
	 */
	public Map decodeStream(InputStream inputStream) throws IOException {
		in = new PushbackInputStream(inputStream);
		try {
			Object value = decode();
			if (!(value instanceof Map)) {
				throw new IOException("not a bencoded dictionary");
			}
			return (Map) value;
		} finally {
			inputStream.close();
		}
	}

	private Object decode() throws IOException {
		int c = read();
		if (c == 'd') {
			Map<String, Object> map = new LinkedHashMap<String, Object>();
			// The byte read to test for 'e' is pushed back so the key's own decode sees it. For
			// example, d3:fooi1ee reads 3, unreads it, then decodes the key foo and the value 1.
			while ((c = read()) != 'e') {
				in.unread(c);
				Object key = decode();
				if (!(key instanceof byte[])) {
					throw new IOException("dictionary key is not a string");
				}
				// Keys become UTF-8 strings. A duplicate key keeps the last value, at the position
				// where the key first appeared.
				map.put(new String((byte[]) key, StandardCharsets.UTF_8), decode());
			}
			return map;
		} else if (c == 'l') {
			List<Object> list = new ArrayList<Object>();
			while ((c = read()) != 'e') {
				in.unread(c);
				list.add(decode());
			}
			return list;
		} else if (c == 'i') {
			return Long.parseLong(readUntil('e'));
		} else if (c >= '0' && c <= '9') {
			in.unread(c);
			// For a string such as 4:spam, the digits up to the colon give the length, then
			// exactly that many raw bytes are read. If the input ends early, read throws
			// EOFException.
			int length = Integer.parseInt(readUntil(':'));
			byte[] data = new byte[length];
			for (int i = 0; i < length; i++) {
				data[i] = (byte) read();
			}
			return data;
		}
		throw new IOException("unexpected bencode byte " + c);
	}

	private String readUntil(char end) throws IOException {
		StringBuilder builder = new StringBuilder();
		int c;
		while ((c = read()) != end) {
			builder.append((char) c);
		}
		return builder.toString();
	}

	private int read() throws IOException {
		int c = in.read();
		if (c == -1) {
			throw new EOFException();
		}
		return c;
	}
}
