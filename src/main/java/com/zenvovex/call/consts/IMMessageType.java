/*
 * Integer type codes carried by IM messages and matched against IMMessage.getTypeId() in
 * PersonApplication.processIMMessage. ERROR is the only negative code, and connection and
 * plain-message kinds sit below 100. Queue-number events step by 100 from 100 to 600, line and
 * booking changes use 900 and 950, and booking events step by 100 from 1100 to 1400.
 */
package com.zenvovex.call.consts;

public class IMMessageType {
	/**
	 * 错误提示
	 */
	public static final int ERROR = -1;

	/**
	 * 连接成功
	 */
	public static final int CONNECTED = 0;

	/**
	 * 系统消息
	 */
	public static final int SYSTEM = 1;

	/**
	 * 消息
	 */
	public static final int MSG = 2;

	/**
	 * 取号
	 */
	public static final int GET_NUM = 100;

	/**
	 * 叫号
	 */
	public static final int CALL_NUM = 200;

	/**
	 * 用号
	 */
	public static final int USE_NUM = 300;

	/**
	 * 结束排队
	 */
	public static final int END_NUM = 400;

	/**
	 * 放弃排队
	 */
	public static final int FORFEIT_NUM = 500;

	/**
	 * 服务员叫号
	 */
	public static final int CALL_SERVICE = 600;

	/**
	 * 线路状态变化
	 */
	public static final int LINE_CHANGE = 900;

	/**
	 * 预约变化（增加或取消）
	 */
	public static final int BOOKING_CHANGE = 950;

	/**
	 * 企业呼叫
	 */
	public static final int CALL_BOOKING = 1100;

	/**
	 * 用约
	 */
	public static final int USE_BOOKING = 1200;

	/**
	 * 结束用约
	 */
	public static final int END_BOOKING = 1300;

	/**
	 * 放弃用约
	 */
	public static final int FORFEIT_BOOKING = 1400;
}
