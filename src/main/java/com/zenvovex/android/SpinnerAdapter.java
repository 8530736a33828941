/*
 * Turns a plain string array into spinner rows. Each string becomes a SelectItem whose value is
 * its 1-based position, and each row shows that text in a view inflated from the spinner item
 * layout, reusing convertView when one is given.
 */
package com.zenvovex.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvovex.R;
import com.zenvovex.model.SelectItem;

import java.util.ArrayList;

public class SpinnerAdapter extends BaseListAdapter<SelectItem> {

	private Context context;

	public SpinnerAdapter(Context context, String[] stringItems){
		// The base class is given null and the item list is built here instead.
		super(null);
		this.context = context;
		this.items = new ArrayList<SelectItem>();
		for (int i=0; i<stringItems.length; i++){
			// Values start at 1: {"a", "b"} gives ("a", 1) and ("b", 2).
			items.add(new SelectItem(stringItems[i], i+1));
		}
	}
	
	@Override  
    public View getView(int position, View convertView, ViewGroup parent) {  
        SelectItem row = items.get(position);     
  
  
        View sView = convertView;  
  
        // A new row is inflated only when no recycled view is passed in.
        if (sView == null) {
    		LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		sView = inflater.inflate(R.layout.fsr_item_spinner, null);  
        }  
  
        // Set value for spinner item  
        TextView tv = (TextView) sView.findViewById(R.id.ct_item_text);
        tv.setText(row.getText());
  
        return sView;  
    }  
}
