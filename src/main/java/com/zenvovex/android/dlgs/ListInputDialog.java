/*
 * Shows a ListView body with a cancel button and, optionally, a clear button; subclasses supply
 * the list's adapter and report picks through onSelectedListener. showClearBtn is read in init(),
 * which runs in onCreate, so it only takes effect when passed to the constructor.
 */
package com.zenvovex.android.dlgs;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.zenvovex.util.MetricsUtils;

import java.util.Map;

public class ListInputDialog extends BaseDialog {
	
	protected Map<String, String> defaultItem;
	protected ListView listView;
	/**
	 * Hides BaseDialog's context field, but the constructor sets both to the same object.
	 */
	protected Context context;
	protected boolean showClearBtn;
	protected OnSelectedListener onSelectedListener;

	public ListInputDialog(Context context,String title,boolean showClearBtn) {
		super(context, title);
		this.context=context;
		this.showClearBtn=showClearBtn;
	}

	@Override
	public void ready() {
	}

	public void setDefaultItem(Map<String, String> defaultItem) {
		this.defaultItem = defaultItem;
	}

	public ListView getListView() {
		return listView;
	}

	@Override
	public void init() {
		listView=new ListView(context);
		listView.setDividerHeight(MetricsUtils.dip2px(context, 0.4f));
		addBodyView(listView);
		if(showClearBtn){
			addButton("清除").setOnClickListener(new View.OnClickListener() {
					
				@Override
				public void onClick(View v) {
					if (onSelectedListener != null) {
						// A null item means the selection was cleared, so listeners have to tell
						// it apart from a real pick.
						onSelectedListener.onSelected(null);
					}
					thisDialog.dismiss();
				}
			});
		}
		addButton("取消").setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				thisDialog.dismiss();
			}
		});
	}
	
	public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
		this.onSelectedListener = onSelectedListener;
	}
	
	public interface OnSelectedListener<T> {
		public void onSelected(T item);
	}

}
