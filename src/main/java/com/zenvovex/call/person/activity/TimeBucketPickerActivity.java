/*
 * List screen for choosing a booking time slot. init pages through getListWithBookingState of
 * callTimeBucketAction with the companyId, numTypeId and bookDate from the launching intent, at up
 * to 100 rows per page. renderItemView labels each slot as full or open from its maxNum and
 * bookingCount. Only a tap on an open slot reaches onItemClick, which returns the company id, the
 * slot's mainId and its timeBucket to the caller with result code 200 and calls destroy.
 */
package com.zenvovex.call.person.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvovex.android.AbsListViewActivity;
import com.zenvovex.android.ListViewConfig;
import com.zenvovex.base.RowObject;
import com.zenvovex.call.person.R;
import com.zenvovex.util.UIUtils;

import java.util.List;
import java.util.Map;

/**
 * 选择预约时间段
 */
public class TimeBucketPickerActivity extends AbsListViewActivity {
    private final static String TAG = TimeBucketPickerActivity.class.getName();
    public void onItemClick(RowObject row) {
        Bundle b = context.getIntent().getExtras();
        Intent intent = new Intent(this, MainActivity.class);
        Bundle args = new Bundle();
        args.putString("companyId", b.getString("companyId"));
        args.putString("timeBucketId", row.getString("mainId"));
        args.putString("timeBucket", row.getString("timeBucket"));
        intent.putExtras(args);
        setResult(200, intent);
        destroy();
    }

    public void init(ListViewConfig config) {
        config.setLayout(R.layout.act_time_bucket_picker);
        config.setHeaderText("预约时间选择");
        config.setActionClass("callTimeBucketAction");
        config.setPageMethod("getListWithBookingState");
        Bundle b = context.getIntent().getExtras();
        config.setPageMethodArgs(new Object[]{b.getString("companyId"), b.getString("numTypeId"), b.getString("bookDate")});
        config.setPageSize(100);
    }

    public View renderItemView(List<Map> dataItems, int position, View currentView, ViewGroup parent) {
        final RowObject row = new RowObject(dataItems.get(position));
        LayoutInflater inflater = getWindow().getLayoutInflater();
        View view = currentView;
        if (currentView == null) {
            view = inflater.inflate(R.layout.item_time_bucket, null);
        }

        //预约时间段
        TextView timeBucketTextView = (TextView) view.findViewById(R.id.cl_list_time_bucket);
        timeBucketTextView.setText(row.getString("timeBucket"));


        //预约未约满标识
        TextView statusTextView = (TextView) view.findViewById(R.id.statusTextView);
        // Missing counts read as 0, and a maxNum of 0 never marks a slot full: maxNum 5 with
        // bookingCount 5 is full and shown in red, maxNum 5 with 4 is open and shown in green, and
        // maxNum 0 is open at any count.
        final int max = row.getInteger("maxNum", 0);
        final int bookingCount = row.getInteger("bookingCount", 0);
        if (max != 0 && bookingCount >= max) {
            statusTextView.setText("已约满");
            statusTextView.setTextColor(Color.parseColor("#ff0000"));
        } else {
            statusTextView.setText("未约满");
            statusTextView.setTextColor(Color.parseColor("#3f9308"));
        }

        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (UIUtils.isNormalClick()) {
                    // The same full test is repeated at click time from the values captured for
                    // this row, so tapping a full slot only shows a toast naming its timeBucket.
                    if (max != 0 && bookingCount >= max) {
                        toast("“" + row.getString("timeBucket") + "”已约满了");
                    } else {
                        onItemClick(row);
                    }
                }
            }
        });
        return view;
    }
}
