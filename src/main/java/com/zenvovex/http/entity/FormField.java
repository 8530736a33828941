/*
 * Pairs a form field's name with a value of any type; neither changes after construction.
 */
package com.zenvovex.http.entity;

public class FormField {

	private String name;

	private Object value;

	public FormField(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}
}
