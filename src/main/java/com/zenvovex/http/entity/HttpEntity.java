package com.zenvovex.http.entity;

/**
 * The body of a POST request.
 */
public class HttpEntity {

	protected String encoding = "UTF-8";
}
