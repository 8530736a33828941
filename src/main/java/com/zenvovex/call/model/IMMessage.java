package com.zenvovex.call.model;

/**
 * A push message from the IM WebSocket, filled by Gson. typeId is one of IMMessageType.
 */
public class IMMessage {

	private int typeId;

	public int getTypeId() {
		return typeId;
	}
}
