/*
 * Shows one fragment at a time in a container, chosen by radio-button tabs. Each check change in
 * the RadioGroup looks up the checked button's text and passes it to focusTab, so registered
 * TabFragment names must match the button labels. focusTab hides the current fragment, creates and
 * adds the target by reflection the first time, then shows it and commits allowing state loss.
 * addFragment must run for a name before its tab is checked.
 */
package com.zenvovex.android;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.HashMap;
import java.util.Map;

public class TabFragmentManager {
	
	private FragmentManager fragmentManager;
	
	/**
	 * Keyed by TabFragment name; a second entry with the same name replaces the first.
	 */
	private Map<String, TabFragment> tagFragments = new HashMap<String, TabFragment>();
	
	private RadioGroup tabContainer;
	
	private int fragmentContainer;
	
	/**
	 * The fragment shown now; the next focusTab hides it first.
	 */
	private Fragment curFrg;
	
	public TabFragmentManager(final Activity context, RadioGroup tabContainer, int fragmentContainer){
		this.tabContainer = tabContainer;
		this.fragmentContainer = fragmentContainer;
		this.fragmentManager = context.getFragmentManager();
		tabContainer.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton rb = (RadioButton) context.findViewById(checkedId);
				TabFragmentManager.this.focusTab(rb.getText().toString());
			}
		});
	}
	
	/**
	 * Each fragment is created once and afterwards only hidden and shown, so it stays in the
	 * container across tab switches.
	 */
	public void focusTab(String name){
		TabFragment fragment = this.tagFragments.get(name);
		FragmentTransaction ft = this.fragmentManager.beginTransaction();
		if(this.curFrg != null){
			ft.hide(this.curFrg);
		}
		// Created on first use through the no-argument constructor of the registered class and
		// added to the container.
		if(fragment.getFragment() == null){
			try {
				fragment.setFragment((Fragment)fragment.getFragmentClass().newInstance());
				ft.add(this.fragmentContainer, fragment.getFragment());
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
        ft.show(fragment.getFragment());
        this.curFrg = fragment.getFragment();
        // commitAllowingStateLoss lets the switch run even after the activity has saved its state,
        // at the cost of the change being lost if that state is restored.
        ft.commitAllowingStateLoss();

	}
	
	public void addFragment(TabFragment tabFragment){
		this.tagFragments.put(tabFragment.getName(), tabFragment);
	}

}
