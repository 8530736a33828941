package com.zenvovex.http;

/**
 * 请求结果类型枚举
 * 
 *
 */
public class ActionResultStatus {

	/**
	 * 异常错误
	 */
	public final static int ERROR = -1;

	/**
	 * 成功返回
	 */
	public final static int SUCCESS = 1;

	/**
	 * 标准返回
	 */
	public final static int RESULT = 10;

	/**
	 * 文本返回
	 */
	public final static int TEXT = 20;

	/**
	 * 数据流返回
	 */
	public final static int STREAM = 30;

}
