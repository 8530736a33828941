// Server stand-in for the app's company server (which cannot be had): HTTP actions on
// http://127.0.0.1:18765/call, sessions by cookie, the WebSocket push on port 18766, the /pub pages,
// images, package downloads, company QR codes and a small company-side door. Start it with main()
// or, in tests, ServerStandIn.start() / reset() / stop(). State lives in State, seeded from stubs/data.json.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.exceptions.InvalidDataException;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.ServerHandshakeBuilder;
import org.java_websocket.server.WebSocketServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class ServerStandIn {

	public static final String HOST = "127.0.0.1";
	public static final int PORT = 18765;
	public static final int WS_PORT = 18766;
	public static final String CONTEXT = "/call";
	public static final String BASE = "http://" + HOST + ":" + PORT + CONTEXT;

	private static final String COOKIE = "JSESSIONID";
	private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	private static final Pattern PART_NAME = Pattern.compile("(?<![a-zA-Z])name=\"([^\"]*)\"");

	private static volatile State state;
	private static Http http;
	private static Push push;

	private ServerStandIn() {
	}

	// ---- start / stop ----

	/** Starts both ports with state read from the data file; does nothing when already running. */
	public static synchronized void start() {
		if (http != null) return;
		try {
			state = State.load(System.getProperty("standin.data", "stubs/data.json"));
			http = new Http(HOST, PORT, ServerStandIn::handle);
			push = new Push();
			push.start();
			if (!push.ready.await(10, TimeUnit.SECONDS) || push.failure != null) {
				throw new IOException("push port " + WS_PORT + " not open", push.failure);
			}
		} catch (IOException | InterruptedException e) {
			stop();
			throw new IllegalStateException("server stand-in could not start: " + e.getMessage(), e);
		}
	}

	public static synchronized void stop() {
		if (push != null) {
			try {
				push.stop(1000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			push = null;
		}
		if (http != null) {
			http.close();
			http = null;
		}
		state = null;
	}

	/** Fresh state from the data file (sessions, tokens and push connections dropped); starts if needed. */
	public static synchronized void reset() {
		if (http == null) {
			start();
			return;
		}
		try {
			state = State.load(System.getProperty("standin.data", "stubs/data.json"));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		for (WebSocket c : push.getConnections()) c.close(CloseFrame.GOING_AWAY, "reset");
	}

	/** The last SMS code sent to that mobile (registration or password recovery). */
	public static String lastSmsCode(String mobile) { return state().lastSmsCode(mobile); }

	/** The URL a company's QR code holds; the app adds ?method=line, booking or focus. */
	public static String qrUrl(String companyId) { return BASE + "/qr/" + companyId; }

	// ---- company-side door (also at /call/company/{name}?...): each pushes to the person ----

	public static String callNum(String numId) { return state().callNum(numId); }

	public static String startNum(String numId, String positionId) { return state().startNum(numId, positionId); }

	public static String endNum(String numId) { return state().endNum(numId); }

	public static String forfeitNum(String numId) { return state().forfeitNum(numId); }

	public static String callBooking(String bookingId) { return state().callBooking(bookingId); }

	public static String startBooking(String bookingId, String positionId) { return state().startBooking(bookingId, positionId); }

	public static String endBooking(String bookingId) { return state().endBooking(bookingId); }

	public static String forfeitBooking(String bookingId) { return state().forfeitBooking(bookingId); }

	/** Sends a message from the company (first company when null) to the person; answers its id. */
	public static String sendMsg(String companyId, String personId, String content) {
		return state().sendMsg(companyId, personId, content);
	}

	public static void main(String[] args) {
		start();
		System.out.println("Server stand-in: " + BASE + "  push: ws://" + HOST + ":" + WS_PORT + CONTEXT + "/websocket/{token}");
		System.out.println("Demo account: " + state.demoAccount() + ", password 123456");
		for (String id : state.companyIds()) {
			System.out.println("QR of " + id + ": " + qrUrl(id) + "  (?method=line | booking | focus)");
		}
		System.out.println("Company door: " + BASE + "/company/{callNum|startNum|endNum|forfeitNum}?numId=&positionId=, "
				+ "{callBooking|startBooking|endBooking|forfeitBooking}?bookingId=&positionId=, sendMsg?companyId=&personId=&content=");
	}

	private static State state() {
		State s = state;
		if (s == null) throw new IllegalStateException("server stand-in is not started");
		return s;
	}

	static void push(String personId, Map<String, Object> imMessage) {
		Push p = push;
		if (p != null) p.send(personId, GSON.toJson(imMessage));
	}

	static void closePush(String token) {
		Push p = push;
		if (p != null) p.close(token);
	}

	// ---- HTTP ----

	private static void handle(Http.Exchange ex) throws IOException {
		try {
			State st = state();
			String rest = ex.uri.getPath().substring(CONTEXT.length());
			String[] seg = rest.replaceFirst("^/+", "").split("/");
			State.Req r = new State.Req();
			r.fields.putAll(urlDecoded(ex.uri.getRawQuery()));
			switch (seg[0]) {
			case "":
				if (rest.length() > 1) send(ex, 404, "text/plain", new byte[0]);
				else send(ex, 200, "text/html; charset=utf-8", html("Server stand-in", "running"));
				break;
			case "actions":
				actions(ex, st, seg, r);
				break;
			case "pub": {
				State.Page p = seg.length == 2 ? st.page(seg[1].replaceFirst("\\.fsr$", "")) : null;
				if (p == null) send(ex, 404, "text/plain", new byte[0]);
				else send(ex, 200, "text/html; charset=utf-8", html(p.title, p.body));
				break;
			}
			case "images": {
				String kind = seg.length == 3 ? seg[1] : "", id = seg.length == 3 ? seg[2].replaceFirst("\\.png$", "") : "";
				byte[] png = "company".equals(kind) && st.hasCompany(id) ? logo(id) : "upload".equals(kind) ? st.upload(id) : null;
				if (png == null) send(ex, 404, "text/plain", new byte[0]);
				else send(ex, 200, "image/png", png);
				break;
			}
			case "qr":
				json(ex, st.qr(seg.length == 2 ? seg[1] : "", r.field("method")), null);
				break;
			case "company":
				readBody(ex, r);
				json(ex, door(st, seg.length == 2 ? seg[1] : "", r), null);
				break;
			default:
				send(ex, 404, "text/plain", new byte[0]);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void actions(Http.Exchange ex, State st, String[] seg, State.Req r) throws IOException {
		if (seg.length == 4 && "callAppDeployAction".equals(seg[1])
				&& ("download".equals(seg[2]) || "downloadLatestAPK".equals(seg[2]))) {
			State.App app = st.app(seg[3], "downloadLatestAPK".equals(seg[2]));
			if (app == null) {
				send(ex, 404, "text/plain", new byte[0]);
			} else {
				ex.setHeader("Content-Disposition", "attachment; filename=\"" + app.appNo + "-" + app.version + ".apk\"");
				send(ex, 200, "application/vnd.android.package-archive", packageBytes(app));
			}
			return;
		}
		if (seg.length != 3) {
			send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		readBody(ex, r);
		decodeArgs(r.fields.remove("arguments"), r.args);
		r.session = st.session(sessionCookie(ex, st));
		boolean fresh = r.session == null;
		if (fresh) r.session = st.newSession();
		State.Result result;
		try {
			result = st.invoke(seg[1], seg[2], r);
		} catch (RuntimeException e) {
			result = State.fail("请求参数错误：" + e.getMessage());
		}
		json(ex, result, fresh ? r.session.id : null);
	}

	private static State.Result door(State st, String name, State.Req r) {
		try {
			switch (name) {
			case "callNum": return State.ok(st.callNum(r.field("numId")), null);
			case "startNum": return State.ok(st.startNum(r.field("numId"), r.field("positionId")), null);
			case "endNum": return State.ok(st.endNum(r.field("numId")), null);
			case "forfeitNum": return State.ok(st.forfeitNum(r.field("numId")), null);
			case "callBooking": return State.ok(st.callBooking(r.field("bookingId")), null);
			case "startBooking": return State.ok(st.startBooking(r.field("bookingId"), r.field("positionId")), null);
			case "endBooking": return State.ok(st.endBooking(r.field("bookingId")), null);
			case "forfeitBooking": return State.ok(st.forfeitBooking(r.field("bookingId")), null);
			case "sendMsg": return State.ok("消息已发送", st.sendMsg(r.field("companyId"), r.field("personId"), r.fields.get("content")));
			default: return State.fail("不支持的操作：" + name);
			}
		} catch (IllegalArgumentException e) {
			return State.fail(e.getMessage());
		}
	}

	/** Form fields: application/x-www-form-urlencoded, or multipart/form-data with files (file0, file1, ...). */
	private static void readBody(Http.Exchange ex, State.Req r) throws IOException {
		byte[] body = ex.body;
		String type = String.valueOf(ex.header("Content-Type"));
		int b = type.indexOf("boundary=");
		if (type.startsWith("multipart/form-data") && b > 0) {
			multipart(body, type.substring(b + 9).replace("\"", "").trim(), r);
		} else if (body.length > 0) {
			r.fields.putAll(urlDecoded(new String(body, StandardCharsets.UTF_8)));
		}
	}

	/** Parts are split on "--boundary"; the CRLF before each boundary belongs to it. */
	private static void multipart(byte[] body, String boundary, State.Req r) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			int next = indexOf(body, delim, start);
			if (next < 0) break;
			int head = indexOf(body, headEnd, start);
			if (head > 0 && head < next) {
				String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
				int end = endsWithCrlf(body, head + 4, next) ? next - 2 : next;
				Matcher name = PART_NAME.matcher(headers);
				if (!name.find()) {
					pos = next;
					continue;
				}
				if (headers.contains("filename=")) {
					r.files.put(name.group(1), Arrays.copyOfRange(body, head + 4, end));
				} else {
					r.fields.put(name.group(1), new String(body, head + 4, end - head - 4, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static boolean endsWithCrlf(byte[] b, int from, int end) {
		return end - from >= 2 && b[end - 2] == '\r' && b[end - 1] == '\n';
	}

	private static int indexOf(byte[] data, byte[] what, int from) {
		outer:
		for (int i = from; i <= data.length - what.length; i++) {
			for (int j = 0; j < what.length; j++) {
				if (data[i + j] != what[j]) continue outer;
			}
			return i;
		}
		return -1;
	}

	/** The `arguments` field: "String:{hex}" or "Array:{hex}#{hex}...", joined by ";"; hex of UTF-8. */
	private static void decodeArgs(String arguments, List<String> out) {
		if (arguments == null || arguments.isEmpty()) return;
		for (String arg : arguments.split(";", -1)) {
			if (arg.startsWith("String:")) {
				out.add(fromHex(arg.substring(7)));
			} else if (arg.startsWith("Array:")) {
				StringBuilder sb = new StringBuilder();
				for (String h : arg.substring(6).split("#", -1)) sb.append(sb.length() > 0 ? "," : "").append(fromHex(h));
				out.add(sb.toString());
			} else {
				out.add(arg);
			}
		}
	}

	private static String fromHex(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return new String(bytes, StandardCharsets.UTF_8);
	}

	private static Map<String, String> urlDecoded(String query) {
		Map<String, String> m = new HashMap<>();
		if (query == null) return m;
		for (String pair : query.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return m;
	}

	/** The session id from the Cookie headers, when it names a live session. */
	private static String sessionCookie(Http.Exchange ex, State st) {
		List<String> headers = ex.headers("Cookie");
		if (headers == null) return null;
		for (String header : headers) {
			for (String c : header.split(";")) {
				String[] kv = c.trim().split("=", 2);
				if (kv.length == 2 && COOKIE.equals(kv[0]) && st.session(kv[1]) != null) return kv[1];
			}
		}
		return null;
	}

	private static void json(Http.Exchange ex, State.Result result, String newSession) throws IOException {
		// no HttpOnly: the JDK's HttpURLConnection hides HttpOnly cookies from getHeaderFields()
		if (newSession != null) ex.addHeader("Set-Cookie", COOKIE + "=" + newSession + "; Path=/");
		send(ex, 200, "application/json; charset=utf-8", GSON.toJson(result).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(Http.Exchange ex, int code, String type, byte[] body) throws IOException {
		ex.setHeader("Content-Type", type);
		ex.respond(code, body);
	}

	private static byte[] html(String title, String body) {
		return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
				+ title + "</h3><p>" + body + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
	}

	/** A small solid square, its colour taken from the company id. */
	private static byte[] logo(String companyId) throws IOException {
		BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.getHSBColor((companyId.hashCode() & 0xff) / 255f, 0.6f, 0.8f).getRGB();
		for (int x = 0; x < 16; x++) for (int y = 0; y < 16; y++) img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** The package file of a build: generated bytes of the build's size. */
	private static byte[] packageBytes(State.App app) {
		byte[] head = ("stand-in package " + app.appNo + " " + app.version + "\n").getBytes(StandardCharsets.UTF_8);
		byte[] bytes = Arrays.copyOf(head, Math.max(head.length, app.size));
		for (int i = head.length; i < bytes.length; i++) bytes[i] = (byte) i;
		return bytes;
	}

	// ---- WebSocket push ----

	/** ws://127.0.0.1:18766/call/websocket/{imAccessToken}: the token names the logged-in person. */
	private static final class Push extends WebSocketServer {
		final CountDownLatch ready = new CountDownLatch(1);
		volatile Exception failure;

		Push() {
			super(new InetSocketAddress(HOST, WS_PORT));
			setReuseAddr(true);
			setDaemon(true);
		}

		@Override
		public void onStart() {
			ready.countDown();
		}

		/** Names the connection's person before the client sees it open, so a push right after finds it. */
		@Override
		public ServerHandshakeBuilder onWebsocketHandshakeReceivedAsServer(WebSocket conn, Draft draft,
				ClientHandshake handshake) throws InvalidDataException {
			String prefix = CONTEXT + "/websocket/";
			String path = handshake.getResourceDescriptor();
			String token = path.startsWith(prefix) ? path.substring(prefix.length()).split("\\?")[0] : "";
			State st = state;
			String personId = st == null ? null : st.personForToken(token);
			if (personId != null) conn.setAttachment(new String[] { token, personId });
			return super.onWebsocketHandshakeReceivedAsServer(conn, draft, handshake);
		}

		@Override
		public void onOpen(WebSocket conn, ClientHandshake handshake) {
			String[] who = conn.getAttachment();
			if (who == null) {
				conn.close(CloseFrame.POLICY_VALIDATION, "unknown access token");
				return;
			}
			String personId = who[1];
			conn.send(GSON.toJson(State.row("typeId", 0, "receiverId", personId, "content", "connected")));
		}

		@Override
		public void onClose(WebSocket conn, int code, String reason, boolean remote) {
		}

		@Override
		public void onMessage(WebSocket conn, String message) {
		}

		@Override
		public void onError(WebSocket conn, Exception e) {
			if (conn == null) {
				failure = e;
				ready.countDown();
			}
		}

		void send(String personId, String json) {
			for (WebSocket c : getConnections()) {
				String[] who = c.getAttachment();
				if (who != null && who[1].equals(personId) && c.isOpen()) c.send(json);
			}
		}

		void close(String token) {
			for (WebSocket c : getConnections()) {
				String[] who = c.getAttachment();
				if (who != null && who[0].equals(token)) c.close(CloseFrame.NORMAL, "logged out");
			}
		}
	}
}
