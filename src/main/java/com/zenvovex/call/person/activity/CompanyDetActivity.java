/*
 * Shows one company's details, fetched by the "callCompanyAction" action's "getCompanyDet" call,
 * and offers taking a queue number, booking, or both, depending on the "forFun" extra. The button
 * click handlers are attached only after the details load successfully, so until then, or after a
 * failed load, both buttons do nothing. Taking a number opens the number type picker for a result,
 * then getNum submits the chosen type and closes the screen on success. Booking hands companyId
 * and qrDateString to BookingEditActivity and closes this screen. Two tabs toggle between the
 * intro and notice texts.
 */
package com.zenvovex.call.person.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.zenvovex.android.BaseActivity;
import com.zenvovex.android.UIConfig;
import com.zenvovex.android.ViewInject;
import com.zenvovex.android.dlgs.TipsDialog;
import com.zenvovex.base.RowObject;
import com.zenvovex.call.person.R;
import com.zenvovex.call.person.consts.ActivityResults;
import com.zenvovex.http.ActionInvoker;
import com.zenvovex.http.ActionInvoker.OnFinishListener;
import com.zenvovex.http.ActionInvoker.OnResultListener;
import com.zenvovex.http.ActionResult;
import com.zenvovex.util.ImageUtils;
import com.zenvovex.util.UIUtils;

/**
 * 商家详情
 */
public class CompanyDetActivity extends BaseActivity<UIConfig> {
    @ViewInject(R.id.company_logo)
    private ImageView company_logo;

    @ViewInject(R.id.companyNameTextView)
    private TextView companyNameTextView;

    @ViewInject(R.id.addressTextView)
    private TextView addressTextView;

    @ViewInject(R.id.telTextView)
    private TextView telTextView;

    @ViewInject(R.id.tabs)
    private RadioGroup tabs;

    @ViewInject(R.id.introTextView)
    private TextView introTextView;

    @ViewInject(R.id.noticeTextView)
    private TextView noticeTextView;

    @ViewInject(R.id.getLineNumBtn)
    private Button getLineNumBtn;

    @ViewInject(R.id.bookingBtn)
    private Button bookingBtn;

    // 请求参数
    private String forFun;

    private String companyId;

    private String qrDateString;

    @Override
    public void init(UIConfig config) {
        config.setLayout(R.layout.act_company_det);
        config.setHeaderText("详细信息");
    }

    @Override
    public void ready(UIConfig config) {
        // 传参取值
        Bundle b = context.getIntent().getExtras();
        this.forFun = b.getString("forFun");
        // The company id arrives under the "mainId" key, not "companyId".
        this.companyId = b.getString("mainId");
        this.qrDateString = b.getString("qrDateString");

        // "line" shows only the number button and "booking" only the booking button. Any other
        // value, including a missing extra, shows both.
        if ("line".equals(forFun)) {
            getLineNumBtn.setVisibility(View.VISIBLE);
        }
        else if ("booking".equals(forFun)) {
            bookingBtn.setVisibility(View.VISIBLE);
        }
        else {
            getLineNumBtn.setVisibility(View.VISIBLE);
            bookingBtn.setVisibility(View.VISIBLE);
        }

        // Tab响应事件
        tabs.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The tab is identified by its visible label: "商家简介" shows the intro, and any
                // other checked tab shows the notice. Changing the label text in the layout
                // changes which text appears.
                if ("商家简介".equals(((RadioButton) context.findViewById(checkedId)).getText())) {
                    introTextView.setVisibility(View.VISIBLE);
                    noticeTextView.setVisibility(View.GONE);
                }
                else {
                    introTextView.setVisibility(View.GONE);
                    noticeTextView.setVisibility(View.VISIBLE);
                }
            }
        });

        // Details are loaded once per ready(), and the buttons become active only in its success
        // callback.
        load();
    }

    private void load() {
        ActionInvoker ai = createActionInvoker("callCompanyAction");
        showLoading("正在加载");
        ai.setOnResultListener(new OnResultListener() {
            @Override
            public void onResult(ActionResult result) {
                if (result.isSuccess()) {
                    RowObject row = new RowObject(result.getData());
                    // The logo loads asynchronously; the text fields are filled immediately.
                    ImageUtils.asyncLoadImage(context, company_logo, row.getString("imageUrl"));
                    companyNameTextView.setText(row.getString("name"));
                    addressTextView.setText(row.getString("address"));
                    telTextView.setText(row.getString("tel"));
                    introTextView.setText(row.getString("intro", "暂无商家简介", null));
                    noticeTextView.setText(row.getString("notice", "暂无商家公告", null));

                    // 取号
                    getLineNumBtn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (UIUtils.isNormalClick()) {
                                Intent i = new Intent(context, NumTypePickerActivity.class);
                                i.putExtra("companyId", companyId);
                                i.putExtra("forFun", "line");
                                // Request code 101 is not checked on return; the result is
                                // recognised by its GET_NUM_TYPE result code.
                                startActivityForResult(i, 101);
                            }
                        }
                    });

                    // 预约
                    bookingBtn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (UIUtils.isNormalClick()) {
                                Intent i = new Intent(context, BookingEditActivity.class);
                                i.putExtra("companyId", companyId);
                                i.putExtra("qrDateString", qrDateString);
                                startActivity(i);
                                // This screen closes right after launching the booking form, so
                                // back from the form does not return here.
                                destroy();
                            }
                        }
                    });
                }
            }
        });
        ai.setOnFinishListener(new OnFinishListener() {
            @Override
            public void onFinish() {
                hideLoading();
            }
        });
        // The company id is passed as a positional argument rather than through addField.
        ai.invoke("getCompanyDet", companyId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A returning activity without an intent, such as a cancelled picker, is ignored.
        if (intent != null) {
            Bundle b = intent.getExtras();
            switch (resultCode) {
                // Result code 300 is what BookingEditActivity sets after a successful booking; it
                // closes this screen too.
                case 300:
                    destroy();
                    break;
                case ActivityResults.GET_NUM_TYPE:
                    // 取号
                    getNum(companyId, b.getString("numTypeId"));
                    break;
            }
        }
    }

    private void getNum(String companyId, String numTypeId) {
        ActionInvoker ai = createActionInvoker("callPersonAction");
        // qrDateString goes as a named field, while companyId and numTypeId go as positional
        // invoke arguments.
        ai.addField("qrDateString", qrDateString);
        showLoading("正在取号");
        ai.setOnResultListener(new OnResultListener() {
            @Override
            public void onResult(ActionResult result) {
                if (result.isSuccess()) {
                    toast("取号成功");

                    // The screen is closed first, but the rest of this callback still runs, so
                    // both broadcasts below are sent.
                    destroy();

                    // 更新主界面角标
                    Intent badgeIntent = new Intent();
                    badgeIntent.setAction("BADGE_CHANGE");
                    badgeIntent.putExtra("action", "updateLineBadge");
                    sendBroadcast(badgeIntent);

                    // 更新排队列表界面
                    Intent refreshIntent = new Intent();
                    refreshIntent.setAction("LINE_CHANGE");
                    refreshIntent.putExtra("action", "refresh");
                    refreshIntent.putExtra("target", "line");
                    // Asks the queue list receivers to reload their "line" target, after the badge
                    // update above.
                    sendBroadcast(refreshIntent);
                }
                else {
                    // On failure the screen stays open and shows the server message.
                    new TipsDialog(context, "系统提示", result.getMessage()).show();
                }
            }
        });
        ai.setOnFinishListener(new OnFinishListener() {
            @Override
            public void onFinish() {
                hideLoading();
            }
        });
        ai.invoke("getNum", companyId, numTypeId);
    }
}
