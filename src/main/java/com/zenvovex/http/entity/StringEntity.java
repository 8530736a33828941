/*
 * Text body that inherits HttpEntity's UTF-8 default encoding.
 */
package com.zenvovex.http.entity;

/**
 * A plain-text body.
 */
public class StringEntity extends HttpEntity {

	private String string;

	public StringEntity(String string) {
		this.string = string;
	}

	public String getString() {
		return string;
	}
}
