// Server stand-in: the small HTTP/1.1 server under ServerStandIn, on a plain ServerSocket, one request
// per connection (answered with Connection: close). It sends response header names in the case given.
package standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class Http implements Closeable {

	interface Handler {
		void handle(Exchange ex) throws IOException;
	}

	private final ServerSocket server = new ServerSocket();
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "standin-http");
		t.setDaemon(true);
		return t;
	});

	Http(String host, int port, Handler handler) throws IOException {
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(host, port));
		// Like the JDK's server, the accepting thread is not a daemon: it keeps main() running until close().
		new Thread(() -> {
			while (!server.isClosed()) {
				try {
					Socket s = server.accept();
					try {
						pool.execute(() -> serve(s, handler));
					} catch (RuntimeException e) {
						s.close(); // accepted while closing: the pool is shut down, so the caller is not left waiting
					}
				} catch (IOException e) {
					// closed
				}
			}
		}, "standin-http-accept").start();
	}

	@Override
	public void close() {
		try {
			server.close();
		} catch (IOException ignored) {
		}
		pool.shutdownNow();
	}

	private static void serve(Socket s, Handler handler) {
		try (Socket socket = s) {
			InputStream in = new BufferedInputStream(socket.getInputStream());
			String[] request = line(in).split(" ");
			// A request line with fewer than three parts gets no answer at all; the connection
			// just closes, where an HTTP/1.1 server would answer 400.
			if (request.length < 3) return;
			Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
			for (String h = line(in); !h.isEmpty(); h = line(in)) {
				int colon = h.indexOf(':');
				if (colon > 0) headers.computeIfAbsent(h.substring(0, colon).trim(), k -> new ArrayList<>()).add(h.substring(colon + 1).trim());
			}
			Exchange ex = new Exchange(request[0], URI.create(request[1]), headers, socket.getOutputStream());
			if ("100-continue".equalsIgnoreCase(ex.header("Expect"))) ex.out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			ex.body = "chunked".equalsIgnoreCase(ex.header("Transfer-Encoding")) ? chunked(in)
					: in.readNBytes(ex.header("Content-Length") == null ? 0 : Integer.parseInt(ex.header("Content-Length")));
			handler.handle(ex);
		} catch (IOException | RuntimeException e) {
			// the client went away or sent no usable request
		}
	}

	private static byte[] chunked(InputStream in) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (int size = Integer.parseInt(line(in).split(";")[0].trim(), 16); size > 0; size = Integer.parseInt(line(in).split(";")[0].trim(), 16)) {
			body.write(in.readNBytes(size));
			line(in);
		}
		while (!line(in).isEmpty()) {
			// trailers
		}
		return body.toByteArray();
	}

	/** One header line without its CRLF. */
	private static String line(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int c = in.read(); c != '\n'; c = in.read()) {
			if (c < 0) throw new IOException("connection closed");
			if (c != '\r') b.write(c);
		}
		return b.toString(StandardCharsets.ISO_8859_1);
	}

	static final class Exchange {
		final String method;
		final URI uri;
		byte[] body;
		private final Map<String, List<String>> requestHeaders;
		private final List<String[]> responseHeaders = new ArrayList<>();
		private final OutputStream out;

		Exchange(String method, URI uri, Map<String, List<String>> requestHeaders, OutputStream out) {
			this.method = method;
			this.uri = uri;
			this.requestHeaders = requestHeaders;
			this.out = out;
		}

		/** The first request header of that name (any case), or null. */
		String header(String name) {
			List<String> values = headers(name);
			return values == null ? null : values.get(0);
		}

		List<String> headers(String name) {
			return requestHeaders.get(name);
		}

		void setHeader(String name, String value) {
			responseHeaders.removeIf(h -> h[0].equalsIgnoreCase(name));
			addHeader(name, value);
		}

		void addHeader(String name, String value) {
			responseHeaders.add(new String[] { name, value });
		}

		void respond(int code, byte[] body) throws IOException {
			StringBuilder head = new StringBuilder("HTTP/1.1 ").append(code)
					.append(code == 200 ? " OK" : code == 404 ? " Not Found" : code == 500 ? " Internal Server Error" : " Status").append("\r\n");
			for (String[] h : responseHeaders) head.append(h[0]).append(": ").append(h[1]).append("\r\n");
			head.append("Content-Length: ").append(body.length).append("\r\nConnection: close\r\n\r\n");
			out.write(head.toString().getBytes(StandardCharsets.UTF_8));
			out.write(body);
			out.flush();
		}
	}
}
