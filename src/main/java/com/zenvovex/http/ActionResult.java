/*
 * Read-only view of an action's reply: with private fields and no setters, values come only from
 * JSON deserialization, and absent keys leave false or null.
 */
package com.zenvovex.http;

import java.util.Map;

/**
 * The JSON answer of an action, filled by Gson.
 */
public class ActionResult {

	private boolean success;

	private String message;

	private Object data;

	private Object id;

	private Object token;

	private Map<String, Object> extra;

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	public Object getData() {
		return data;
	}

	public Object getId() {
		return id;
	}

	public Object getToken() {
		return token;
	}

	public Map<String, Object> getExtra() {
		return extra;
	}
}
