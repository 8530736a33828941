package com.zenvovex.http;

import com.zenvovex.http.entity.HttpEntity;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class HttpRequest {

	protected String url;

	protected String encoding = "UTF-8";

	protected Map<String, String> headers = new LinkedHashMap<String, String>();

	protected HttpEntity entity;

	public HttpRequest() {
	}

	public HttpRequest(String url) {
		this.url = url;
	}

	/**
	 * The request body, or null when there is none.
	 */
	public abstract byte[] getBytes() throws UnsupportedEncodingException;

	public String getUrl() {
		return url;
	}

	public String getEncoding() {
		return encoding;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	/**
	 * A header added again under the same name replaces the earlier value.
	 */
	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	public HttpEntity getEntity() {
		return entity;
	}

	public void setEntity(HttpEntity entity) {
		this.entity = entity;
	}
}
