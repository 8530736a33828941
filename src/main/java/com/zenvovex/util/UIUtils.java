package com.zenvovex.util;

public class UIUtils {

	private static final long MIN_CLICK_INTERVAL = 500;

	private static long lastClickTime = 0;

	/**
	 * false for a click that comes within 500 ms of the last accepted one (a double click).
	 */
	public static synchronized boolean isNormalClick() {
		long now = System.currentTimeMillis();
		if (now - lastClickTime < MIN_CLICK_INTERVAL) {
			return false;
		}
		lastClickTime = now;
		return true;
	}
}
