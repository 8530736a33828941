/*
 * Plain holder of a screen's layout resource id, header text and action class name; each field
 * starts null and changes only through its setter.
 */
package com.zenvovex.android;

/**
 * UI界面配置：布局、标题及动作类
 */
public class UIConfig {

	private Integer layout;

	private String headerText;

	private String actionClass;

	public Integer getLayout() {
		return layout;
	}

	public void setLayout(Integer layout) {
		this.layout = layout;
	}

	public String getHeaderText() {
		return headerText;
	}

	public void setHeaderText(String headerText) {
		this.headerText = headerText;
	}

	public String getActionClass() {
		return actionClass;
	}

	public void setActionClass(String actionClass) {
		this.actionClass = actionClass;
	}
}
