/*
 * Shows the details of one queue number and offers actions that depend on the "forFun" mode passed
 * in the launching intent. ready reads the mode and the number id, then load fetches the details
 * with getNumDet on callPersonAction and fills every view. The companyId and numId fields hold
 * state that the later actions reuse. In "line" mode the user can abdicate or give up the number
 * after a confirmation dialog, and each of these posts to the server, broadcasts list changes and
 * closes the screen. In "using" mode a service picker is opened, and its result drives
 * callService.
 */
package com.zenvovex.call.person.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvovex.android.BaseActivity;
import com.zenvovex.android.UIConfig;
import com.zenvovex.android.ViewInject;
import com.zenvovex.android.dlgs.ConfirmDialog;
import com.zenvovex.base.RowObject;
import com.zenvovex.call.person.R;
import com.zenvovex.call.person.consts.ActivityResults;
import com.zenvovex.call.person.dialog.SendMessageDialog;
import com.zenvovex.http.ActionInvoker;
import com.zenvovex.http.ActionResult;
import com.zenvovex.util.ImageUtils;
import com.zenvovex.util.UIUtils;

public class NumDetActivity extends BaseActivity<UIConfig> {

    @ViewInject(R.id.company_logo) private ImageView company_logo;
    @ViewInject(R.id.companyNameTextView) private TextView companyNameTextView;
    @ViewInject(R.id.addressTextView) private TextView addressTextView;
    @ViewInject(R.id.telTextView) private TextView telTextView;
    @ViewInject(R.id.sendMsgBtn) private Button sendMsgBtn;
    @ViewInject(R.id.createTimeTextView) private TextView createTimeTextView;
    @ViewInject(R.id.lineNumTextView) private TextView lineNumTextView;
    @ViewInject(R.id.captchaTextView) private TextView captchaTextView;
    @ViewInject(R.id.numTypeTextView) private TextView numTypeTextView;
    @ViewInject(R.id.waitCountTextView) private TextView waitCountTextView;
    @ViewInject(R.id.abdicateBtn) private Button abdicateBtn;
    @ViewInject(R.id.giveUpBtn) private Button giveUpBtn;
    @ViewInject(R.id.callServiceBtn) private Button callServiceBtn;
    @ViewInject(R.id.lineStateItem) private LinearLayout lineStateItem;
    @Override
    public void init(UIConfig config) {
        config.setLayout(R.layout.act_num_det);
        config.setHeaderText("详细信息");
    }

    //取号标志
    private String forFun;
    /**
     * Server id of this queue number, taken from the "mainId" extra; every server call in this
     * class passes it as the first argument.
     */
    private String numId;
    @Override
    public void ready(UIConfig config) {
        // The launching intent must carry extras, because the bundle is used here without a null
        // check.
        Bundle bundle = context.getIntent().getExtras(); // 获取参数
        forFun = bundle.getString("forFun");
        numId = bundle.getString("mainId");
        // Only the "using" mode hides the line-state row, and it does so before loading starts;
        // every other value, including null, leaves the row as the layout defines it.
        if("using".equals(forFun)) {
            lineStateItem.setVisibility(View.GONE);
        }
        load();
    }

    /**
     * Stays null until load succeeds, and the send-message dialog reads it then.
     */
    private String companyId;

    private void load() {
        ActionInvoker ai = createActionInvoker("callPersonAction");
        // The loading indicator is removed by the finish listener, so it goes away whether the
        // request succeeds or fails.
        showLoading("正在加载");
        ai.setOnResultListener(new ActionInvoker.OnResultListener() {
            @Override
            public void onResult(ActionResult result) {
                // On failure nothing is shown and the buttons keep their layout visibility, so no
                // action can be triggered on missing data.
                if (result.isSuccess()) {
                    // Declared final so the call-service click listener below can capture it and
                    // read companyId from it later.
                    final RowObject row = new RowObject(result.getData());
                    //设置商家id
                    companyId = row.getString("companyId");
                    //设置图片
                    ImageUtils.asyncLoadImage(context, company_logo, row.getString("imageUrl"));
                    //设置商家名称
                    companyNameTextView.setText(row.getString("companyName"));
                    //设置商家地址
                    addressTextView.setText(row.getString("address"));
                    //设置电话号码
                    telTextView.setText(row.getString("tel"));
                    //设置排队号码
                    lineNumTextView.setText(row.getString("lineNum"));
                    //设置验证码
                    captchaTextView.setText(row.getString("captcha"));
                    //设置排队类型
                    numTypeTextView.setText(row.getString("typeName"));
                    //设置等待人数
                    waitCountTextView.setText(String.valueOf(row.getInteger("waitCount")));
                    //设置创建时间
                    createTimeTextView.setText(row.getString("createTime", "yyyy-MM-dd HH:mm:ss"));
                    //排号状态的显示
                    if("line".equals(forFun) ) {
                        //发送消息按钮和禅让按钮显示
                        sendMsgBtn.setVisibility(View.VISIBLE);
                        // Send-message and abdicate are made visible only here, after the details
                        // arrive, so they can't be used before numId has data behind it.
                        abdicateBtn.setVisibility(View.VISIBLE);
                        //禅让排号按钮消息
                        abdicateBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A tap passes only when UIUtils.isNormalClick returns true, and
                                // the same guard sits on every button of this screen.
                                if(UIUtils.isNormalClick()) {
                                    // abdicate runs only from the dialog's confirm listener, never
                                    // straight from the button.
                                    ConfirmDialog dialog = new ConfirmDialog(context, "确认操作", "您确定给身后的排客让个号吗？", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            abdicate();
                                        }
                                    });
                                    dialog.show();
                                }
                            }
                        });
                        //不排了按钮显示
                        giveUpBtn.setVisibility(View.VISIBLE);
                        //放弃排号按钮消息
                        giveUpBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(UIUtils.isNormalClick()) {
                                    // Same confirm-first pattern as abdicate; giveUp runs only
                                    // after the user accepts.
                                    ConfirmDialog dialog = new ConfirmDialog(context, "操作确认", "您确定不排了吗？", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            giveUp();
                                        }
                                    });
                                    dialog.show();
                                }
                            }
                        });
                    }
                    //叫号按钮的显示
                    if("using".equals(forFun)) {
                        //发送消息按钮和叫号按钮显示
                        sendMsgBtn.setVisibility(View.VISIBLE);
                        callServiceBtn.setVisibility(View.VISIBLE);
                        //设置叫号按钮的监听事件
                        callServiceBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(UIUtils.isNormalClick()) {
                                    Intent intent = new Intent(context, ServicePickerActivity.class);
                                    // Reads companyId from the captured row, which holds the same
                                    // value the field received during load.
                                    intent.putExtra("companyId", row.getString("companyId"));
                                    // The picker is started with request code 0, but
                                    // onActivityResult dispatches on the result code it sends
                                    // back.
                                    startActivityForResult(intent, 0);
                                }
                            }
                        });
                    }
                    // This listener is attached after every successful load whatever the mode, but
                    // the button is visible only in "line" or "using" mode.
                    sendMsgBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(UIUtils.isNormalClick()) {
                                // The dialog receives companyId, and its submit callback here only
                                // dismisses it and shows a confirmation toast.
                                final SendMessageDialog dialog = new SendMessageDialog(
                                        context,
                                        "发送消息",
                                        companyId);
                                dialog.setHint("这里输入您的消息内容");
                                dialog.setOnSubmitListener(new SendMessageDialog.OnSubmitListener() {
                                    @Override
                                    public void onSubmit() {
                                        dialog.dismiss();
                                        toast("消息发送成功");
                                    }
                                });
                                dialog.show();
                            }
                        }
                    });
                }
            }
        });
        ai.setOnFinishListener(new ActionInvoker.OnFinishListener() {
            @Override
            public void onFinish() {
                hideLoading();
            }
        });
        // The server method name comes first and numId is its single argument; the listeners above
        // receive the outcome.
        ai.invoke("getNumDet", numId);
    }
    //接收服务人员返回的信息
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without an intent is ignored, so a picker closed without a choice triggers no
        // call.
        if(data!=null){
            Bundle bundle = data.getExtras();
            switch (resultCode){
                // Only CALL_SERVICE is handled, and the chosen serviceId goes straight to
                // callService.
                case ActivityResults.CALL_SERVICE ://接收选择的服务人员编号
                    callService(bundle.getString("serviceId"));
                    break;

            }
        }
    }
    //禅让号码
    private void abdicate() {
        ActionInvoker ai = createActionInvoker("callPersonAction");
        showLoading("正在提交");
        ai.setOnResultListener(new ActionInvoker.OnResultListener() {
            @Override
            public void onResult(ActionResult result) {
                // On success a LINE_CHANGE broadcast asks listeners to refresh the "line" list,
                // then the screen closes; on failure the server message is shown and the screen
                // stays open.
                if(result.isSuccess()) {
                    Intent intent = new Intent();
                    intent.setAction("LINE_CHANGE");
                    intent.putExtra("action", "refresh");
                    intent.putExtra("target", "line");
                    sendBroadcast(intent); // 发出广播
                    destroy();
                }else{
                    toast(result.getMessage());
                }
            }
        });
        ai.setOnFinishListener(new ActionInvoker.OnFinishListener() {
            @Override
            public void onFinish() {
                hideLoading();
            }
        });
        ai.invoke("abdicate", numId);
    }
    //放弃排号
    private void giveUp() {
        ActionInvoker ai = createActionInvoker("callPersonAction");
        showLoading("正在提交");
        ai.setOnResultListener(new ActionInvoker.OnResultListener() {
            @Override
            public void onResult(ActionResult result) {
                if(result.isSuccess()) {
                    // Giving up sends two broadcasts, the badge update first and then the same
                    // list refresh that abdicate sends, before the screen closes.
                    Intent badgeIntent = new Intent();
                    badgeIntent.setAction("BADGE_CHANGE");
                    badgeIntent.putExtra("action", "updateLineBadge");
                    sendBroadcast(badgeIntent);
                    Intent refreshIntent = new Intent();
                    refreshIntent.setAction("LINE_CHANGE");
                    refreshIntent.putExtra("action", "refresh");
                    refreshIntent.putExtra("target", "line");
                    sendBroadcast(refreshIntent);
                    destroy();
                }else{
                    toast(result.getMessage());
                }
            }
        });
        ai.setOnFinishListener(new ActionInvoker.OnFinishListener() {
            @Override
            public void onFinish() {
                hideLoading();
            }
        });
        ai.invoke("giveUp", numId);
    }
    //叫号
    private void callService(String serviceId) {
        ActionInvoker ai = createActionInvoker("callPersonAction");
        showLoading("正在呼叫");
        ai.setOnResultListener(new ActionInvoker.OnResultListener() {
            @Override
            public void onResult(ActionResult result) {
                // The server message is shown whether the call succeeds or fails, and the screen
                // stays open in both cases.
                toast(result.getMessage());
            }
        });
        ai.setOnFinishListener(new ActionInvoker.OnFinishListener() {
            @Override
            public void onFinish() {
                hideLoading();
            }
        });
        // Takes two arguments, the queue number id and then the id of the chosen service person.
        ai.invoke("callService", numId, serviceId);
    }
}
