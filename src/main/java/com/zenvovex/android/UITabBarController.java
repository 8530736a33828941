/*
 * Holds tab bar items as child views of a LinearLayout and switches fragments when a tab is
 * focused. addItem records each item under its name and wires its click to focusTab, but only when
 * UIUtils.isNormalClick allows it. focusTab hides the previous item's fragment, creates the new
 * item's fragment by reflection on first use, adds and shows it, then commits. setFragmentManager
 * and setFragmentContainer must be called before any tab is focused, because focusTab uses both.
 */
package com.zenvovex.android;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zenvovex.util.UIUtils;

import java.util.HashMap;
import java.util.Map;

public class UITabBarController extends LinearLayout {
	private FragmentManager fragmentManager;
	private int fragmentContainer;
	/**
	 * The map is keyed by item name. Adding a second item with the same name replaces the first in
	 * the map, but both stay as child views.
	 */
	private Map<String,UITabBarItem> items=new HashMap<String,UITabBarItem>();
	private UITabBarItem focusItem;
	
	
	public UITabBarController(Context context) {
		super(context);
	}
	
	public UITabBarController(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public UITabBarController(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FragmentManager getFragmentManager() {
		return fragmentManager;
	}

	public void setFragmentManager(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}

	public void setFragmentContainer(int fragmentContainer) {
		this.fragmentContainer = fragmentContainer;
	}
	
	public void addItem(final UITabBarItem item) {
		items.put(item.getName(), item);
		addView(item);
		item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(UIUtils.isNormalClick())
				focusTab(item);
			}
		});
	}
	
	public UITabBarItem getFocusItem() {
		return focusItem;
	}

	public boolean focusTab(String name)
	{
		return focusTab(items.get(name));
	}
	
	/**
	 * Shows the fragment of the given item, creating and adding it on first use.
	 * @return true if a new fragment was added
	 */
	public boolean focusTab(UITabBarItem item)
	{
		// Becomes true only in the branch where a fragment is created and added.
		boolean flag = false;
		FragmentTransaction ft = fragmentManager.beginTransaction();
		if (focusItem != null) {
			focusItem.setFocus(false);
			if (focusItem.getFragment() != null)
				ft.hide(focusItem.getFragment());
		}
		item.setFocus(true);
		
		if (item.getFragmentClass() != null) {
			if (item.getFragment() == null) {
				try {
					// newInstance needs an accessible no-argument constructor. If it fails, the
					// exception is printed and the item's fragment stays null.
					item.setFragment((Fragment) item.getFragmentClass()
							.newInstance());
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				ft.add(fragmentContainer, item.getFragment());
				flag = true;
			}
			ft.show(item.getFragment());
		}
		// The item is recorded as focused even when it has no fragment class, so the next call
		// still unfocuses it.
		focusItem = item;
		// commitAllowingStateLoss lets the switch commit even after the activity has saved its
		// state, but the change may then be lost on restore.
		ft.commitAllowingStateLoss();
		return flag;
	}
}
