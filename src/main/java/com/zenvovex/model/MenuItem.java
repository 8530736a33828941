package com.zenvovex.model;

/**
 * An entry of a drop-down menu (UIDropMenu).
 */
public class MenuItem extends SelectItem {

	public MenuItem(String text, Object value) {
		super(text, value);
	}
}
