/*
 * Encodes call arguments into one string: a plain argument becomes "String:" plus its trimmed
 * value in hex, an Object[] becomes "Array:" plus its hex-encoded elements joined by "#", and all
 * pieces are joined with ";".
 */
package com.zenvovex.http;

import com.zenvovex.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Action参数工具类
 *
 */
public class ActionArgUtils {

	/**
	 * 合并参数
	 * 
	 * @param args
	 * @return
	 */
	public static String mergeArgs(Object... args) {
		List<Object> arguments = new ArrayList<Object>();
		for (Object arg : args) {
			// Only reference arrays match Object[]; a primitive array such as int[] goes to the
			// String branch.
			if (arg instanceof Object[]) {
				Object[] arr = (Object[]) arg;
				List<String> hexArray = new ArrayList<String>();
				for (Object o : arr) {
					hexArray.add(StringUtils.encodeHex(StringUtils.trimToEmpty(o)));
				}
				arguments.add("Array:" + StringUtils.join(hexArray, "#"));
			} else {
				arguments.add("String:" + StringUtils.encodeHex(StringUtils.trimToEmpty(arg)));
			}
		}
		return StringUtils.join(arguments, ";");
	}

}
