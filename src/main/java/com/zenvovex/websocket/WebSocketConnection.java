/*
 * Wraps a Java-WebSocket client and re-posts each of its events to the main thread, where a
 * WebSocketConnectionHandler receives them. connect parses the URI, adds the Cookie header if
 * setCookie ran before, and starts the connection without waiting for it. Library close codes are
 * turned into the small CLOSE_* set, and errors are reported only through the close that follows.
 */
package com.zenvovex.websocket;

import android.os.Handler;
import android.os.Looper;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;

/**
 * WebSocket连接，基于Java-WebSocket的WebSocketClient
 */
public class WebSocketConnection {
	// close codes passed to WebSocketConnectionHandler.onClose
	public static final int CLOSE_NORMAL = 1;
	/**
	 * Reported when the connection closes before it ever opened, whatever the close code.
	 */
	public static final int CLOSE_CANNOT_CONNECT = 2;
	public static final int CLOSE_CONNECTION_LOST = 3;
	public static final int CLOSE_OTHER = 6;

	/**
	 * Bound to the main looper, so every handler callback runs on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private WebSocketClient client;
	/**
	 * Sent only by connect calls made after it is set.
	 */
	private String cookie;

	public void setCookie(String cookie) {
		this.cookie = cookie;
	}

	public void connect(String wsUri, final WebSocketConnectionHandler wsHandler) throws WebSocketException {
		URI uri;
		try {
			uri = new URI(wsUri);
		} catch (URISyntaxException e) {
			throw new WebSocketException("invalid WebSocket URI " + wsUri, e);
		}
		client = new WebSocketClient(uri) {
			// One flag for each client, since connect builds a new client each time.
			private boolean opened;

			@Override
			public void onOpen(ServerHandshake handshake) {
				opened = true;
				handler.post(new Runnable() {
					@Override
					public void run() {
						wsHandler.onOpen();
					}
				});
			}

			@Override
			public void onMessage(final String message) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						wsHandler.onTextMessage(message);
					}
				});
			}

			@Override
			public void onMessage(ByteBuffer bytes) {
				// Copies the remaining bytes into its own array so the posted runnable no longer
				// depends on the buffer's position or contents.
				final byte[] payload = new byte[bytes.remaining()];
				bytes.get(payload);
				handler.post(new Runnable() {
					@Override
					public void run() {
						wsHandler.onBinaryMessage(payload);
					}
				});
			}

			@Override
			public void onClose(int code, final String reason, boolean remote) {
				final int closeCode;
				// Example: code 1000 after opening gives CLOSE_NORMAL, 1006 gives
				// CLOSE_CONNECTION_LOST, 1001 gives CLOSE_OTHER; any code before onOpen gives
				// CLOSE_CANNOT_CONNECT.
				if (!opened) {
					closeCode = CLOSE_CANNOT_CONNECT;
				} else if (code == CloseFrame.NORMAL) {
					closeCode = CLOSE_NORMAL;
				} else if (code == CloseFrame.ABNORMAL_CLOSE) {
					closeCode = CLOSE_CONNECTION_LOST;
				} else {
					closeCode = CLOSE_OTHER;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						wsHandler.onClose(closeCode, reason);
					}
				});
			}

			@Override
			public void onError(Exception ex) {
				// the close that follows reports it
			}
		};
		if (cookie != null) {
			client.addHeader("Cookie", cookie);
		}
		// Starts the connection on the library's own thread and returns at once; success or
		// failure arrives later through onOpen or onClose.
		client.connect();
	}

	public boolean isConnected() {
		// False before connect and after the socket closes.
		return client != null && client.isOpen();
	}

	public void disconnect() {
		if (client != null) {
			client.close();
		}
	}
}
