package com.zenvovex.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtils {

	/**
	 * The first match of regex in str, or null.
	 */
	public static String find(String str, String regex) {
		Matcher matcher = Pattern.compile(regex).matcher(str);
		return matcher.find() ? matcher.group() : null;
	}

	/**
	 * true when str contains a double-byte (non-Latin-1) character.
	 */
	public static boolean isDoubleByteChar(String str) {
		return Pattern.compile("[^\\x00-\\xff]").matcher(str).find();
	}

	/**
	 * true when the whole of str matches regex, e.g. "[0-9]{11}" for an 11-digit mobile number.
	 */
	public static boolean isString(String str, String regex) {
		return Pattern.compile(regex).matcher(str).matches();
	}
}
