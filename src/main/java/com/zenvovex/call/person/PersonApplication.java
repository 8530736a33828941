/*
 * Maps each IM message type the person app handles to local broadcasts plus a notification sound.
 * processIMMessage switches on the message's type id. Nine handled types send a BADGE_CHANGE
 * intent and then a refresh intent on MSG_CHANGE, LINE_CHANGE or BOOKING_CHANGE. LINE_CHANGE and
 * BOOKING_CHANGE skip the badge intent. Every handled type ends with playNotifys() from
 * CallApplication. Wherever the badge intent carries a "target", it is the same string as the
 * refresh intent's target, so a badge and the list it counts are always named together.
 */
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
	 * Turns an incoming IM message into local broadcasts. badgeIntent (BADGE_CHANGE) updates badge
	 * counts and refreshIntent refreshes a list. The "target" extra is a comma-separated list of list
	 * names, e.g. "line,using" names two lists. Types with no case send nothing and play no
	 * notification.
	 */
	@Override
	public void processIMMessage(IMMessage msg) {
		// Both intents are built up front; cases that only refresh a list never send badgeIntent.
		Intent badgeIntent = new Intent();
		Intent refreshIntent = new Intent();

		switch (msg.getTypeId()) {
		// CALL_NUM, CALL_BOOKING and MSG are handled identically: the message badge update carries
		// no target, and the unread list is refreshed.
		case IMMessageType.CALL_NUM:
			badgeIntent.setAction("BADGE_CHANGE");
			badgeIntent.putExtra("action", "updateMsgBadge");
			sendBroadcast(badgeIntent);

			refreshIntent.setAction("MSG_CHANGE");
			refreshIntent.putExtra("action", "refresh");
			refreshIntent.putExtra("target", "unread");
			sendBroadcast(refreshIntent);

			playNotifys();
			break;
		// Number events pick their lists as follows: USE_NUM names both "line" and "using",
		// END_NUM only "using", and FORFEIT_NUM only "line".
		case IMMessageType.USE_NUM:
			badgeIntent.setAction("BADGE_CHANGE");
			badgeIntent.putExtra("action", "updateLineBadge");
			badgeIntent.putExtra("target", "line,using");
			sendBroadcast(badgeIntent);

			refreshIntent.setAction("LINE_CHANGE");
			refreshIntent.putExtra("action", "refresh");
			refreshIntent.putExtra("target", "line,using");
			sendBroadcast(refreshIntent);

			playNotifys();
			break;
		case IMMessageType.END_NUM:
			badgeIntent.setAction("BADGE_CHANGE");
			badgeIntent.putExtra("action", "updateLineBadge");
			badgeIntent.putExtra("target", "using");
			sendBroadcast(badgeIntent);

			refreshIntent.setAction("LINE_CHANGE");
			refreshIntent.putExtra("action", "refresh");
			refreshIntent.putExtra("target", "using");
			sendBroadcast(refreshIntent);

			playNotifys();
			break;
		case IMMessageType.FORFEIT_NUM:
			badgeIntent.setAction("BADGE_CHANGE");
			badgeIntent.putExtra("action", "updateLineBadge");
			badgeIntent.putExtra("target", "line");
			sendBroadcast(badgeIntent);

			refreshIntent.setAction("LINE_CHANGE");
			refreshIntent.putExtra("action", "refresh");
			refreshIntent.putExtra("target", "line");
			sendBroadcast(refreshIntent);

			playNotifys();
			break;
		// A line status change refreshes the line list without sending any badge intent.
		case IMMessageType.LINE_CHANGE:
			refreshIntent.setAction("LINE_CHANGE");
			refreshIntent.putExtra("action", "refresh");
			refreshIntent.putExtra("target", "line");
			sendBroadcast(refreshIntent);

			playNotifys();
			break;
		// A booking change likewise refreshes only the waiting list, with no badge intent.
		case IMMessageType.BOOKING_CHANGE:
			refreshIntent.setAction("BOOKING_CHANGE");
			refreshIntent.putExtra("action", "refresh");
			refreshIntent.putExtra("target", "waiting");
			sendBroadcast(refreshIntent);

			playNotifys();
			break;
		case IMMessageType.CALL_BOOKING:
			badgeIntent.setAction("BADGE_CHANGE");
			badgeIntent.putExtra("action", "updateMsgBadge");
			sendBroadcast(badgeIntent);

			refreshIntent.setAction("MSG_CHANGE");
			refreshIntent.putExtra("action", "refresh");
			refreshIntent.putExtra("target", "unread");
			sendBroadcast(refreshIntent);

			playNotifys();
			break;
		// Booking events mirror the number events with "waiting" in place of "line": use names
		// waiting and using, end only using, and forfeit only waiting.
		case IMMessageType.USE_BOOKING:
			badgeIntent.setAction("BADGE_CHANGE");
			badgeIntent.putExtra("action", "updateBookingBadge");
			badgeIntent.putExtra("target", "waiting,using");
			sendBroadcast(badgeIntent);

			refreshIntent.setAction("BOOKING_CHANGE");
			refreshIntent.putExtra("action", "refresh");
			refreshIntent.putExtra("target", "waiting,using");
			sendBroadcast(refreshIntent);

			playNotifys();
			break;
		case IMMessageType.END_BOOKING:
			badgeIntent.setAction("BADGE_CHANGE");
			badgeIntent.putExtra("action", "updateBookingBadge");
			badgeIntent.putExtra("target", "using");
			sendBroadcast(badgeIntent);

			refreshIntent.setAction("BOOKING_CHANGE");
			refreshIntent.putExtra("action", "refresh");
			refreshIntent.putExtra("target", "using");
			sendBroadcast(refreshIntent);

			playNotifys();
			break;
		case IMMessageType.FORFEIT_BOOKING:
			badgeIntent.setAction("BADGE_CHANGE");
			badgeIntent.putExtra("action", "updateBookingBadge");
			badgeIntent.putExtra("target", "waiting");
			sendBroadcast(badgeIntent);

			refreshIntent.setAction("BOOKING_CHANGE");
			refreshIntent.putExtra("action", "refresh");
			refreshIntent.putExtra("target", "waiting");
			sendBroadcast(refreshIntent);

			playNotifys();
			break;
		case IMMessageType.MSG:
			badgeIntent.setAction("BADGE_CHANGE");
			badgeIntent.putExtra("action", "updateMsgBadge");
			sendBroadcast(badgeIntent);

			refreshIntent.setAction("MSG_CHANGE");
			refreshIntent.putExtra("action", "refresh");
			refreshIntent.putExtra("target", "unread");
			sendBroadcast(refreshIntent);

			playNotifys();
			break;
		// GET_NUM, CALL_SERVICE, SYSTEM, CONNECTED and ERROR all land here.
		default:
			break;
		}
	}
}
