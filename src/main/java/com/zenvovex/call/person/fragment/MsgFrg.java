/*
 * Shows the user's messages in one paged list that switches between inbox and sent box and can be
 * filtered by read status. Two fields drive every query: msgType selects the box and, through
 * loadRecieveList or loadSendList, the page method, while status is sent as the filter field.
 * Automatic loading on ready is turned off; instead, ready's own loadRecieveList call sets the
 * inbox page method and runs the first query. A "MSG_CHANGE" broadcast refreshes the list only
 * while the inbox is shown, and tapping a row opens MsgDetActivity with the row's mainId and the
 * current msgType.
 */
package com.zenvovex.call.person.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenvovex.android.AbsListViewFragment;
import com.zenvovex.android.ListViewConfig;
import com.zenvovex.android.Refreshable;
import com.zenvovex.android.UIDropMenu;
import com.zenvovex.android.ViewInject;
import com.zenvovex.base.RowObject;
import com.zenvovex.call.person.R;
import com.zenvovex.call.person.activity.MsgDetActivity;
import com.zenvovex.http.entity.FormField;
import com.zenvovex.model.MenuItem;
import com.zenvovex.util.ImageUtils;
import com.zenvovex.util.UIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MsgFrg extends AbsListViewFragment implements Refreshable {
    @ViewInject(R.id.msgTypeRadioGroup)
    private RadioGroup msgTypeRadioGroup;
    @ViewInject(R.id.menuBtn)
    private ImageButton menuBtn;
    /**
     * Read-status filter sent with every query: "" for all, "0" for unread and "1" for read,
     * matching the menu values. It starts at "0".
     */
    private String status="0";
    /**
     * 1 while the inbox is shown and 2 for the sent box; the receiver and the detail screen both
     * read it.
     */
    private int msgType=1;
    private String currentList;
    private Receiver receiver;

    @Override
    public void init(ListViewConfig config) {
        config.setLayout(R.layout.frg_msg);
        config.setActionClass("callMsgAction");
        config.setNoDataTips("暂时还没有未读消息哦");
        config.setLoadDataOnReady(false);
    }

    @Override
    public void ready(ListViewConfig config) {
        super.ready(config);
        receiver = new Receiver();
        IntentFilter intentFilter = new IntentFilter("MSG_CHANGE");
        context.registerReceiver(receiver,intentFilter);
        // Performs the first load: the inbox with status "0".
        loadRecieveList();
        msgTypeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked button is looked up in the activity and the box is chosen by its
                // label: only the inbox label loads the inbox, and any other button loads the sent
                // box.
                RadioButton rb  = (RadioButton)context.findViewById(checkedId);
                // The filter resets to unread on every switch. For example, after read messages
                // are chosen in the inbox (status "1"), switching to the sent box queries
                // getSendList with status "0".
                status="0";
                if("收件箱".equals(rb.getText())){
                    loadRecieveList();
                }else{
                    loadSendList();
                }
            }
        });
        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openQueryMenu(view);
            }
        });
    }
    private void openQueryMenu(View view){
        List<MenuItem> menuItems = new ArrayList<>();
        menuItems.add(new MenuItem("所有消息",""));
        menuItems.add(new MenuItem("未读消息","0"));
        menuItems.add(new MenuItem("已读消息","1"));
        UIDropMenu menu = new UIDropMenu(context,getRootView(),menuItems);
        menu.setOnSelectedListener(new UIDropMenu.OnSelectedListener() {
            @Override
            public void onSelect(MenuItem item) {
                // Every menu item built above has a String value, so this cast holds for all
                // three.
                status = (String)item.getValue();
                // refreshList keeps the current page method, so the new filter applies to
                // whichever box is shown.
                refreshList();
            }
        });
        menu.showAsDropDown(view);
    }
    private void refreshList(){
        List<FormField> fields = new ArrayList<>();
        fields.add(new FormField("status",status));
        scrollPageView.query(fields);
    }
    private void loadRecieveList(){
        msgType=1;
        // The page method is switched before the query so the request goes to the inbox call
        // rather than the one last used.
        scrollPageView.setPageMethod("getRecieveList");
        List<FormField> fields = new ArrayList<>();
        fields.add(new FormField("status",status));
        scrollPageView.query(fields);
    }
    private void loadSendList(){
        msgType=2;
        // The same pattern applies to the sent box, and the current status is kept.
        scrollPageView.setPageMethod("getSendList");
        List<FormField> fields = new ArrayList<>();
        fields.add(new FormField("status",status));
        scrollPageView.query(fields);
    }
    @Override
    public View renderItemView(List<Map> items, int position, View contentView, ViewGroup viewGroup) {
        final RowObject row = new RowObject(items.get(position));
        View view;
        // A recycled view is reused when given; the logo, sender, time and content are all
        // rewritten below.
        if(contentView==null){
            view = context.getLayoutInflater().inflate(R.layout.item_msg,null);
        }else {
            view = contentView;
        }
        ImageView imageView = (ImageView)view.findViewById(R.id.cl_msg_list_item_company_logo);
        ImageUtils.asyncLoadImage(context,imageView,row.getString("imageUrl"), R.mipmap.ic_default_company);
        TextView senderTextView = (TextView)view.findViewById(R.id.senderTextView);
        senderTextView.setText(row.getString("name"));
        TextView createTimeTextView = (TextView)view.findViewById(R.id.createTimeTextView);
        createTimeTextView.setText(row.getDateString("createTime"));
        TextView contentTextView = (TextView)view.findViewById(R.id.contentTextView);
        contentTextView.setText(row.getString("content"));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(UIUtils.isNormalClick()){
                    // onItemClick is reached only through this listener, and only after
                    // isNormalClick accepts the tap.
                    onItemClick(row);
                }
            }
        });
        return view;
    }

    @Override
    public void onItemClick(RowObject row) {
        Intent intent = new Intent(context, MsgDetActivity.class);
        intent.putExtra("mainId",row.getString("mainId"));
        // The current box is passed along, so a message opened from the sent box carries 2 and one
        // from the inbox carries 1.
        intent.putExtra("msgType",msgType);
        startActivityForResult(intent,1);
    }
    @Override
    public void refresh() {
        if(scrollPageView !=null){
            scrollPageView.refresh();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // This undoes the registration made in ready, which must have run first.
        context.unregisterReceiver(receiver);
    }
    class Receiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getExtras().getString("action");
            // only the inbox list reacts to message changes
            if("refresh".equals(action) && msgType==1){
                refresh();
            }
        }
    }
}
