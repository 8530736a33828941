/*
 * A tab cell that stacks a 25dp icon, with a badge overlaid on it, above a text label, and
 * recolors the icon and label when focused. The constructors build the views through init. setIcon
 * loads a resource, tints it with blurIconColor, and records the unfocused drawable and label
 * color. setFocus either swaps in a focusIconColor tint, built from the unfocused drawable on
 * first use, or restores the unfocused state, and then notifies the OnFocusListener. setIcon must
 * run before setFocus(true), because the focused tint is derived from blurIconDrawable.
 */
package com.zenvovex.android;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvovex.R;
import com.zenvovex.util.ImageUtils;
import com.zenvovex.util.MetricsUtils;
import com.zenvovex.util.StringUtils;

public class UITabBarItem extends LinearLayout {
	private Fragment fragment;
	/**
	 * The resource id is kept only so getIcon can return it.
	 */
	private int icon;
	private Context context;
	private TextView textTextView;
	private TextView badgeTextView;
	private String name;
	private String badge;
	
	private int blurIconColor = Color.parseColor("#666666");
	/**
	 * Set from the label's current color in setIcon. It stays 0 until then, so setFocus(false)
	 * before setIcon colors the label 0, which is fully transparent.
	 */
	private int blurTextColor;
	private int focusIconColor = Color.parseColor("#0083eb");
	private Drawable blurIconDrawable;
	/**
	 * Cached after the first focus. Calling setFocusIconColor later changes the label color but
	 * not the icon tint.
	 */
	private Drawable focusIconDrawable;
	private Class<?> fragmentClass;
	
	private ImageView iconImageView;
	
	private OnFocusListener onFocusListener;
	
	public interface OnFocusListener{
		void onFocus(boolean focus);
	}
	
	public UITabBarItem(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public UITabBarItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public UITabBarItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public Fragment getFragment() {
		return fragment;
	}

	public void setFragment(Fragment fragment) {
		this.fragment = fragment;
	}

	public void setFragmentClass(Class<?> fragmentClass) {
		this.fragmentClass = fragmentClass;
	}
	
	public Class<?> getFragmentClass() {
		return fragmentClass;
	}
	
	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
		iconImageView.setImageResource(icon);
		// Replaces the resource image with a bitmap from ImageUtils.createRGBImage using
		// blurIconColor. setBlurIconColor therefore affects the icon only if it is called before
		// setIcon.
		iconImageView.setImageBitmap(ImageUtils.createRGBImage(iconImageView.getDrawable(), blurIconColor));
		blurIconDrawable = iconImageView.getDrawable();
		// This is the label's color at this moment: its default, or whatever was set on it
		// earlier.
		blurTextColor = textTextView.getCurrentTextColor();
	}

	public void setOnFocusListener(OnFocusListener onFocusListener) {
		this.onFocusListener = onFocusListener;
	}

	public int getBlurIconColor() {
		return blurIconColor;
	}

	public void setBlurIconColor(int blurIconColor) {
		this.blurIconColor = blurIconColor;
	}

	public int getFocusIconColor() {
		return focusIconColor;
	}

	public void setFocusIconColor(int focusIconColor) {
		this.focusIconColor = focusIconColor;
	}

	public void setFocus(boolean focus)
	{
		if(focus)
		{
			// the tinted focus icon is built once and reused
			if(focusIconDrawable == null)
			{
				Bitmap newBitmap= ImageUtils.createRGBImage(blurIconDrawable, focusIconColor);  
				iconImageView.setImageBitmap(newBitmap);
				focusIconDrawable = iconImageView.getDrawable();
			}else
			{
				iconImageView.setImageDrawable(focusIconDrawable);
			}
			textTextView.setTextColor(focusIconColor);
			if(onFocusListener!=null)
				onFocusListener.onFocus(true);
		}else
		{
			iconImageView.setImageDrawable(blurIconDrawable);
			textTextView.setTextColor(blurTextColor);
			if(onFocusListener!=null)
				onFocusListener.onFocus(false);
		}
	}

	public String getName() {
		return name;
	}

	/**
	 * The label text also becomes the name, which is the key UITabBarController stores the item
	 * under.
	 */
	public void setText(String name) {
		this.name = name;
		textTextView.setText(name);
	}

	public String getBadge() {
		return badge;
	}

	public void setBadge(String badge) {
		this.badge = badge;
		// The badge shows only for non-empty text other than "0". For example, "3" shows it, while
		// "0", empty or null hide it. The text is set in every case.
		if(StringUtils.isNotEmpty(badge))
		{
			if(!"0".equals(badge))
			{
				badgeTextView.setVisibility(View.VISIBLE);
			}else
			{
				badgeTextView.setVisibility(View.GONE);
			}
		}else
		{
			badgeTextView.setVisibility(View.GONE);
		}
		badgeTextView.setText(badge);
	}

	private void init()
	{
		// Zero width with weight 1 makes items in a horizontal LinearLayout share its width
		// equally.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.weight = 1;
		setLayoutParams(lp);
		setClickable(true);
		setOrientation(LinearLayout.VERTICAL);
		setPadding(0, MetricsUtils.dip2px(context, 8), 0,
				MetricsUtils.dip2px(context, 2));
		// The icon and badge block is added before the label, so it sits above the label.
		createIconAndBadge(context);
		textTextView = new TextView(context);
		LinearLayout.LayoutParams bglp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		bglp.gravity = Gravity.CENTER;
		textTextView.setLayoutParams(bglp);
		addView(textTextView);
	}
	
	private void createIconAndBadge(Context context)
	{
		RelativeLayout relativeLayout = new RelativeLayout(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		relativeLayout.setLayoutParams(lp);
		LinearLayout iconLayout = new LinearLayout(context);
		LinearLayout.LayoutParams ilp = new LinearLayout.LayoutParams(
				MetricsUtils.dip2px(context, 45),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ilp.gravity = Gravity.CENTER_HORIZONTAL;
		iconLayout.setOrientation(LinearLayout.VERTICAL);
		relativeLayout.addView(iconLayout, ilp);
		iconImageView = new ImageView(context);
		LinearLayout.LayoutParams imglp = new LinearLayout.LayoutParams(MetricsUtils.dip2px(context, 25), MetricsUtils.dip2px(context, 25));
		imglp.gravity = Gravity.CENTER;
		iconLayout.addView(iconImageView,
				imglp);
		// badge overlays the icon, aligned to the right
		RelativeLayout badgeLayout = new RelativeLayout(context);
		LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(
				MetricsUtils.dip2px(context, 45),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		blp.gravity = Gravity.CENTER;
		// The icon layout and the badge layout are both 45dp wide and share one RelativeLayout
		// with no placement rules, so they overlap. The badge then aligns to the right edge of
		// that 45dp box.
		relativeLayout.addView(badgeLayout, blp);
		badgeTextView = new TextView(context);
		RelativeLayout.LayoutParams bglp = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		bglp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		badgeTextView.setBackgroundResource(R.drawable.fsr_radius_text_bg);
		badgeTextView.setTextColor(Color.WHITE);
		badgeTextView.setTextSize(11);
		badgeTextView.setGravity(Gravity.CENTER);
		// The badge stays hidden until setBadge is given a value that shows it.
		badgeTextView.setVisibility(View.GONE);
		badgeLayout.addView(badgeTextView, bglp);
		addView(relativeLayout);
	}
}
