/*
 * Shows past queue numbers as a read-only list, fetched ten per page through getNumHisList. Unlike
 * the waiting and in-use lists, it registers no broadcast receiver and sets no row click listener.
 * It therefore changes only through refresh or the base list's own loading.
 */
package com.zenvovex.call.person.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvovex.android.AbsListViewFragment;
import com.zenvovex.android.ListViewConfig;
import com.zenvovex.android.Refreshable;
import com.zenvovex.base.RowObject;
import com.zenvovex.call.person.R;
import com.zenvovex.util.ImageUtils;

import java.util.List;
import java.util.Map;

public class LineHisFrg extends AbsListViewFragment implements Refreshable{
    @Override
    public void init(ListViewConfig config) {
        config.setLayout(R.layout.frg_line_his);
        config.setActionClass("callPersonAction");
        config.setPageMethod("getNumHisList");
        config.setPageSize(10);
    }

    @Override
    public void ready(ListViewConfig config) {
        super.ready(config);
    }

    @Override
    public View renderItemView(List<Map> items, int position, View contentView, ViewGroup viewGroup) {
        final RowObject row = new RowObject(items.get(position));
        LayoutInflater inflater = context.getLayoutInflater();
        final View view;
        // A recycled view is reused when given; the name, number and logo are all written again on
        // each call, so no earlier row's data stays visible.
        if(contentView==null){
            view = inflater.inflate(R.layout.item_line_his,null);
        }else {
            view = contentView;
        }
        TextView companyNameView = (TextView)view.findViewById(R.id.cl_list_companyName);
        TextView lineNumTextView = (TextView)view.findViewById(R.id.lineNumTextView);
        ImageView imageView = (ImageView)view.findViewById(R.id.cl_list_item_company_logo);
        ImageUtils.asyncLoadImage(context,imageView,row.getString("imageUrl"));
        companyNameView.setText(row.getString("companyName")+"("+row.getString("typeName")+")");
        lineNumTextView.setText(row.getString("lineNum"));
        return view;
    }

    @Override
    public void onItemClick(RowObject row) {
    }
    @Override
    public void refresh() {
        // The null check turns a refresh that arrives before scrollPageView is set into a no-op.
        if(scrollPageView !=null){
            scrollPageView.refresh();
        }
    }
}
