/*
 * Default no-op callbacks; subclasses override only the events they handle.
 */
package com.zenvovex.websocket;

/**
 * WebSocket事件处理器，事件都在主线程回调
 */
public class WebSocketConnectionHandler {

	public void onOpen() {
	}

	public void onClose(int code, String reason) {
	}

	public void onTextMessage(String payload) {
	}

	public void onRawTextMessage(byte[] payload) {
	}

	public void onBinaryMessage(byte[] payload) {
	}
}
