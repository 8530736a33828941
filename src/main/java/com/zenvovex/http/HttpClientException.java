/*
 * Checked exception that HttpClient throws for a non-200 response, an unknown entity type, or a
 * wrapped URL or I/O failure.
 */
package com.zenvovex.http;

/**
 * http异常
 * 
 *
 */
public class HttpClientException extends Exception {

	private static final long serialVersionUID = 1034670759255025035L;

	public HttpClientException() {
		super();
	}

	public HttpClientException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public HttpClientException(String detailMessage) {
		super(detailMessage);
	}

	public HttpClientException(Throwable throwable) {
		super(throwable);
	}

}
