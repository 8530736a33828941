/*
 * A radio button styled as a fixed-size title tab: 80 by 30 dp, with 12sp centered text colored
 * from the fsr_tab_btn_text_selector resource and the radio circle hidden. Every constructor runs
 * init.
 */
package com.zenvovex.android;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zenvovex.R;
import com.zenvovex.util.MetricsUtils;

public class UITitleTabItem extends RadioButton {
	private Context context;
	/**
	 * Width and height are in dp. Field initializers run before the constructor body, so both are
	 * already set when init reads them.
	 */
	private int width = 80;
	private int height = 30;

	public UITitleTabItem(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public UITitleTabItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public UITitleTabItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	private void init()
	{
		// Uses RadioGroup.LayoutParams so the size applies when the item is placed in a RadioGroup
		// such as UITitleTabController.
		RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(
				MetricsUtils.dip2px(context, width),
				MetricsUtils.dip2px(context, height));
		setLayoutParams(lp);
		setTextSize(12);
		setGravity(Gravity.CENTER);
		ColorStateList csl = getResources().getColorStateList(
				R.color.fsr_tab_btn_text_selector);
		setTextColor(csl);
		// hide the radio circle
		setButtonDrawable(android.R.color.transparent);
	}
}
