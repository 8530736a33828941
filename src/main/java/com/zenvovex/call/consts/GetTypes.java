/*
 * Integer codes for how a number is taken: 1 automatic, 2 manual.
 */
package com.zenvovex.call.consts;

public class GetTypes {
	/**
	 * 自动取号
	 */
	public static final int AUTO = 1;

	/**
	 * 手动取号
	 */
	public static final int HANDWORK = 2;
}
