/*
 * Shows one message together with the sending merchant's name, address, phone and logo. ready
 * reads "msgType" and "mainId" from the launching intent. Type 1 shows the reply button and loads
 * with "readMessage"; any other type loads with "getSendedMessageDet". The loaded row is kept for
 * the reply. When its status is 0, two broadcasts are sent: "BADGE_CHANGE" with "updateMsgBadge",
 * which MainActivity's receiver handles, and "MSG_CHANGE" asking for a refresh of the "unread"
 * list.
 */
package com.zenvovex.call.person.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvovex.android.BaseActivity;
import com.zenvovex.android.UIConfig;
import com.zenvovex.android.ViewInject;
import com.zenvovex.base.RowObject;
import com.zenvovex.call.person.R;
import com.zenvovex.call.person.dialog.SendMessageDialog;
import com.zenvovex.http.ActionInvoker;
import com.zenvovex.http.ActionResult;
import com.zenvovex.util.ImageUtils;
import com.zenvovex.util.UIUtils;

public class MsgDetActivity  extends BaseActivity<UIConfig> {
    @ViewInject(R.id.companyNameTextView)
    private TextView companyNameTextView;
    @ViewInject(R.id.addressTextView)
    private TextView addressTextView;
    @ViewInject(R.id.telTextView)
    private TextView telTextView;
    @ViewInject(R.id.messageTextView)
    private TextView messageTextView;
    @ViewInject(R.id.createTimeTextView)
    private TextView createTimeTextView;
    @ViewInject(R.id.closeBtn)
    private Button closeBtn;
    @ViewInject(R.id.replyBtn)
    private Button replyBtn;
    @ViewInject(R.id.company_logo)
    private ImageView company_logo;
    /**
     * Stays null until a load succeeds, and the reply click is ignored while it is null, so a
     * reply needs the sender id from the server.
     */
    private RowObject row=null;
    private int msgType;

    @Override
    public void init(UIConfig config) {
        config.setLayout(R.layout.act_msg_det);
        config.setHeaderText("详细信息");
    }

    @Override
    public void ready(UIConfig config) {
        Bundle extras=this.context.getIntent().getExtras();
        // getInt gives 0 when the extra is missing, so such a message is treated as not type 1: no
        // reply button and the sent-message lookup.
        msgType=extras.getInt("msgType");
        if(msgType==1){
            replyBtn.setVisibility(View.VISIBLE);
            replyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!UIUtils.isNormalClick() || row==null)return;
                    reply(row.getString("senderId"));
                }
            });
        }
        load(extras.getString("mainId"));
    }
    private void load(String mainId){
        ActionInvoker ai=createActionInvoker("callMsgAction");
        this.showLoading("正在加载");
        ai.setOnResultListener(new ActionInvoker.OnResultListener() {
            @Override
            public void onResult(ActionResult result) {
                if(result.isSuccess()) {
                    // The row wraps the result data, and its fields are read by key. The creation
                    // time is formatted as year-month-day with 24-hour time.
                    row=new RowObject(result.getData());
                    ImageUtils.asyncLoadImage(context,company_logo,row.getString("imageUrl"));
                    companyNameTextView.setText(row.getString("name"));
                    addressTextView.setText(row.getString("address"));
                    telTextView.setText(row.getString("tel"));
                    messageTextView.setText(row.getString("content"));
                    createTimeTextView.setText(row.getDateString("createTime","yyyy-MM-dd HH:mm:ss"));
                    // A status of 0 triggers both broadcasts, so the message badge count and the
                    // unread list refresh after "readMessage".
                    if(row.getInteger("status")==0){
                        Intent msgBadgeIntent=new Intent();
                        msgBadgeIntent.setAction("BADGE_CHANGE");
                        msgBadgeIntent.putExtra("action","updateMsgBadge");
                        sendBroadcast(msgBadgeIntent);
                        Intent msgChangeIntent=new Intent();
                        msgChangeIntent.setAction("MSG_CHANGE");
                        msgChangeIntent.putExtra("action","refresh");
                        msgChangeIntent.putExtra("target","unread");
                        sendBroadcast(msgChangeIntent);
                    }
                }
                // The close button gets its listener inside the result callback. It is wired once
                // any result arrives, successful or not.
                closeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!UIUtils.isNormalClick())return;
                        back();
                    }
                });
            }
        });
        ai.setOnFinishListener(new ActionInvoker.OnFinishListener() {
            @Override
            public void onFinish() {
                hideLoading();
            }
        });
        // The server method is chosen by message type, and mainId is passed as its only argument.
        ai.invoke(msgType==1?"readMessage":"getSendedMessageDet",mainId);
    }

    /**
     * Receives the row's "senderId". On submit the dialog is dismissed and a success toast is
     * shown.
     */
    private void reply(String companyId){
        final SendMessageDialog dialog=new SendMessageDialog(context,"回复",companyId);
        dialog.setHint("这里输入您回复的内容");
        dialog.setOnSubmitListener(new SendMessageDialog.OnSubmitListener() {
            @Override
            public void onSubmit() {
                dialog.dismiss();
                toast("消息回复成功");
            }
        });
        dialog.show();
    }
}
