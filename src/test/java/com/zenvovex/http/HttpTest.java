package com.zenvovex.http;

import static org.junit.Assert.*;

import com.google.gson.Gson;
import com.zenvovex.call.person.StandInTest;
import com.zenvovex.http.entity.FileEntity;
import com.zenvovex.http.entity.FormEntity;
import com.zenvovex.http.entity.HttpEntity;
import com.zenvovex.http.entity.StringEntity;
import com.zenvovex.security.SHA1Encoder;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import standin.ServerStandIn;

public class HttpTest extends StandInTest {
	private static final String ACTIONS = ServerStandIn.BASE + "/actions/";

	/**
	 * Gson parses the reply into a Map, so JSON true arrives as Boolean and numbers as Double; the
	 * checks compare against true and list sizes only.
	 */
	private static Map<?, ?> post(HttpClient client, String action, HttpEntity entity) throws Exception {
		HttpPost post = new HttpPost(ACTIONS + action);
		post.setEntity(entity);
		return new Gson().fromJson(client.execute(post).getText(), Map.class);
	}

	@Test
	public void getPostsAndMultipartUploadKeepTheSessionCookie() throws Exception {
		assertTrue(new HttpClient().execute(new HttpGet(ServerStandIn.BASE)).getText().contains("running"));
		assertThrows(HttpClientException.class, () -> new HttpClient().execute(new HttpGet(ServerStandIn.BASE + "/none")));
		FormEntity login = new FormEntity();
		login.addField("arguments", ActionArgUtils.mergeArgs("demo", SHA1Encoder.encode("123456")));
		assertEquals(true, post(new HttpClient(), "callLoginAction/personLogin", login).get("success"));
		// This is a new HttpClient with no login of its own; it gets page 2 of size 3 only if the
		// cookie from the login reply is kept across clients.
		Map<?, ?> page = post(new HttpClient(), "callPersonAction/getNumHisList", new StringEntity("pageNum=2&pageSize=3"));
		assertEquals(3, ((List<?>) page.get("data")).size());

		byte[] photo = new byte[3000];
		// The fixed seed 7 makes the 3000 bytes the same on every run.
		new Random(7).nextBytes(photo);
		File file = File.createTempFile("photo", ".png");
		Files.write(file.toPath(), photo);
		FileEntity upload = new FileEntity();
		upload.addField("note", "me");
		upload.addFile(file);
		List<Long> sent = new ArrayList<>();
		boolean[] completed = { false };
		HttpClient client = new HttpClient();
		client.addRequestListener(new HttpRequestEventListener() {
			public void completed() {
				completed[0] = true;
			}

			public void progress(long position, long length) {
				// length is the file's size. Positions arrive in 1024-byte steps: 1024, 2048, then
				// 3000 for the last 952 bytes.
				assertEquals(3000, length);
				sent.add(position);
			}
		});
		Map<?, ?> uploaded = post(client, "callPersonAction/uploadPhoto", upload);
		assertEquals(uploaded.toString(), true, uploaded.get("success"));
		assertEquals(List.of(1024L, 2048L, 3000L), sent);
		assertTrue(completed[0]);

		// The upload's data is the URL of the stored file. It is fetched twice, once saved to a
		// file and once written to a stream, and both copies must equal the original bytes.
		String url = (String) uploaded.get("data");
		File copy = new File(file.getPath() + ".copy");
		new HttpClient().execute(new HttpGet(url)).saveFile(copy.getPath());
		assertArrayEquals(photo, Files.readAllBytes(copy.toPath()));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new HttpClient().execute(new HttpGet(url)).write(out);
		assertArrayEquals(photo, out.toByteArray());
		file.delete();
		copy.delete();
	}

	@Test
	public void cookieValueKeepsItsEqualsSigns() throws Exception {
		// Port 0 takes any free port, and the backlog of 1 is enough for the single request made
		// here.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName(ServerStandIn.HOST))) {
			new Thread(() -> {
				try (Socket s = server.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
					// Header lines are read until the blank line; a GET has no body to drain.
					while (!in.readLine().isEmpty()) {
						// the request's head
					}
					// The cookie value ends in "==", so the client must split name from value at
					// the first '=' only.
					s.getOutputStream().write("HTTP/1.1 200 OK\r\nSet-Cookie: token=YWJjZA==; Path=/\r\nContent-Length: 0\r\n\r\n".getBytes());
				} catch (IOException e) {
					// the client's call fails
				}
			}).start();
			// Leaving the try closes the socket server once the single request has been answered.
			new HttpClient().execute(new HttpGet("http://" + ServerStandIn.HOST + ":" + server.getLocalPort() + "/"));
		}
		assertTrue(HttpCookieContainer.getInstance().getCookies().stream()
				.anyMatch(c -> c.getName().equals("token") && c.getValue().equals("YWJjZA==")));
	}

	@Test
	public void actionInvokerWithHostAndNoPortEnds() {
		// Only the host is set, not a port; the invocation is expected to fail but must still
		// finish.
		ActionInvoker ai = new ActionInvoker("callPersonAction");
		ai.setHost(ServerStandIn.HOST);
		ai.setContextPath(ServerStandIn.CONTEXT);
		ai.setActionPrefix("/actions");
		List<String> calls = new ArrayList<>();
		ai.setOnErrorListener(e -> calls.add("error"));
		ai.setOnFinishListener(() -> calls.add("finish"));
		ai.invoke("getNumHisList");
		waitFor("finish", () -> calls.contains("finish"));
		// The order matters: the error listener fires before the finish listener, and each fires
		// once.
		assertEquals(List.of("error", "finish"), calls);
	}

	@Test
	public void serverAvailableCheckerTellsUpAndDown() {
		List<Boolean> results = new ArrayList<>();
		ServerAvailableChecker checker = new ServerAvailableChecker();
		checker.setOnCheckResultListener(results::add);
		checker.check();
		waitFor("first check", () -> results.size() == 1);
		// Down: the server answers an error. (Stopping the stand-in here made this wait time out on CI.)
		ReflectionHelpers.setField(app(), "contextPath", "/call/none");
		checker.check();
		waitFor("second check", () -> results.size() == 2);
		// The first check against the real context path reports true, and the second reports
		// false.
		assertEquals(List.of(true, false), results);
	}

	@Test
	public void urlParserReadsHostPortAndUri() {
		// An explicit port is read as an int, and the URI keeps the query string.
		URLParser http = new URLParser("http://127.0.0.1:18765/call/actions?x=1");
		http.parse();
		assertEquals(List.of("127.0.0.1", 18765, "/call/actions?x=1"), List.of(http.getHost(), http.getPort(), http.getUri()));
		URLParser https = new URLParser("https://example.org/a/b.png");
		https.parse();
		// Without a port in the URL the port is 0, for https as for http.
		assertEquals(List.of("example.org", 0, "/a/b.png"), List.of(https.getHost(), https.getPort(), https.getUri()));
		URLParser digits = new URLParser("http://example.com/2024/report?id=7");
		digits.parse();
		// The digits in "/2024" are part of the path, not taken for a port.
		assertEquals(List.of("example.com", 0, "/2024/report?id=7"), List.of(digits.getHost(), digits.getPort(), digits.getUri()));
	}
}
