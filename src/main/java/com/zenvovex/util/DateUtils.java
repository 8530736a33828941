package com.zenvovex.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

	/**
	 * The current time as a timestamp, yyyyMMddHHmmss.
	 */
	public static String getTimeString() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}
}
