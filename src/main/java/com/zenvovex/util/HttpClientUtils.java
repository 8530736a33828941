package com.zenvovex.util;

import com.zenvovex.http.HttpClientException;
import com.zenvovex.http.HttpClientFactory;
import com.zenvovex.http.HttpGet;

import java.io.InputStream;

public class HttpClientUtils {

	/**
	 * GETs url with this thread's HttpClient (cookies included) and returns the response body.
	 */
	public static InputStream openInputStream(String url) throws HttpClientException {
		return HttpClientFactory.getHttpClient().execute(new HttpGet(url)).getInputStream();
	}
}
