/*
 * Lists the user's current queue numbers page by page and refreshes when a matching broadcast
 * arrives. init points the base list at getNumList. ready registers a receiver for the
 * "LINE_CHANGE" action and onDestroy unregisters it, so the two calls must stay paired. Each row
 * shows the company, queue type, number, wait count and captcha, and tapping a row opens
 * NumDetActivity in line mode for that row's mainId.
 */
package com.zenvovex.call.person.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.zenvovex.call.person.activity.NumDetActivity;
import com.zenvovex.util.ImageUtils;
import com.zenvovex.util.StringUtils;

import java.util.List;
import java.util.Map;

public class LineFrg extends AbsListViewFragment implements Refreshable{
    /**
     * Created in ready and released in onDestroy; onDestroy relies on ready having run first.
     */
    private Receiver receiver;
    @Override
    public void init(ListViewConfig config) {
        config.setLayout(R.layout.frg_line);
        config.setActionClass("callPersonAction");
        config.setPageMethod("getNumList");
        config.setPageSize(10);
    }

    @Override
    public void ready(ListViewConfig config) {
        super.ready(config);
        receiver = new Receiver();
        IntentFilter intentFilter = new IntentFilter("LINE_CHANGE");
        // Registered on the hosting activity, so it keeps receiving until onDestroy unregisters
        // it.
        context.registerReceiver(receiver,intentFilter);
    }

    @Override
    public View renderItemView(List<Map> items, int position, View contentView, ViewGroup viewGroup) {
        final RowObject row = new RowObject(items.get(position));
        LayoutInflater inflater = context.getLayoutInflater();
        View view;
        if(contentView==null){
            // A new row is inflated only when no recycled view is given; all fields below are
            // rewritten either way.
            view = inflater.inflate(R.layout.item_line,null);
        }else {
            view = contentView;
        }
        TextView companyNameView = (TextView)view.findViewById(R.id.cl_list_companyName);
        TextView lineNumTextView = (TextView)view.findViewById(R.id.lineNumTextView);
        TextView captchaTextView = (TextView)view.findViewById(R.id.captchaTextView);
        TextView  waitCountTextView = (TextView)view.findViewById(R.id.waitCountTextView);
        ImageView imageView = (ImageView)view.findViewById(R.id.cl_list_item_company_logo);
        ImageUtils.asyncLoadImage(context,imageView,row.getString("imageUrl"));
        // Name and type are joined with parentheses; for example, companyName "Bank" and typeName
        // "Counter" show as "Bank(Counter)".
        companyNameView.setText(row.getString("companyName")+"("+row.getString("typeName")+")");
        lineNumTextView.setText(row.getString("lineNum"));
        // The count is turned into a String first because TextView.setText(int) would treat a bare
        // int as a string resource id.
        waitCountTextView.setText(String.valueOf(row.getInteger("waitCount")));
        captchaTextView.setText(row.getString("captcha"));
        // The listener is set on every bind so it captures this position's row rather than the one
        // a recycled view last showed.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NumDetActivity.class);
                intent.putExtra("forFun","line");
                intent.putExtra("mainId",row.getString("mainId"));
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onItemClick(RowObject row) {

    }
    @Override
    public void refresh() {
        if(scrollPageView !=null){
            scrollPageView.refresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        context.unregisterReceiver(receiver);
    }
    class Receiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getExtras().getString("action");
            String target = StringUtils.trimToEmpty(intent.getExtras().getString("target"));
            // Target is matched by substring, so a broadcast with target "line,using" refreshes
            // both this list and LineUsingFrg, while a target of "using" alone leaves this list
            // unchanged.
            if("refresh".equals(action) && target.indexOf("line")>=0){
                refresh();
            }
        }
    }
}
