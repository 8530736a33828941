/*
 * Hosts the queue screen: a tab bar that switches between the waiting, in-use and history lists,
 * plus a QR button for joining a queue. ready wires the button and builds a TabFragmentManager
 * over the RadioGroup and the fragment container, then focuses the first tab. A scan result flows
 * from onActivityResult to parseQRUrl, which resolves the URL with a "line" call. It then opens
 * CompanyDetActivity for that company, passing the line mode and the reply message.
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

public class LineFrameFrg extends BaseFragment<UIConfig> {
    @ViewInject(R.id.titleTabs)
    private RadioGroup lineTabs;

    @ViewInject(R.id.qr_btn)
    private Button scanQRBtn;

    @Override
    public void init(UIConfig config) {
        config.setLayout(R.layout.frg_line_frame);
    }

    @Override
    public void ready(UIConfig config) {
        scanQRBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openScan();
            }
        });
        TabFragmentManager tabFragmentManager = new TabFragmentManager(context,lineTabs,R.id.line_fragment_container);
        tabFragmentManager.addFragment(new TabFragment("排队",LineFrg.class));
        tabFragmentManager.addFragment(new TabFragment("使用",LineUsingFrg.class));
        tabFragmentManager.addFragment(new TabFragment("历史",LineHisFrg.class));
        // The title given here must be one of the titles registered with addFragment above.
        tabFragmentManager.focusTab("排队");
    }
    private void openScan(){
        Intent intent = new Intent(context, QRCaptureActivity.class);
        // acceptResultClass names LineFrg, the list shown in the first tab, while the result
        // itself is read here in onActivityResult.
        intent.putExtra("acceptResultClass", LineFrg.class.getName());
        startActivityForResult(intent, 101);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The result intent can be null, for example after a cancelled scan, so nothing is read
        // from it then.
        if(intent==null){
            return;
        }
        switch (resultCode){
            // result code delivered by the QR scanner
            case ActivityResults.QR_REQUEST_OK:
                String url = intent.getStringExtra("url");
                parseQRUrl(url);
                break;
        }
    }
    private void parseQRUrl(String url){
        ActionInvoker ai = createActionInvoker(null);
        ai.setUrl(url);
        ai.setOnResultListener(new ActionInvoker.OnResultListener() {
            @Override
            public void onResult(ActionResult result) {
                // Only a "line" token leads on; CompanyHisFrg handles the "focus" token from the
                // same scanner.
                if(result.getToken()!=null && "line".equals(result.getToken().toString())){
                    RowObject row = new RowObject(result.getData());
                    // The reply message is passed on unchanged as qrDateString; reading it is left
                    // to CompanyDetActivity.
                    openCompanyForLine(row.getString("mainId"), result.getMessage());
                }
            }
        });
        ai.invoke("line");
    }

    private void openCompanyForLine(final String companyId,final String qrDateString){
        // new Handler() binds to the calling thread's looper, so this must run on a thread that
        // has one, and postDelayed starts the screen after at least 10 ms.
        Handler handler = new Handler();

        handler.postDelayed(new  Runnable(){
            @Override
            public void run() {
                Intent intent = new Intent(context, CompanyDetActivity.class);
                intent.putExtra("mainId",companyId);
                intent.putExtra("qrDateString",qrDateString);
                // The same forFun value, "line", is used when LineFrg opens NumDetActivity.
                intent.putExtra("forFun", "line");
                startActivity(intent);
            }
        }, 10);
    }
}
