/*
 * Request type with no body: getBytes() always returns null, and the URL is handed to the
 * HttpRequest constructor.
 */
package com.zenvovex.http;

import java.io.UnsupportedEncodingException;

public class HttpGet extends HttpRequest{

	public HttpGet(){}
	
	public HttpGet(String url){
		super(url);
	}
	
	@Override
	public byte[] getBytes() throws UnsupportedEncodingException {
		return null;
	}

}
