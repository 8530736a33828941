/*
 * Keys for three on/off settings: message push, and ring or vibrate alerts on incoming messages.
 */
package com.zenvovex.call.consts;

public class MsgPushConsts {

	/**
	 * 是否启用消息推送
	 */
	public static final String MSG_PUSH_ENABLED = "msgPushEnabled";

	/**
	 * 当收到消息时，是否使用铃声提醒
	 */
	public static final String RING_ENABLED = "ringEnabled";

	/**
	 * 当收到消息时，是否使用振动提醒
	 */
	public static final String VIBRATE_ENABLED = "vibrateEnabled";

}
