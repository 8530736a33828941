/*
 * Lists SelectItem entries as single text rows; tapping a row reports that item to
 * onSelectedListener and dismisses the dialog. setItems must be called before the dialog is first
 * shown, because init() reads the items in onCreate to build the adapter and size the list.
 */
package com.zenvovex.android.dlgs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvovex.R;
import com.zenvovex.android.BaseListAdapter;
import com.zenvovex.model.SelectItem;
import com.zenvovex.util.ScreenUtils;
import com.zenvovex.util.UIUtils;

import java.util.List;

public class SimpleListInputDialog extends ListInputDialog {
	
	private List<SelectItem> items;

	public SimpleListInputDialog(Context context,String title,boolean showClearBtn) {
		super(context, title,showClearBtn);
	}

	@Override
	public void ready() {		
	}

	@Override
	public void init() {
		// Must run first: it creates listView and adds it to the body, which gives it the layout
		// params changed below.
		super.init();
		if(items!=null&&items.size()>7){
			// Caps the height of long lists, for example 1920 × 0.6 = 1152 pixels on a screen 1920
			// pixels tall. Lists of seven items or fewer keep their default height.
			int height=(int)(ScreenUtils.getScreenHeight(context)*0.6);
			ViewGroup.LayoutParams lp=listView.getLayoutParams();
			lp.height=height;
			listView.setLayoutParams(lp);
		}
		listView.setAdapter(new DefaultListAdapter(items));
	}
	
	public void setItems(List<SelectItem> items) {
		this.items = items;
	}

	class DefaultListAdapter extends BaseListAdapter<SelectItem>{

		public DefaultListAdapter(List<SelectItem> models) {
			super(models);
		}

		@Override
		public View getView(final int position, View contentView, ViewGroup parent) {
			// Reads the dialog's items list rather than the adapter's models; both refer to the
			// list passed in init().
			final SelectItem item=items.get(position);
			View view=null;
			if(contentView==null){
				LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
				view=inflater.inflate(R.layout.fsr_item_simple, null);
			}else{
				view=contentView;
			}
			TextView itemTextView=(TextView)view.findViewById(R.id.itemTextView);
			itemTextView.setText(item.getText());
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// The selection is reported and the dialog dismissed only when
					// UIUtils.isNormalClick() returns true.
					if(UIUtils.isNormalClick()){
						if(onSelectedListener!=null){
							onSelectedListener.onSelected(item);
						}
						thisDialog.dismiss();
					}
				}
			});
			return view;
		}
		
	}

}
