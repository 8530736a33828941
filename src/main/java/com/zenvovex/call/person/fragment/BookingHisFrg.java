/*
 * Read-only list of past bookings, paged 10 rows at a time from
 * callPersonAction.getBookingHisList. Rows show the same fields as BookingFrg: the company and
 * type, booking number, captcha code, and date with time bucket. Unlike BookingFrg, rows have no
 * tap action and the fragment registers no broadcast receiver of its own.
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

public class BookingHisFrg extends AbsListViewFragment implements Refreshable {

    @Override
    public void init(ListViewConfig config) {
        config.setLayout(R.layout.frg_booking_his);
        config.setActionClass("callPersonAction");
        config.setPageMethod("getBookingHisList");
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
        View view = null;

        // Reuses the recycled view when one is supplied; every field below is rewritten, so no
        // stale text remains.
        if (contentView == null) {
            view = inflater.inflate(R.layout.item_booking_his, null);
        } else {
            view = contentView;
        }

        TextView companyNameView = (TextView) view.findViewById(R.id.cl_list_companyName);
        TextView bookNumTextView = (TextView) view.findViewById(R.id.bookNumTextView);
        TextView captchaTextView = (TextView) view.findViewById(R.id.captchaTextView);
        TextView bookTimeTextView = (TextView) view.findViewById(R.id.bookTimeTextView);

        ImageView imageView = (ImageView) view.findViewById(R.id.cl_list_item_company_logo);

        ImageUtils.asyncLoadImage(context, imageView, row.getString("imageUrl"));

        // For example, companyName A with typeName B displays as A(B).
        companyNameView.setText(row.getString("companyName") + "(" + row.getString("typeName") + ")");
        bookNumTextView.setText(row.getString("bookNum"));
        captchaTextView.setText(row.getString("captcha"));
        // Shows the bookDate formatted as yyyy-MM-dd, a space, then the timeBucket text.
        bookTimeTextView.setText(row.getDateString("bookDate","yyyy-MM-dd") + " " + row.getString("timeBucket"));


        return view;
    }

    /**
     * Does nothing, and renderItemView sets no click listener either, so history rows do not react
     * to taps.
     */
    @Override
    public void onItemClick(RowObject row) {

    }

    @Override
    public void refresh() {
        // Reloads through scrollPageView, and does nothing while it is still null.
        if (scrollPageView != null)
            scrollPageView.refresh();
    }
}
