/*
 * Keeps one lazily created HttpClient per thread in a ThreadLocal; close() disconnects the calling
 * thread's client and empties the slot, so a later getHttpClient() on that thread builds a new
 * one.
 */
package com.zenvovex.http;

/**
 * Http ClientFactory
 */
public class HttpClientFactory {
	private final static ThreadLocal<HttpClient> threadLocal = new ThreadLocal<HttpClient>();
	public static String cookie;

	public static HttpClient getHttpClient() {
		HttpClient httpclient = threadLocal.get();
		if (httpclient == null) {
			httpclient = new HttpClient();
			threadLocal.set(httpclient);
		}
		return httpclient;
	}

	public static void close() {
		HttpClient httpclient = threadLocal.get();
		if (httpclient != null) {
			httpclient.disconnect();
			threadLocal.set(null);
		}
	}
}
