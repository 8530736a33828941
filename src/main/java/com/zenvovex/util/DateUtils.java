package com.zenvovex.util;

import com.zenvovex.base.DateTime;

public class DateUtils {

	/**
	 * The current time as a timestamp (DateTime.getTimeString).
	 */
	public static String getTimeString() {
		return new DateTime().getTimeString();
	}
}
