/*
 * Lists the queue-number types of one company and returns the chosen one to the caller. init reads
 * the companyId and forFun extras, pages callNumTypeAction.getListByCompanyId with the company id,
 * and picks the header from the mode. renderItemView fills each row and sends taps to onItemClick.
 * onItemClick packs companyId, numTypeId and typeName into a result with code GET_NUM_TYPE and
 * closes the screen.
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
 * 显示商家的排号类型
 */
public class NumTypePickerActivity extends AbsListViewActivity {

    private static final String TAG = NumTypePickerActivity.class.getName();

    /**
     * Set in init and read in renderItemView to decide whether the waiting-count row is shown.
     */
    private String forFun;

    @Override
    public void onItemClick(RowObject row) {
        // 获取传输过来的参数
        Bundle bundle = context.getIntent().getExtras();

        Intent intent = new Intent(this, MainActivity.class);
        //传输过来的参数
        Bundle args = new Bundle();
        args.putString("companyId", bundle.getString("companyId"));
        // The row's mainId is returned under the name numTypeId.
        args.putString("numTypeId", row.getString("mainId"));
        args.putString("typeName", row.getString("typeName"));
        intent.putExtras(args);
        // The caller must check for GET_NUM_TYPE as the result code to get these extras.
        setResult(ActivityResults.GET_NUM_TYPE, intent);// 将结果放入到返回页面onActivityResult()，第一个参数要不冲突，否则取不到值
        destroy();
    }



    @Override
    public void init(ListViewConfig config) {
        config.setLayout(R.layout.act_num_type_picker);
        config.setActionClass("callNumTypeAction");
        config.setPageMethod("getListByCompanyId");
        // 获取传输过来的参数
        Bundle bundle = context.getIntent().getExtras();
        config.setPageMethodArgs(new Object[]{ bundle.getString("companyId") });
        // One page holds up to 100 types.
        config.setPageSize(100);

        this.forFun = bundle.getString("forFun"); // 取号标志;
        // Any value other than "booking", null included, gets the queue-type header.
        if ("booking".equals(forFun)) {
            config.setHeaderText("选择预约类别");
        } else {
            config.setHeaderText("选择排号类别");
        }
    }

    @Override
    public View renderItemView(List<Map> items, int position, View contentView, ViewGroup viewGroup) {
        final RowObject row = new RowObject(items.get(position));
        final LayoutInflater inflater = getWindow().getLayoutInflater();
        View view;
        // A recycled view is reused as it is; a new one is inflated only when none is passed in.
        if(contentView == null) {
            view = inflater.inflate(R.layout.item_num_type_picker, null);
        } else {
            view = contentView;
        }
        TextView typeNameTextView =(TextView) view.findViewById(R.id.cl_list_type_name);
        typeNameTextView.setText(row.getString("typeName"));
        TextView typeDescriptionTextView=(TextView) view.findViewById(R.id.cl_list_type_description);
        typeDescriptionTextView.setText(row.getString("typeDescription","无", null));

        // Only in "line" mode is the waiting-count row made visible and filled.
        if("line".equals(forFun) ) {
            View line_count_item = view.findViewById(R.id.cl_line_count_item);
            line_count_item.setVisibility(View.VISIBLE);

            TextView lineCountTextView = (TextView) view.findViewById(R.id.lineCountTextView);
            lineCountTextView.setText(row.getString("lineCount", "0", "#"));
        }

        // The listener is bound again on every render, so a recycled view always sends the row it
        // now shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(UIUtils.isNormalClick()) {
                    onItemClick(row);
                }
            }
        });
        return view;
    }
}
