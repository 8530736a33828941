/*
 * Mutable bean for the logged-in user: identity, encoded password, profile details and the IM
 * server's host, port, context path and access token. Each field is null until its setter runs.
 */
package com.zenvovex.security;

import java.util.Date;

/**
 * The logged-in user, built from the login answer.
 */
public class User {

	/**
	 * UIApplication.getLoginUserId returns this value for the current user.
	 */
	private String mainId;
	private String userName;
	private String encodePwd;
	private String orgId;
	private String email;
	private String name;
	private String mobile;
	private String imageUrl;
	/**
	 * Integer rather than int, so an unset type stays null instead of 0.
	 */
	private Integer userTypeId;
	/**
	 * The setter keeps the caller's Date object itself, so later changes to that object show here.
	 */
	private Date validTime;
	private String imHost;
	/**
	 * Integer, so an unset IM port is null rather than 0.
	 */
	private Integer imPort;
	private String imContextPath;
	/**
	 * The IM settings are set one by one; nothing here checks that host, port, path and token are
	 * all present together.
	 */
	private String imAccessToken;

	public String getMainId() {
		return mainId;
	}

	public void setMainId(String mainId) {
		this.mainId = mainId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getEncodePwd() {
		return encodePwd;
	}

	public void setEncodePwd(String encodePwd) {
		this.encodePwd = encodePwd;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setUserTypeId(Integer userTypeId) {
		this.userTypeId = userTypeId;
	}

	public void setValidTime(Date validTime) {
		this.validTime = validTime;
	}

	public String getImHost() {
		return imHost;
	}

	public void setImHost(String imHost) {
		this.imHost = imHost;
	}

	public Integer getImPort() {
		return imPort;
	}

	public void setImPort(Integer imPort) {
		this.imPort = imPort;
	}

	public String getImContextPath() {
		return imContextPath;
	}

	public void setImContextPath(String imContextPath) {
		this.imContextPath = imContextPath;
	}

	public String getImAccessToken() {
		return imAccessToken;
	}

	public void setImAccessToken(String imAccessToken) {
		this.imAccessToken = imAccessToken;
	}
}
