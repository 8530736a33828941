/*
 * Sends one HttpRequest over HttpURLConnection and returns an HttpResponse, carrying cookies
 * between requests through HttpCookieContainer. execute sets headers and stored cookies, writes a
 * multipart, form or plain-text body for POST, and rejects any status other than 200 with
 * HttpClientException. For multipart uploads it streams each file in 1024-byte chunks, reports
 * progress to the registered listeners, then signals completion. Name=value pairs from Set-Cookie
 * headers are handed back to HttpCookieContainer for later requests.
 */
package com.zenvovex.http;

import android.os.Build;

import com.zenvovex.http.entity.FileEntity;
import com.zenvovex.http.entity.FormEntity;
import com.zenvovex.http.entity.HttpEntity;
import com.zenvovex.http.entity.HttpFile;
import com.zenvovex.http.entity.StringEntity;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * http 客户端
 * 
 *
 */
public class HttpClient {

	/**
	 * Static, so setUserAgent changes the header for every later request of every HttpClient
	 * instance.
	 */
	private static String USER_AGENT = "Android(" + Build.VERSION.RELEASE + ")";

	/**
	 * Milliseconds, applied only to the connect phase; no read timeout is set here.
	 */
	private int connectTimeout = 100000;

	/**
	 * Holds the connection most recently opened by execute; getConnection and disconnect act on
	 * that one.
	 */
	private HttpURLConnection connection = null;

	private CookieManager cookieManager;

	private Collection<HttpRequestEventListener> listeners;

	public static void setUserAgent(String userAgent) {
		HttpClient.USER_AGENT = userAgent;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public HttpURLConnection getConnection() {
		return connection;
	}

	/**
	 * Listeners are kept in a HashSet, so adding the same instance twice keeps one copy, and each
	 * stays registered until it is removed.
	 */
	public void addRequestListener(HttpRequestEventListener listener) {
		if (listeners == null) {
			listeners = new HashSet<HttpRequestEventListener>();
		}
		listeners.add(listener);
	}

	public void removeRequestEventListener(HttpRequestEventListener listener) {
		if (listeners != null) {
			listeners.remove(listener);
		}
	}

	/**
	 * Calls progress(sended, total) on every listener, so listeners receive bytes sent so far
	 * first and the total second.
	 */
	public void dispatchProgress(long total, long sended, int current) {
		if (this.listeners != null) {
			Iterator<HttpRequestEventListener> iter = this.listeners.iterator();
			while (iter.hasNext()) {
				HttpRequestEventListener listener = iter.next();
				listener.progress(sended, total);
			}
		}
	}

	public void dispatchCompleted() {
		if (this.listeners != null) {
			Iterator<HttpRequestEventListener> iter = this.listeners.iterator();
			while (iter.hasNext()) {
				HttpRequestEventListener listener = iter.next();
				listener.completed();
			}
		}
	}

	public HttpResponse execute(HttpRequest request) throws HttpClientException {

		try {
			// Created once per client and installed as the process-wide default CookieHandler,
			// which HttpURLConnection consults on each connection.
			if (cookieManager == null) {
				cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
				CookieHandler.setDefault(cookieManager);
			}

			// 打开Http连接
			connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
			connection.setRequestProperty("connection", "Keep-Alive");
			connection.setRequestProperty("user-agent", USER_AGENT);
			connection.setRequestProperty("charset", request.getEncoding());
			connection.setConnectTimeout(connectTimeout);

			Map<String, String> headers = request.getHeaders();
			if (headers != null) {
				Iterator<String> it = headers.keySet().iterator();
				while (it.hasNext()) {
					String name = it.next();
					connection.setRequestProperty(name, headers.get(name));
				}
			}

			// Each stored cookie is added as its own Cookie header value, and the same pairs
			// joined as "name=value;" are stored in HttpClientFactory.cookie.
			List<HttpCookie> cookies = HttpCookieContainer.getInstance().getCookies();
			if (cookies != null) {
				StringBuffer cookieSb = new StringBuffer();
				for (HttpCookie cookie : cookies) {
					cookieSb.append(cookie.getName() + "=" + cookie.getValue() + ";");
					connection.addRequestProperty("Cookie", cookie.getName() + "=" + cookie.getValue());
				}
				HttpClientFactory.cookie = cookieSb.toString();
			}

			if (request instanceof HttpPost) {// POST
				connection.setRequestMethod("POST");
				HttpEntity entity = request.getEntity();
				connection.setDoOutput(true);
				connection.setDoInput(true);
				connection.setUseCaches(false);
				if (entity instanceof FileEntity) {

					FileEntity fileEnt = (FileEntity) entity;

					String BOUNDARY = fileEnt.getBoundary();

					connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

					OutputStream out = new DataOutputStream(connection.getOutputStream());

					// The request's own bytes are written before any file part.
					byte[] postbytes = request.getBytes();

					if (postbytes != null) {
						out.write(postbytes);
					}

					out.flush();

					// Closing delimiter, written only after every file part.
					byte[] end_data = ("--" + BOUNDARY + "--\r\n").getBytes();

					List<HttpFile> files = fileEnt.getFiles();

					int len = files.size();

					// The total is summed first so that each progress call reports against the
					// full size of all files.
					long totalFileSize = 0;
					for (int i = 0; i < len; i++) {
						HttpFile file = files.get(i);
						totalFileSize += file.getLength();
					}

					long countFileSize = 0;
					for (int i = 0; i < len; i++) {
						HttpFile httpfile = files.get(i);
						StringBuilder sb = new StringBuilder();
						sb.append("--");
						sb.append(BOUNDARY);
						sb.append("\r\n");
						// Parts are named file0, file1 and so on, in list order.
						sb.append("Content-Disposition: form-data;name=\"file" + i + "\";filename=\""
								+ httpfile.getName() + "\"\r\n");
						sb.append("Content-Type:application/octet-stream\r\n\r\n");

						byte[] data = sb.toString().getBytes();

						out.write(data);

						DataInputStream in = new DataInputStream(httpfile.getInputStream());

						int bytes = 0;
						byte[] bufferOut = new byte[1024];
						try {
							while ((bytes = in.read(bufferOut)) != -1) {
								out.write(bufferOut, 0, bytes);
								countFileSize += bytes;
								dispatchProgress(totalFileSize, countFileSize, bytes);
							}
						} finally {
							in.close();
						}
						out.write("\r\n".getBytes());

					}

					// Completion is signalled once all file data has been written, before the
					// closing boundary and before the response is read.
					dispatchCompleted();

					out.write(end_data);

					out.flush();
					out.close();
				} else if (entity instanceof FormEntity || entity instanceof StringEntity) {

					byte[] postBytes = request.getBytes();

					// With null bytes, no body is written and no Content-Type is set.
					if (postBytes != null) {
						// 设置请求信息
						if (entity instanceof FormEntity) {
							connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						} else if (entity instanceof StringEntity) {
							connection.setRequestProperty("Content-Type", "text/plain");
						}
						OutputStream output = connection.getOutputStream();
						output.write(postBytes, 0, postBytes.length);
						output.flush();
						output.close();
					}

				} else {
					throw new HttpClientException("unknow http entity.");
				}
			} else {// GET
				connection.setRequestMethod("GET");
			}

			// Any status other than 200, including other 2xx codes, becomes an
			// HttpClientException, which ActionInvoker counts as a retryable failure.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new HttpClientException("request error.");
			}

			HttpResponse res = new HttpResponse(connection, request.getEncoding());

			List<String> cs = connection.getHeaderFields().get("Set-Cookie");

			if (cs != null) {
				List<HttpCookie> hcs = new ArrayList<HttpCookie>();

				for (String c : cs) {
					// Only the text before the first ";" is used, split at the first "=", so
					// attributes are dropped and values may contain "=". For example, "sid=a=b;
					// Path=/" gives name "sid" and value "a=b"; a header with no "=" is skipped.
					String[] parts = c.split(";", 2);
					if (parts.length > 0) {
						String[] nameValue = parts[0].split("=", 2);
						if (nameValue.length > 1) {
							HttpCookie hc = new HttpCookie(nameValue[0], nameValue[1]);
							hcs.add(hc);
						}
					}
				}

				// Reached only when a Set-Cookie header is present; a response without one leaves
				// the container unchanged.
				HttpCookieContainer.getInstance().setCookies(hcs);
			}

			return res;
		} catch (MalformedURLException e) {
			throw new HttpClientException(e);
		} catch (IOException e) {
			throw new HttpClientException(e);
		}
	}

	public void disconnect() {
		if (connection != null) {
			connection.disconnect();
		}
	}

}
