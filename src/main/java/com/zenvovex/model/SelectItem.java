package com.zenvovex.model;

/**
 * A choice: the text shown and the value it stands for.
 */
public class SelectItem {

	private String text;

	private Object value;

	public SelectItem(String text, Object value) {
		this.text = text;
		this.value = value;
	}

	public String getText() {
		return text;
	}

	public Object getValue() {
		return value;
	}
}
