/*
 * Shows one company's services in a paged list dialog and reports the tapped service to a
 * listener. init puts the list layout into the dialog body and adds a close button. ready points
 * the injected paging view at a server action and page method, with the company id as the
 * argument, supplies the row adapter and loads the first page. Each row wraps its item map in a
 * RowObject and hands it to the listener on click.
 */
package com.zenvovex.call.person.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvovex.android.BaseListAdapter;
import com.zenvovex.android.ScrollPageView;
import com.zenvovex.android.ViewInject;
import com.zenvovex.android.dlgs.BaseDialog;
import com.zenvovex.base.RowObject;
import com.zenvovex.call.person.R;
import com.zenvovex.util.UIUtils;

import java.util.List;
import java.util.Map;

public class ServicePicker extends BaseDialog {

    @ViewInject(R.id.fsr_selector_list_view)
    private ScrollPageView scrollPageView;
    private String companyId;
    /**
     * May stay null, in which case row clicks do nothing.
     */
    private OnItemSelectListener onItemSelectListener;

    public ServicePicker(Context context, String title, String companyId) {
        super(context, title);
        this.companyId = companyId;
    }

    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
        this.onItemSelectListener = onItemSelectListener;
    }

    @Override
    public void ready() {
        scrollPageView.setActionClass("callServiceAction");
        scrollPageView.setPageMethod("getListByCompanyId");
        // The company id is the page method's only argument, so every loaded page is filtered to
        // that company.
        scrollPageView.setPageMethodArgs(new Object[]{companyId});
        scrollPageView.setNoDataTips("还没有定义服务哦，请先设置一下吧");
        // The paging view calls this with its loaded items to get the adapter that renders them.
        scrollPageView.setOnCreateAdapterListener(new ScrollPageView.OnCreateAdapterListener() {
            @Override
            public BaseAdapter onCreateAdapter(List<Map> items) {
                return new ServicePicker.ServiceListAdapter(items);
            }
        });

        scrollPageView.loadPage();
    }

    @Override
    public void init() {
        View view = getLayoutInflater().inflate(R.layout.fsr_list_selector, null);
        addBodyView(view);

        addButton("关闭").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    class ServiceListAdapter extends BaseListAdapter<Map> {
        public ServiceListAdapter(List<Map> items) {
            super(items);
        }

        @Override
        public View getView(int position, View contentView, ViewGroup parent) {
            final RowObject row = new RowObject(items.get(position));

            // A new view is inflated on every call and contentView is not reused, so each click
            // listener holds only its own row.
            View view = getWindow().getLayoutInflater().inflate(R.layout.item_service_picker, null);

            TextView serviceNameTextView = (TextView) view.findViewById(R.id.cl_list_service_name);
            serviceNameTextView.setText(row.getString("serviceName"));

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both must hold: UIUtils.isNormalClick must accept the click, and a listener
                    // must be set.
                    if(UIUtils.isNormalClick() && onItemSelectListener != null) {
                        onItemSelectListener.onItemSelect(row);
                    }
                }
            });

            return view;
        }
    }

    public interface OnItemSelectListener {
        /**
         * Receives the RowObject wrapping the tapped item's map.
         */
        void onItemSelect(RowObject row);
    }
}
