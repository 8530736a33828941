package com.zenvovex.consts;

/**
 * 配置常量
 *
 */
public class PrefsConst {

	/**
	 * 默认偏好配置文件名称
	 */
	public static final String DEFAULT_PREFS_NAME = "_FSR_DEFAULT_PREFS";

}
