/*
 * Hashes text with SHA-1 and hex-encodes the 20-byte digest through StringUtils.encodeHex; a null
 * text throws NullPointerException.
 */
package com.zenvovex.security;

import com.zenvovex.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHA1Encoder {

	/**
	 * SHA-1 of the UTF-8 text as 40 lowercase hex digits.
	 */
	public static String encode(String text) {
		try {
			return StringUtils.encodeHex(MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8")));
		} catch (NoSuchAlgorithmException e) {
			// Unchecked, since every Java platform must provide SHA-1 and UTF-8, so this is not
			// expected to happen.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
