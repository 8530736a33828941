/*
 * Holds settings for a paged list: a page method name and its arguments, page size, whether to
 * load on ready, a layout id, and the record keys for title, summary and image. Defaults are to
 * load on ready, use the fsr_content_list layout and read the "title" and "summary" keys.
 */
package com.zenvovex.android;

import com.zenvovex.R;

public class ListViewConfig extends UIConfig {
	
	private String pageMethod;
	
	private Object[] pageMethodArgs;
	
	private boolean loadDataOnReady=true;//是否在准备好后立即加载数据
	
	/**
	 * This field is served by the overridden getLayout and setLayout below instead of UIConfig's
	 * own layout.
	 */
	private Integer layout=R.layout.fsr_content_list;//布局id

	/**
	 * Null until set, since there is no default page size.
	 */
	private Integer pageSize;//每页大小
	
	private String titleField="title";
	
	private String summaryField="summary";
	
	/**
	 * Null unless set, like noDataTips.
	 */
	private String imageField;
	
	private String noDataTips;

	public String getPageMethod() {
		return pageMethod;
	}

	public void setPageMethod(String pageMethod) {
		this.pageMethod = pageMethod;
	}

	public Object[] getPageMethodArgs() {
		return pageMethodArgs;
	}

	public void setPageMethodArgs(Object[] pageMethodArgs) {
		this.pageMethodArgs = pageMethodArgs;
	}

	public boolean isLoadDataOnReady() {
		return loadDataOnReady;
	}

	public void setLoadDataOnReady(boolean loadDataOnReady) {
		this.loadDataOnReady = loadDataOnReady;
	}

	public Integer getPageSize() {
		return pageSize;
	}

	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}

	@Override
	public Integer getLayout() {
		return layout;
	}

	@Override
	public void setLayout(Integer layout) {
		this.layout = layout;
	}

	public String getImageField() {
		return imageField;
	}

	public void setImageField(String imageField) {
		this.imageField = imageField;
	}

	public String getTitleField() {
		return titleField;
	}

	public void setTitleField(String titleField) {
		this.titleField = titleField;
	}

	public String getSummaryField() {
		return summaryField;
	}

	public void setSummaryField(String summaryField) {
		this.summaryField = summaryField;
	}

	public String getNoDataTips() {
		return noDataTips;
	}

	public void setNoDataTips(String noDataTips) {
		this.noDataTips = noDataTips;
	}
	
}
