package com.zenvovex.http;

import java.net.HttpCookie;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The session cookies that every HttpClient sends, kept for the whole app.
 */
public class HttpCookieContainer {

	private static final HttpCookieContainer INSTANCE = new HttpCookieContainer();

	private final List<HttpCookie> cookies = new CopyOnWriteArrayList<HttpCookie>();

	private HttpCookieContainer() {
	}

	public static HttpCookieContainer getInstance() {
		return INSTANCE;
	}

	public List<HttpCookie> getCookies() {
		return cookies;
	}

	/**
	 * Stores the cookies of a response: each replaces a kept cookie of the same name, the others
	 * stay.
	 */
	public synchronized void setCookies(List<HttpCookie> newCookies) {
		for (HttpCookie cookie : newCookies) {
			for (HttpCookie old : cookies) {
				if (old.getName().equals(cookie.getName())) {
					cookies.remove(old);
				}
			}
			cookies.add(cookie);
		}
	}
}
