/*
 * parse() splits the URL into host, port and path with three independent regex searches; until it
 * runs, the getters return null and 0.
 */
package com.zenvovex.http;

import com.zenvovex.util.RegexUtils;
import com.zenvovex.util.StringUtils;

/**
 * URL解析：协议名、域名、端口、URI
 * 
 */
public class URLParser {

	private String url;
	protected String host;
	protected int port;
	protected String uri;

	public URLParser(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	/**
	 * A field is left unchanged when its pattern finds nothing. The port stays 0 unless the URL
	 * has ":" plus 2 to 5 digits followed by "/".
	 */
	public void parse() {
		String _server = RegexUtils.find(url, "(?:http:\\/\\/.+?[:|\\/])|(?:https:\\/\\/.+?[:|\\/])");
		if (StringUtils.isNotEmpty(_server)) {
			_server = _server.replace("http://", "").replace("https://", "").replace(":", "").replace("/", "");
			this.setHost(_server);
		}

		String _port = RegexUtils.find(url, "\\:\\d{2,5}\\/");
		if (StringUtils.isNotEmpty(_port)) {
			_port = _port.replace(":", "").replace("/", "");
			this.setPort(Integer.parseInt(_port));
		}

		String _serverPart = RegexUtils.find(url, "(?:http:\\/\\/.+?(?::\\d{0,5}|\\/))|(?:https:\\/\\/.+?(?::\\d{0,5}|\\/))");
		if (StringUtils.isNotEmpty(_serverPart)) {
			if (StringUtils.isNotEmpty(_port)) {
				this.setUri(url.replace(_serverPart, ""));
			} else {
				this.setUri("/" + url.replace(_serverPart, ""));
			}
		}
	}
}
