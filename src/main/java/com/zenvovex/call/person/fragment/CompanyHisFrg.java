/*
 * Shows a paged list of followed companies and lets the user follow a new one by scanning a QR
 * code. The base list fragment loads the rows using the action class and page method set in init.
 * The scan button opens QRCaptureActivity, and its result comes back through onActivityResult.
 * parseQRUrl resolves the scanned URL with a "focus" call, addCompnay sends the follow request,
 * and its reply triggers refresh so the list is reloaded.
 */
package com.zenvovex.call.person.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvovex.android.AbsListViewFragment;
import com.zenvovex.android.ListViewConfig;
import com.zenvovex.android.Refreshable;
import com.zenvovex.android.ViewInject;
import com.zenvovex.base.RowObject;
import com.zenvovex.call.person.R;
import com.zenvovex.call.person.activity.CompanyDetActivity;
import com.zenvovex.call.person.activity.QRCaptureActivity;
import com.zenvovex.call.person.consts.ActivityResults;
import com.zenvovex.http.ActionInvoker;
import com.zenvovex.http.ActionResult;
import com.zenvovex.util.ImageUtils;
import com.zenvovex.util.UIUtils;

import java.util.List;
import java.util.Map;

public class CompanyHisFrg extends AbsListViewFragment implements Refreshable{
    @ViewInject(R.id.qr_btn)
    private Button scanQRBtn;
    @Override
    public void init(ListViewConfig config) {
        config.setLayout(R.layout.frg_company);
        config.setHeaderText("商家");
        config.setActionClass("callPersonAction");
        config.setPageMethod("getCompanyHisList");
        config.setPageSize(10);
    }

    @Override
    public void ready(ListViewConfig config) {
        super.ready(config);
        scanQRBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                openScan();
            }
        });
    }
    private void openScan(){
        Intent intent = new Intent(context, QRCaptureActivity.class);
        intent.putExtra("title", "扫描商家二维码关注");
        intent.putExtra("acceptResultClass", CompanyHisFrg.class.getName());
        // Request code 101 is not checked on return; onActivityResult branches only on the result
        // code, so any activity that returns QR_REQUEST_OK with a url extra takes the same path.
        startActivityForResult(intent, 101);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Android can deliver a null result intent, for example when the scan is cancelled, and
        // returning here avoids reading extras from null.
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
        // No action class is given; the scanned URL is set as the target instead, and "focus" is
        // passed as the method name.
        ActionInvoker ai = createActionInvoker(null);
        ai.setUrl(url);
        ai.setOnResultListener(new ActionInvoker.OnResultListener() {
            @Override
            public void onResult(ActionResult result) {
                // The follow goes ahead only when the reply token is "focus"; any other token,
                // such as the "line" token handled in LineFrameFrg, is ignored without feedback.
                if(result.getToken()!=null && "focus".equals(result.getToken().toString())){
                    RowObject row = new RowObject(result.getData());
                    // The mainId value from the reply data becomes the company id sent with the
                    // follow request.
                    addCompnay(row.getString("mainId"));
                }
            }
        });
        ai.invoke("focus");
    }

    private void addCompnay(final String companyId){
        ActionInvoker ai = createActionInvoker("callPersonAction");
        // The indicator shown here is hidden in the finish listener, not the result listener, so
        // hiding it does not depend on the result callback running.
        showLoading("正在关注");
        ai.setOnResultListener(new ActionInvoker.OnResultListener() {
            @Override
            public void onResult(ActionResult result) {
                // The list is reloaded instead of the new company being added locally, and this
                // happens for any result that reaches this listener.
                refresh();
            }
        });
        ai.setOnFinishListener(new ActionInvoker.OnFinishListener() {
            @Override
            public void onFinish() {
                hideLoading();
            }
        });
        ai.invoke("addCompany",companyId);
    }
    @Override
    public View renderItemView(List<Map> items, int position, View contentView, ViewGroup viewGroup) {
        LayoutInflater inflater = context.getLayoutInflater();
        final RowObject row = new RowObject(items.get(position));
        View view;
        // A recycled view is reused when one is given; every field below is set again on each
        // call, so a reused row never keeps the previous company's text or logo.
        if(contentView==null){
            view = inflater.inflate(R.layout.item_company,null);
        }else {
            view=contentView;
        }
        TextView companyNameTextView = (TextView)view.findViewById(R.id.cl_list_companyName);
        companyNameTextView.setText(row.getString("companyName"));
        TextView telTextView = (TextView)view.findViewById(R.id.telTextView);
        // Tel and address use the three-argument getString with a placeholder text, while the
        // company name uses the plain lookup.
        telTextView.setText(row.getString("tel","无",null));
        TextView addressTextView = (TextView)view.findViewById(R.id.addressTextView);
        addressTextView.setText(row.getString("address","无",null));
        ImageView imageView = (ImageView)view.findViewById(R.id.cl_list_item_company_logo);
        ImageUtils.asyncLoadImage(context,imageView,row.getString("imageUrl"), R.mipmap.ic_default_company);
        // The listener is replaced on each bind so it captures this position's row; an old
        // listener left on a recycled view would open the wrong company.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(UIUtils.isNormalClick()){
                    Intent intent = new Intent(context, CompanyDetActivity.class);
                    // The row's companyId field is sent under the extra name mainId, the same key
                    // the other launchers of CompanyDetActivity use.
                    intent.putExtra("mainId",row.getString("companyId"));
                    startActivity(intent);
                }
            }
        });
        return view;
    }

    /**
     * Left empty because row taps are handled by the per-view listener set in renderItemView.
     */
    @Override
    public void onItemClick(RowObject row) {

    }
    @Override
    public void refresh() {
        // The null check makes a refresh that arrives before scrollPageView is set, for example
        // from addCompnay's callback, a no-op.
        if(scrollPageView !=null){
            scrollPageView.refresh();
        }
    }
}
