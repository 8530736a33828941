package com.zenvovex.call.person;

import android.content.Intent;

import com.zenvovex.call.CallApplication;
import com.zenvovex.call.consts.IMMessageType;
import com.zenvovex.call.model.IMMessage;

public class PersonApplication extends CallApplication {
	/**
	 * 后台的应用标识
	 */
	public static final String APP_NO = "CALL01";

	/**
	 * Turns an incoming IM message into local broadcasts. intent1 (BADGE_CHANGE) updates badge
	 * counts and intent2 refreshes a list. The "target" extra is a comma-separated list of list
	 * names, e.g. "line,using" names two lists. Types with no case send nothing and play no
	 * notification.
	 */
	@Override
	public void processIMMessage(IMMessage msg) {
		// Both intents are built up front; cases that only refresh a list never send intent1.
		Intent intent1 = new Intent();
		Intent intent2 = new Intent();

		switch (msg.getTypeId()) {
		// CALL_NUM, CALL_BOOKING and MSG share the same handling: a message badge update with no
		// target, then a refresh of the unread list.
		case IMMessageType.CALL_NUM:
			intent1.setAction("BADGE_CHANGE");
			intent1.putExtra("action", "updateMsgBadge");
			sendBroadcast(intent1);

			intent2.setAction("MSG_CHANGE");
			intent2.putExtra("action", "refresh");
			intent2.putExtra("target", "unread");
			sendBroadcast(intent2);

			playNotifys();
			break;
		// The target names both the line and the using lists, so both are refreshed together.
		case IMMessageType.USE_NUM:
			intent1.setAction("BADGE_CHANGE");
			intent1.putExtra("action", "updateLineBadge");
			intent1.putExtra("target", "line,using");
			sendBroadcast(intent1);

			intent2.setAction("LINE_CHANGE");
			intent2.putExtra("action", "refresh");
			intent2.putExtra("target", "line,using");
			sendBroadcast(intent2);

			playNotifys();
			break;
		case IMMessageType.END_NUM:
			intent1.setAction("BADGE_CHANGE");
			intent1.putExtra("action", "updateLineBadge");
			intent1.putExtra("target", "using");
			sendBroadcast(intent1);

			intent2.setAction("LINE_CHANGE");
			intent2.putExtra("action", "refresh");
			intent2.putExtra("target", "using");
			sendBroadcast(intent2);

			playNotifys();
			break;
		case IMMessageType.FORFEIT_NUM:
			intent1.setAction("BADGE_CHANGE");
			intent1.putExtra("action", "updateLineBadge");
			intent1.putExtra("target", "line");
			sendBroadcast(intent1);

			intent2.setAction("LINE_CHANGE");
			intent2.putExtra("action", "refresh");
			intent2.putExtra("target", "line");
			sendBroadcast(intent2);

			playNotifys();
			break;
		// A line status change refreshes only the line list and leaves badge counts as they are.
		case IMMessageType.LINE_CHANGE:
			intent2.setAction("LINE_CHANGE");
			intent2.putExtra("action", "refresh");
			intent2.putExtra("target", "line");
			sendBroadcast(intent2);

			playNotifys();
			break;
		// A booking change refreshes only the waiting list and leaves badge counts as they are.
		case IMMessageType.BOOKING_CHANGE:
			intent2.setAction("BOOKING_CHANGE");
			intent2.putExtra("action", "refresh");
			intent2.putExtra("target", "waiting");
			sendBroadcast(intent2);

			playNotifys();
			break;
		case IMMessageType.CALL_BOOKING:
			intent1.setAction("BADGE_CHANGE");
			intent1.putExtra("action", "updateMsgBadge");
			sendBroadcast(intent1);

			intent2.setAction("MSG_CHANGE");
			intent2.putExtra("action", "refresh");
			intent2.putExtra("target", "unread");
			sendBroadcast(intent2);

			playNotifys();
			break;
		case IMMessageType.USE_BOOKING:
			intent1.setAction("BADGE_CHANGE");
			intent1.putExtra("action", "updateBookingBadge");
			intent1.putExtra("target", "waiting,using");
			sendBroadcast(intent1);

			intent2.setAction("BOOKING_CHANGE");
			intent2.putExtra("action", "refresh");
			intent2.putExtra("target", "waiting,using");
			sendBroadcast(intent2);

			playNotifys();
			break;
		case IMMessageType.END_BOOKING:
			intent1.setAction("BADGE_CHANGE");
			intent1.putExtra("action", "updateBookingBadge");
			intent1.putExtra("target", "using");
			sendBroadcast(intent1);

			intent2.setAction("BOOKING_CHANGE");
			intent2.putExtra("action", "refresh");
			intent2.putExtra("target", "using");
			sendBroadcast(intent2);

			playNotifys();
			break;
		case IMMessageType.FORFEIT_BOOKING:
			intent1.setAction("BADGE_CHANGE");
			intent1.putExtra("action", "updateBookingBadge");
			intent1.putExtra("target", "waiting");
			sendBroadcast(intent1);

			intent2.setAction("BOOKING_CHANGE");
			intent2.putExtra("action", "refresh");
			intent2.putExtra("target", "waiting");
			sendBroadcast(intent2);

			playNotifys();
			break;
		case IMMessageType.MSG:
			intent1.setAction("BADGE_CHANGE");
			intent1.putExtra("action", "updateMsgBadge");
			sendBroadcast(intent1);

			intent2.setAction("MSG_CHANGE");
			intent2.putExtra("action", "refresh");
			intent2.putExtra("target", "unread");
			sendBroadcast(intent2);

			playNotifys();
			break;
		default:
			break;
		}
	}
}
