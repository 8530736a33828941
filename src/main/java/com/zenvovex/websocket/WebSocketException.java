/*
 * Checked exception for WebSocket setup failures, keeping the cause.
 */
package com.zenvovex.websocket;

public class WebSocketException extends Exception {

	public WebSocketException(String message, Throwable cause) {
		super(message, cause);
	}
}
