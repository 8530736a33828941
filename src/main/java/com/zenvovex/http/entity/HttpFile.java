package com.zenvovex.http.entity;

import java.io.InputStream;

/**
 * A file to upload: its name and the stream HttpClient reads it from. The length is 0 until set;
 * it is used only for progress.
 */
public class HttpFile {

	private String name;

	private InputStream inputStream;

	private long length;

	public HttpFile(String name, InputStream inputStream) {
		this.name = name;
		this.inputStream = inputStream;
	}

	public String getName() {
		return name;
	}

	public InputStream getInputStream() {
		return inputStream;
	}

	public long getLength() {
		return length;
	}

	public void setLength(long length) {
		this.length = length;
	}
}
