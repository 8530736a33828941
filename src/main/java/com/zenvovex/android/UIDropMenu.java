/*
 * Builds and shows a drop-down popup that lists the text of each menu item, with thin gray lines
 * between them. The constructor stores the context, a root view and the item list. Each
 * showAsDropDown call builds a new focusable PopupWindow, fills a vertical layout with one
 * TextView per item, and anchors the window to the given view. Tapping an item passes it to the
 * registered OnSelectedListener, if there is one, and then dismisses the popup.
 */
package com.zenvovex.android;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvovex.R;
import com.zenvovex.model.MenuItem;
import com.zenvovex.util.MetricsUtils;

import java.util.List;

public class UIDropMenu {
	private Context context;
	private View rootView;
	private List<MenuItem> menuItems;
	
	private OnSelectedListener onSelectedListener;
	
	public interface OnSelectedListener
	{
		void onSelect(MenuItem item);
	}
	
	public void setOnSelectedListener(OnSelectedListener onSelectedListener)
	{
		this.onSelectedListener = onSelectedListener;
	}

	public UIDropMenu(Context context, View rootView,List<MenuItem> menuItems) {
		this.context = context;
		this.rootView = rootView;
		this.menuItems = menuItems;
	}
	
	/**
	 * Shows the menu directly at the anchor, with no offset.
	 */
	public void showAsDropDown(View xanchor)
	{
		showAsDropDown(xanchor,0,0);
	}

	public void showAsDropDown(View xanchor, int xoff, int yoff) {
		// The window sizes itself to its content and takes focus (last argument true). rootView is
		// only the initial content, because setContentView replaces it before the window is shown.
		final PopupWindow popupWindow = new PopupWindow(rootView,LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT,true);
		// The window background is transparent, so the visible frame comes from the
		// fsr_drop_menu_bg resource on the content layout.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); 
		LinearLayout view = new LinearLayout(context);
		view.setOrientation(LinearLayout.VERTICAL);
		view.setBackgroundResource(R.drawable.fsr_drop_menu_bg);
		for (int i = 0; i < menuItems.size(); i++) {
			final MenuItem item = menuItems.get(i);
			// Separators go only before the second and later items, so n items get n-1 lines. An
			// empty list shows an empty framed popup.
			if (i > 0) {
				// separator line between items
				ImageView line = new ImageView(context);
				LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						MetricsUtils.dip2px(context, 0.5f));
				llp.topMargin = MetricsUtils.dip2px(context, 1f);
				llp.bottomMargin = MetricsUtils.dip2px(context, 1f);
				llp.leftMargin = MetricsUtils.dip2px(context, 5f);
				llp.rightMargin = MetricsUtils.dip2px(context, 5f);
				line.setLayoutParams(llp);
				line.setImageDrawable(new ColorDrawable(Color.GRAY));
				view.addView(line);
			}
			
			TextView tv = new TextView(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.topMargin = MetricsUtils.dip2px(context, 10f);
			lp.bottomMargin = MetricsUtils.dip2px(context, 10f);
			lp.leftMargin = MetricsUtils.dip2px(context, 15f);
			lp.rightMargin = MetricsUtils.dip2px(context, 15f);
			tv.setLayoutParams(lp);
			tv.setTextSize(16f);
			tv.setTextColor(Color.parseColor("#666666"));
			tv.setText(item.getText());
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read at click time, so a listener set after the menu is
					// shown still receives the selection.
					if(onSelectedListener!=null)
					{
						onSelectedListener.onSelect(item);
					}
					popupWindow.dismiss();
				}
			});
			
			view.addView(tv);
		}
		popupWindow.setContentView(view);
		// xoff and yoff are pixel offsets passed straight to PopupWindow.showAsDropDown.
		popupWindow.showAsDropDown(xanchor, xoff, yoff);
	}
}
