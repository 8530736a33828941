/*
 * Fragment that hosts the booking tabs and a QR scan button. ready attaches three tabs (预约, 使用,
 * 历史) backed by BookingFrg, BookingUsingFrg and BookingHisFrg to the booking container and focuses
 * the first. A scan launches QRCaptureActivity for a result; when the result code is
 * QR_REQUEST_OK, the returned url is invoked with the booking method. A reply whose token is
 * booking then opens CompanyDetActivity for that company in booking mode.
 */
package com.zenvovex.call.person.fragment;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.zenvovex.android.BaseFragment;
import com.zenvovex.android.TabFragment;
import com.zenvovex.android.TabFragmentManager;
import com.zenvovex.android.UIConfig;
import com.zenvovex.android.ViewInject;
import com.zenvovex.base.RowObject;
import com.zenvovex.call.person.R;
import com.zenvovex.call.person.activity.CompanyDetActivity;
import com.zenvovex.call.person.activity.QRCaptureActivity;
import com.zenvovex.call.person.consts.ActivityResults;
import com.zenvovex.http.ActionInvoker;
import com.zenvovex.http.ActionResult;

public class BookingFrameFrg extends BaseFragment<UIConfig> {

    @ViewInject(R.id.bookingTabs)
    private RadioGroup bookingTabs;
    @ViewInject(R.id.qr_btn)
    private Button scanQRBtn;


    @Override
    public void init(UIConfig config) {
        // Only the layout is set here; ready then uses the views injected from it.
        config.setLayout(R.layout.frg_booking_frame);
    }

    @Override
    public void ready(UIConfig config) {

        scanQRBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openScan();
            }
        });

        // Tabs are matched by their title text, so the label passed to focusTab must equal one of
        // the labels added.
        TabFragmentManager tabFragmentManager = new TabFragmentManager(context, bookingTabs, R.id.booking_fragment_container);
        tabFragmentManager.addFragment(new TabFragment("预约", BookingFrg.class));
        tabFragmentManager.addFragment(new TabFragment("使用", BookingUsingFrg.class));
        tabFragmentManager.addFragment(new TabFragment("历史", BookingHisFrg.class));
        tabFragmentManager.focusTab("预约");

    }

    private void openScan() {
        Intent intent = new Intent(context,QRCaptureActivity.class);
        // Tells the capture screen which class should accept its result, namely this fragment.
        intent.putExtra("acceptResultClass", BookingFrameFrg.class.getName());
        // Request code 101 is never checked later; onActivityResult matches on the result code
        // alone.
        startActivityForResult(intent,101);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A null intent is ignored, and result codes other than QR_REQUEST_OK fall through the
        // switch with no action.
        if(intent != null) {
            switch (resultCode){
                case ActivityResults.QR_REQUEST_OK:
                    //request OK
                    parseQRUrl(intent.getStringExtra("url"));
                    break;

            }
        }
    }

    private void parseQRUrl(String url) {
        // Created with no action class; the target is instead the scanned url set on the next
        // line.
        ActionInvoker ai = createActionInvoker(null);
        ai.setUrl(url);

        ai.setOnResultListener(new ActionInvoker.OnResultListener() {
            @Override
            public void onResult(ActionResult result) {
                // Acts only when the token's string form is exactly booking; any other reply is
                // dropped without a message.
                if(result.getToken() != null && "booking".equals(result.getToken().toString())) {
                    RowObject row = new RowObject(result.getData());
                    // The data's mainId becomes the company id, and the reply's message text is
                    // passed on as qrDateString.
                    openCompanyForBooking(row.getString("mainId"), result.getMessage());
                }
            }
        });

        ai.invoke("booking");
    }

    private void openCompanyForBooking(final String companyId, final String qrDateString) {
        // Posts with a 10 ms delay on a Handler bound to the calling thread's looper, so the
        // activity starts only after the current result callback has returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, CompanyDetActivity.class);
                intent.putExtra("mainId", companyId);
                intent.putExtra("qrDateString", qrDateString);
                intent.putExtra("forFun", "booking");
                startActivity(intent);
            }
        }, 10);
    }


}
