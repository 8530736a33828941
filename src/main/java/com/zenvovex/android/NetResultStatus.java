/*
 * Integer result codes, -1 for error and 1 for success.
 */
package com.zenvovex.android;

public class NetResultStatus {

	public static final int ERROR=-1;
	
	public static final int SUCCESS=1;
}
