package com.zenvovex.util;

import java.text.DecimalFormat;

public class FormatUtils {

	/**
	 * Formats a number with a DecimalFormat pattern, e.g. 3.0 with "#" gives "3". A null pattern
	 * uses DecimalFormat's default one.
	 */
	public static String formatNumber(Object number, String pattern) {
		DecimalFormat format = pattern == null ? new DecimalFormat() : new DecimalFormat(pattern);
		return format.format(number);
	}
}
