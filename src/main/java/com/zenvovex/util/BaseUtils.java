package com.zenvovex.util;

import java.util.UUID;

public class BaseUtils {

	/**
	 * A random UUID as 32 hex digits, without hyphens.
	 */
	public static String createUUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
