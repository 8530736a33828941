/*
 * A horizontal RadioGroup whose addView(View) override accepts only UITitleTabItem children. The
 * override logs each child, checks the first one added, and records every child in the list that
 * getItems returns. Children added through the other addView overloads, including those that take
 * layout params, bypass this tracking.
 */
package com.zenvovex.android;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

public class UITitleTabController extends RadioGroup {
	private Context context;
	private List<UITitleTabItem> items = new ArrayList<UITitleTabItem>();
	private static String TAG = UITitleTabController.class.getName();
	/**
	 * Always equals items.size(), because both change together in addView.
	 */
	private int itemsCount;

	public UITitleTabController(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public UITitleTabController(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	
	public List<UITitleTabItem> getItems() {
		return items;
	}

	private void init() {
		setOrientation(LinearLayout.HORIZONTAL);
	}

	@Override
	public void addView(View view) {
		// Any other view type throws ClassCastException here, before the view is added.
		UITitleTabItem item = (UITitleTabItem) view;
		Log.i(TAG, view.toString());
		super.addView(item);
		// the first added item starts checked
		if(itemsCount == 0)
		{
			item.setChecked(true);
		}
		items.add(item);
		itemsCount++;
	}
}
