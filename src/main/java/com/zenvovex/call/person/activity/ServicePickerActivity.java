/*
 * List screen for choosing one of a company's services. init configures the list to page through
 * getListByCompanyId of callServiceAction, using the companyId from the launching intent and up to
 * 100 rows per page. renderItemView draws each row's serviceName, and a tap passes the row to
 * onItemClick. onItemClick returns the company id, the row's mainId as serviceId and its
 * serviceName to the caller under CALL_SERVICE, then calls destroy.
 */
package com.zenvovex.call.person.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvovex.android.AbsListViewActivity;
import com.zenvovex.android.ListViewConfig;
import com.zenvovex.base.RowObject;
import com.zenvovex.call.person.R;
import com.zenvovex.call.person.consts.ActivityResults;
import com.zenvovex.util.UIUtils;

import java.util.List;
import java.util.Map;

/**
 * 选择服务
 */
public class ServicePickerActivity extends AbsListViewActivity {
    private final static String TAG = ServicePickerActivity.class.getName();

    public void onItemClick(RowObject row) {
        // companyId is copied back from the launching extras so the caller receives it together
        // with the chosen service.
        Bundle b = context.getIntent().getExtras();
        Intent intent = new Intent(this, MainActivity.class);
        Bundle args = new Bundle();
        args.putString("companyId", b.getString("companyId"));
        args.putString("serviceId", row.getString("mainId"));
        args.putString("serviceName", row.getString("serviceName"));
        intent.putExtras(args);
        setResult(ActivityResults.CALL_SERVICE, intent);
        destroy();
    }

    public void init(ListViewConfig config) {
        config.setLayout(R.layout.act_time_bucket_picker);
        config.setHeaderText("服务选择");
        config.setActionClass("callServiceAction");
        config.setPageMethod("getListByCompanyId");
        Bundle b = context.getIntent().getExtras();
        config.setPageMethodArgs(new Object[]{b.getString("companyId")});
        config.setPageSize(100);
    }

    public View renderItemView(List<Map> dataItems, int position, View currentView, ViewGroup
            parent) {
        final RowObject row = new RowObject(dataItems.get(position));
        LayoutInflater inflater = getWindow().getLayoutInflater();
        View view = currentView;
        // A recycled row view is reused and only inflated when currentView is null; the click
        // listener is replaced on every call so it always refers to the row now shown.
        if (currentView == null) {
            view = inflater.inflate(R.layout.item_service_picker, null);
        }

        //服务名称
        TextView serviceNameTextView = (TextView) view.findViewById(R.id
                .cl_list_service_name);
        serviceNameTextView.setText(row.getString("serviceName"));

        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (UIUtils.isNormalClick()) {
                    onItemClick(row);
                }
            }
        });
        return view;
    }
}
