/*
 * Wraps an opened HttpURLConnection: the constructor captures its body stream, length, content
 * type and headers up front. getText, write and saveFile each drain that one stream and then close
 * it, so whichever runs first consumes the body and a later read meets a closed stream.
 */
package com.zenvovex.http;

import com.zenvovex.util.IOUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HttpResponse {

	private InputStream inputStream;
	private String encoding;
	private Map<String, String> headers;
	private String contentType;
	/**
	 * Holds getContentLength() from the connection, which is -1 when the server sends no length.
	 */
	private int contentLength;

	public HttpResponse(HttpURLConnection connection, String encoding) throws IOException {
		headers = new HashMap<String, String>();
		inputStream = connection.getInputStream();
		this.encoding = encoding;
		this.contentLength = connection.getContentLength();
		this.contentType = connection.getContentType();
		
		// Keeps only the first value of each header, and skips the null key that HttpURLConnection
		// uses for the status line.
		Map<String, List<String>> hfs = connection.getHeaderFields();
		for (Iterator<String> iterator = hfs.keySet().iterator(); iterator.hasNext();) {
			String name = iterator.next();
			if (name != null) {
				headers.put(name, hfs.get(name).get(0));
			}
		}
	}

	/**
	 * Case-sensitive HashMap lookup, so the name must match the spelling the server sent; an
	 * absent header gives null.
	 */
	public String getHeader(String name) {
		return headers.get(name);
	}

	public String getContentType() {
		return contentType;
	}

	/**
	 * 获取ContentLength
	 * 
	 * @return
	 */
	public long getContentLength() {
		return contentLength;
	}

	/**
	 * 获取流数据字符串
	 * 
	 * @return
	 * @throws IOException
	 */
	public String getText() throws IOException {
		String text = null;
		if (this.inputStream != null) {
			text = IOUtils.toString(this.inputStream, this.encoding);
			this.close();
		}

		return text;
	}

	public InputStream getInputStream() {
		return inputStream;
	}

	public String getEncoding() {
		return encoding;
	}

	public void close() throws IOException {
		if (this.inputStream != null) {
			this.inputStream.close();
		}
	}

	/**
	 * 将数据读到输出流
	 * 
	 * @param output
	 * @throws IOException
	 */
	public void write(OutputStream output) throws IOException {
		if (this.inputStream == null) {
			throw new IOException("输入流为空，无数据可写！");
		}
		// Closes the caller's output stream as well as the response stream, so the output cannot
		// be written to after this call.
		IOUtils.copy(inputStream, output);
		output.close();
		this.close();
	}

	/**
	 * 保存文件
	 * 
	 * @param path
	 * @throws IOException
	 */
	public void saveFile(String path) throws IOException {
		if (this.inputStream == null) {
			throw new IOException("输入流为空，无法保存文件！");
		}
		// The file is closed in finally whatever the copy does; the response stream is closed only
		// once the copy has returned.
		OutputStream output = new FileOutputStream(path);
		try {
			IOUtils.copy(inputStream, output);
		} finally {
			output.close();
		}
		this.close();
	}
}
