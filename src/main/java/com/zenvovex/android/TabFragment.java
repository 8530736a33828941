/*
 * Pairs a tab's name and Fragment class with an instance slot; getFragment returns null until
 * setFragment is called, and nothing here creates the instance from the class.
 */
package com.zenvovex.android;

import android.app.Fragment;

/**
 * TabFragmentManager的标签项：名称（与RadioButton文字一致）、Fragment类及其实例
 */
public class TabFragment {
	private String name;
	private Class<?> fragmentClass;
	private Fragment fragment;

	public TabFragment(String name, Class<?> fragmentClass) {
		this.name = name;
		this.fragmentClass = fragmentClass;
	}

	public String getName() {
		return name;
	}

	public Class<?> getFragmentClass() {
		return fragmentClass;
	}

	public Fragment getFragment() {
		return fragment;
	}

	public void setFragment(Fragment fragment) {
		this.fragment = fragment;
	}
}
