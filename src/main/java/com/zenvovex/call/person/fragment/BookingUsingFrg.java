/*
 * List fragment for bookings now in use, paged 10 rows at a time from
 * callPersonAction.getBookingUsingList. ready sets up the base list, then registers a receiver for
 * the BOOKING_CHANGE broadcast whose refresh action reloads the list; onDestroy unregisters it.
 * Each row shows the company and type, the booking number, a position name, and the date with its
 * time bucket. Tapping a row opens BookingDetActivity in using mode for that booking's mainId.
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
import com.zenvovex.call.person.activity.BookingDetActivity;
import com.zenvovex.util.ImageUtils;

import java.util.List;
import java.util.Map;

public class BookingUsingFrg extends AbsListViewFragment implements Refreshable {

    /**
     * Created and registered in ready, then unregistered in onDestroy; both calls must use this
     * one instance.
     */
    private Receiver receiver;

    @Override
    public void init(ListViewConfig config) {
        config.setLayout(R.layout.frg_booking_using);
        config.setActionClass("callPersonAction");
        config.setPageMethod("getBookingUsingList");
        config.setPageSize(10);
    }

    @Override
    public void ready(ListViewConfig config) {
        // Base list setup runs before registration, so a refresh from the receiver finds the list
        // already prepared.
        super.ready(config);

        receiver = new Receiver();
        // Listens on the same BOOKING_CHANGE action as BookingFrg, so a single refresh broadcast
        // reloads both lists.
        IntentFilter intentFilter = new IntentFilter("BOOKING_CHANGE");
        context.registerReceiver(receiver, intentFilter);
    }

    @Override
    public View renderItemView(List<Map> items, int position, View contentView, ViewGroup viewGroup) {

        final RowObject row = new RowObject(items.get(position));

        LayoutInflater inflater = context.getLayoutInflater();
        View view = null;

        // Reuses the recycled view when one is supplied; each field below is rewritten so no data
        // from another row remains.
        if (contentView == null) {
            view = inflater.inflate(R.layout.item_booking_using, null);
        } else {
            view = contentView;
        }

        TextView companyNameView = (TextView) view.findViewById(R.id.cl_list_companyName);
        TextView bookNumTextView = (TextView) view.findViewById(R.id.bookNumTextView);
        TextView positionTextView = (TextView) view.findViewById(R.id.positionTextView);
        TextView bookTimeTextView = (TextView) view.findViewById(R.id.bookTimeTextView);

        ImageView imageView = (ImageView) view.findViewById(R.id.cl_list_item_company_logo);

        ImageUtils.asyncLoadImage(context, imageView, row.getString("imageUrl"));

        // For example, companyName A with typeName B displays as A(B).
        companyNameView.setText(row.getString("companyName") + "(" + row.getString("typeName") + ")");
        bookNumTextView.setText(row.getString("bookNum"));
        // This slot holds positionName where BookingFrg shows the captcha code.
        positionTextView.setText(row.getString("positionName"));
        // Shows the bookDate formatted as yyyy-MM-dd, a space, then the timeBucket text.
        bookTimeTextView.setText(row.getDateString("bookDate","yyyy-MM-dd") + " " + row.getString("timeBucket"));


        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, BookingDetActivity.class);
                i.putExtra("mainId",row.getString("mainId"));
                // Using mode sends the detail screen into its in-use view, unlike the waiting mode
                // sent by BookingFrg.
                i.putExtra("forFun", "using");
                startActivity(i);
            }
        });

        return view;
    }

    /**
     * Does nothing; row taps are handled by the listener set in renderItemView.
     */
    @Override
    public void onItemClick(RowObject row) {

    }

    @Override
    public void refresh() {
        // Skipped while scrollPageView is still null.
        if (scrollPageView != null)
            scrollPageView.refresh();
    }

    class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getExtras().getString("action");
            // Only an action extra equal to refresh triggers a reload; any other value is ignored.
            if ("refresh".equals(action)) {
                refresh();

            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in ready, after super.onDestroy has run.
        context.unregisterReceiver(receiver);
    }
}
