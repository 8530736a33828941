/*
 * Supplies count, item and id for a list-backed adapter so subclasses only write getView; a null
 * list counts as empty, and each item's id is its position.
 */
package com.zenvovex.android;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类，子类只需实现getView
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected List<T> items;

	public BaseListAdapter(List<T> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// With a non-null list, a position outside 0..size-1 makes get throw.
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
