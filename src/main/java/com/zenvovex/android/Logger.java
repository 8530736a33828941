/*
 * Writes info and error messages to the Android log, using the tag that UIApplication's instance
 * provides.
 */
package com.zenvovex.android;

import android.util.Log;

public class Logger {
	
	public static void info(String msg){
		Log.i(UIApplication.getInstance().getLogTag(), msg==null?"null":msg);
	}
	public static void error(Throwable ex){
		Log.e(UIApplication.getInstance().getLogTag(), "错误",ex);
	}
}
