package com.zenvovex.util;

import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.Iterator;

public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	public static String defaultString(String str, String defaultStr) {
		return str == null ? defaultStr : str;
	}

	/**
	 * null stays null; other objects give their toString().
	 */
	public static String toString(Object obj) {
		return obj == null ? null : obj.toString();
	}

	/**
	 * null gives ""; other objects give their trimmed toString().
	 */
	public static String trimToEmpty(Object obj) {
		return obj == null ? "" : obj.toString().trim();
	}

	public static String join(Collection<?> items, String separator) {
		StringBuilder sb = new StringBuilder();
		Iterator<?> it = items.iterator();
		while (it.hasNext()) {
			sb.append(it.next());
			if (it.hasNext()) {
				sb.append(separator);
			}
		}
		return sb.toString();
	}

	/**
	 * Lowercase hex of the UTF-8 bytes, two digits a byte: "a中" gives "61e4b8ad".
	 */
	public static String encodeHex(String str) {
		byte[] bytes;
		try {
			bytes = str.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return encodeHex(bytes);
	}

	/**
	 * Lowercase hex, two digits a byte.
	 */
	public static String encodeHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
		}
		return sb.toString();
	}
}
