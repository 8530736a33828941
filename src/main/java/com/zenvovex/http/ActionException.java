/*
 * Checked exception that ActionInvoker throws when a request cannot be built or still fails after
 * retrying, usually wrapping the underlying cause.
 */
package com.zenvovex.http;

/**
 * 异步框架异常
 *
 */
public class ActionException extends Exception {

	private static final long serialVersionUID = -4762431498357420261L;

	public ActionException() {
		super();
	}

	public ActionException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public ActionException(String detailMessage) {
		super(detailMessage);
	}

	public ActionException(Throwable throwable) {
		super(throwable);
	}

}
