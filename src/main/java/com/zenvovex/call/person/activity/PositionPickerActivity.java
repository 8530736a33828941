/*
 * Lists the positions of one company with their booking state for a given date and time bucket,
 * and returns the free one the user chooses. init reads companyId, bookDate and timeBucketId from
 * the extras and pages callPositionAction.getListWithBookingState with them. renderItemView marks
 * each row free or booked from its useCount and lets only free rows reach onItemClick. onItemClick
 * returns companyId, positionId and positionName with result code 300 and closes the screen.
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

public class PositionPickerActivity extends AbsListViewActivity {

    private static final String TAG = PositionPickerActivity.class.getName();

    //取号识别标志
    private String forFun;

    //带过来的参数
    private String companyId, timeBucketId, bookDate;

    @Override
    public void onItemClick(RowObject row) {
        // 获取传输过来的参数
        Bundle bundle = context.getIntent().getExtras();

        Intent intent = new Intent(this, MainActivity.class);
        //传输过来的参数
        Bundle args = new Bundle();
        args.putString("companyId", bundle.getString("companyId"));
        // The row's mainId is returned under the name positionId.
        args.putString("positionId", row.getString("mainId"));
        args.putString("positionName", row.getString("positionName"));
        intent.putExtras(args);
        // The caller must check for result code 300 to get these extras.
        setResult(300, intent);// 将结果放入到返回页面onActivityResult()，第一个参数要不冲突，否则取不到值
        destroy();
    }

    @Override
    public void init(ListViewConfig config) {
        // 获取传输过来的参数
        Bundle bundle = context.getIntent().getExtras();
        forFun = bundle.getString("forFun"); // 取号标志;

        this.companyId = bundle.getString("companyId"); //商户编号
        config.setLayout(R.layout.act_position_picker);
        config.setHeaderText("位置选择");
        config.setActionClass("callPositionAction");

        this.timeBucketId = bundle.getString("timeBucketId"); //时间桶编号
        this.bookDate = bundle.getString("bookDate"); // 预约日期
        config.setPageMethod("getListWithBookingState"); // 是返回是否被占用
        // The arguments go in the order company id, booking date, time bucket id.
        config.setPageMethodArgs(new Object[] { companyId, bookDate, timeBucketId });
        //如果没有数据时提示
        config.setNoDataTips("位置已被预定满了或者商家未定义");

        // One page holds up to 100 positions.
        config.setPageSize(100);
    }

    @Override
    public View renderItemView(List<Map> items, int position, View contentView, ViewGroup viewGroup) {
        final RowObject row = new RowObject(items.get(position));
        LayoutInflater inflater = getWindow().getLayoutInflater();
        View view;
        if (contentView == null) {
            view = inflater.inflate(R.layout.item_position_picker, null);
        } else {
            view = contentView;
        }
        //设置位置名称
        final String positionName = row.getString("positionName");
        TextView positionNameTextView = (TextView) view.findViewById(R.id.positionNameTextView);
        positionNameTextView.setText(positionName);
        //设置位置描述
        TextView positionDescriptionTextView = (TextView) view.findViewById(R.id.positionDescriptionTextView);
        positionDescriptionTextView.setText(row.getString("positionDescription", "无", null));
        //设置占用标记
        TextView statusTextView = (TextView)view.findViewById(R.id.statusTextView);
        final int useCount = row.getInteger("useCount", 0);
        // A useCount of 0 marks the position free in green; any other value marks it booked in
        // red.
        if(useCount == 0) { //使用次数为0
            statusTextView.setText("未被订");
            statusTextView.setTextColor(Color.parseColor("#3f9308"));
        } else {
            statusTextView.setText("已被订");
            statusTextView.setTextColor(Color.parseColor("#ff0000"));
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(UIUtils.isNormalClick()) {
                    // Booked positions can't be chosen; tapping one only shows a toast naming it,
                    // so onItemClick sees free rows alone.
                    if(useCount == 0) {
                        onItemClick(row);
                    }else {
                        toast("“" + positionName + "”已被预订了");
                    }
                }
            }
        });
        return view;
    }
}
