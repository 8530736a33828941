/*
 * Hosts the main screen: a four-tab bar (queue, booking, messages, merchants), a left drawer with
 * the logged-in user's profile and menu, and badge counts fetched from the server. ready registers
 * two broadcast receivers, builds the tabs, focuses the queue tab, fills the drawer and starts the
 * counts. onDestroy unregisters the same two receivers. Other screens drive this one by
 * broadcasting "BADGE_CHANGE" or "MAIN_BASE_ACTION" intents, whose "action" extra names what to
 * refresh, open or focus. Logout calls the server, clears the stored password digest and the
 * application's user, then returns to LoginActivity.
 */
package com.zenvovex.call.person.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvovex.android.BaseActivity;
import com.zenvovex.android.UIApplication;
import com.zenvovex.android.UIConfig;
import com.zenvovex.android.UITabBarController;
import com.zenvovex.android.UITabBarItem;
import com.zenvovex.android.ViewInject;
import com.zenvovex.android.dlgs.ConfirmDialog;
import com.zenvovex.call.CallApplication;
import com.zenvovex.call.person.R;
import com.zenvovex.call.person.fragment.BookingFrameFrg;
import com.zenvovex.call.person.fragment.CompanyHisFrg;
import com.zenvovex.call.person.fragment.LineFrameFrg;
import com.zenvovex.call.person.fragment.MsgFrg;
import com.zenvovex.http.ActionInvoker;
import com.zenvovex.http.ActionResult;
import com.zenvovex.security.User;
import com.zenvovex.util.ImageUtils;
import com.zenvovex.util.UIUtils;

/**
 * 主界面Activity
 */
public class MainActivity extends BaseActivity<UIConfig> {
    @ViewInject(R.id.fsr_tb_header)
    private TextView headerTextTextView;
    @ViewInject(R.id.drawer_layout)
    private DrawerLayout drawerLayout;
    /**
     * Looked up by id in ready rather than injected; the four item fields keep references so
     * badges can be set on them later.
     */
    private UITabBarController tabBarController;
    private UITabBarItem lineItem;//"排队"Tag标签
    private UITabBarItem bookingItem;//"预约"Tag标签
    private UITabBarItem msgItem;//"消息"Tag标签
    private UITabBarItem companyHisItem;//"商家"Tag标签

    @ViewInject(R.id.logoImageView)
    private ImageView logoImageView;
    @ViewInject(R.id.nameTextView)
    private TextView nameTextView;
    @ViewInject(R.id.userNameTextView)
    private TextView userNameTextView;
    @ViewInject(R.id.modifyPwdItem)
    private LinearLayout modifyPwdItem;
    @ViewInject(R.id.personInfoItem)
    private LinearLayout personInfoItem;
    @ViewInject(R.id.settingsItem)
    private LinearLayout settingsItem;
    @ViewInject(R.id.aboutItem)
    private LinearLayout aboutItem;
    @ViewInject(R.id.closeBtn)
    private Button closeBtn;
    @ViewInject(R.id.logoutBtn)
    private Button logoutBtn;
    /**
     * The receiver instances are kept so that onDestroy can unregister exactly the objects that
     * ready registered on the same context.
     */
    private BadgeReceiver badgeReceiver;
    private BaseReceiver baseReceiver;

    @Override
    public void init(UIConfig config) {
        config.setLayout(R.layout.act_main);
    }

    @Override
    public void ready(UIConfig config) {

        badgeReceiver = new BadgeReceiver();
        IntentFilter intentFilter = new IntentFilter("BADGE_CHANGE");
        this.context.registerReceiver(badgeReceiver, intentFilter);

        baseReceiver = new BaseReceiver();
        IntentFilter baseIntentFilter = new IntentFilter("MAIN_BASE_ACTION");
        this.context.registerReceiver(baseReceiver, baseIntentFilter);

        // The fragment manager and the container id are set before any item is added. Each item
        // only names a fragment class that the controller shows inside fg_container.
        tabBarController = (UITabBarController) this.findViewById(R.id.tabBarController);
        tabBarController.setFragmentManager(getFragmentManager());
        tabBarController.setFragmentContainer(R.id.fg_container);

        lineItem = new UITabBarItem(context);
        lineItem.setIcon(R.mipmap.ic_line);
        lineItem.setFragmentClass(LineFrameFrg.class);
        lineItem.setText("排队");
        tabBarController.addItem(lineItem);

        bookingItem = new UITabBarItem(context);
        bookingItem.setIcon(R.mipmap.ic_booking);
        bookingItem.setFragmentClass(BookingFrameFrg.class);
        bookingItem.setText("预约");
        tabBarController.addItem(bookingItem);

        msgItem = new UITabBarItem(context);
        msgItem.setIcon(R.mipmap.ic_msg);
        msgItem.setFragmentClass(MsgFrg.class);
        msgItem.setText("消息");
        tabBarController.addItem(msgItem);


        companyHisItem = new UITabBarItem(context);
        companyHisItem.setIcon(R.mipmap.ic_company);
        companyHisItem.setFragmentClass(CompanyHisFrg.class);
        companyHisItem.setText("商家");
        tabBarController.addItem(companyHisItem);


        // Tabs are focused by their label text, so "排队" must match a setText value above. The
        // "toTab" broadcast uses the same labels as keys.
        tabBarController.focusTab("排队");
        setupLeftMenu();
        updateCounts();
    }

    /**
     * Public so other code can replace the drawer avatar directly, without waiting for an
     * "updateLogo" broadcast that reloads it from the user's image URL.
     */
    public void setPersonImage(Bitmap bitmap){
        this.logoImageView.setImageBitmap(bitmap);
    }

    /**
     * Reloads the avatar from the current login user's image URL, using the default person image
     * as the fallback. It is reached through the "updateLogo" broadcast.
     */
    private void updateLogo() {
        User user = UIApplication.getInstance().getLoginUser();
        ImageUtils.asyncLoadImage(this, this.logoImageView, user.getImageUrl(), R.mipmap.ic_default_person);
    }

    private void updateUser() {
        User user = UIApplication.getInstance().getLoginUser();
        this.nameTextView.setText(user.getName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, so the login state is checked again each time
        // the user comes back to this screen.
        UIApplication.getInstance().setIsReady(true);
        this.getApp().checkLoginState();
    }


    private CallApplication getApp(){
        return (CallApplication)this.getUIApplication();
    }

    /**
     * When the application has no login user, no drawer entry, logout or close button gets a
     * listener; only a toast is shown.
     */
    private void setupLeftMenu(){
        User user=this.getUIApplication().getLoginUser();
        if(user!=null) {
            ImageUtils.asyncLoadImage(this,this.logoImageView,user.getImageUrl(),R.mipmap.ic_default_person);
            nameTextView.setText(user.getName());
            userNameTextView.setText(user.getUserName());
            modifyPwdItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openActivityByLeftMenu(ModifyPwdActivity.class);
                }
            });
            personInfoItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openActivityByLeftMenu(PersonEditActivity.class);
                }
            });
            settingsItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openActivityByLeftMenu(SettingsActivity.class);
                }
            });
            aboutItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openActivityByLeftMenu(AboutActivity.class);
                }
            });
            logoutBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logging out only happens from the dialog's confirm button; dismissing the
                    // dialog leaves the session as it is.
                    new ConfirmDialog(context, "退出帐号", "确定退出当前帐号吗？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            logout();
                        }
                    }).show();
                }
            });
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exit();
                }
            });
        }else{
            this.toast("登录用户为空");
        }
    }

    /**
     * Shared by the four drawer entries, so they all get the same double-tap guard before the
     * activity is launched.
     */
    private void openActivityByLeftMenu(Class clazz){
        if(!UIUtils.isNormalClick()) {
            return;
        }
        Intent intent=new Intent(context,clazz);
        startActivity(intent);
    }

    public void openLeftMenu() {
        drawerLayout.openDrawer(Gravity.LEFT);
    }


    /**
     * Calls the "logout" method of "sysLoginAction". The loading indicator is hidden in the finish
     * listener, so it clears whether the call succeeds or fails.
     */
    private void logout() {
        ActionInvoker ai = createActionInvoker("sysLoginAction");
        this.showLoading("正在退出");
        ai.setOnResultListener(new ActionInvoker.OnResultListener() {
            @Override
            public void onResult(ActionResult result) {
                if (result.isSuccess()) {
                    SharedPreferences sp = getSharedPreferences();
                    SharedPreferences.Editor editor = sp.edit();
                    // Writing null under "encodePwd" drops the saved password digest. The
                    // "userName" key is left alone, so LoginActivity can still pre-fill the name.
                    editor.putString("encodePwd", null);
                    editor.commit();
                    getUIApplication().setUser(null);

                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                    // LoginActivity is started first and this activity is then closed, so the user
                    // lands on the login screen.
                    destroy();
                } else {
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
        ai.invoke("logout");
    }


    /**
     * Back first closes an open drawer. Only when the drawer is already closed does it exit.
     */
    @Override
    public void onBackPressed() {
       if(this.drawerLayout.isDrawerOpen(Gravity.LEFT)){
            this.drawerLayout.closeDrawer(Gravity.LEFT);
        }else{
            exit();
        }
    }

    /**
     * Skips every count when the application reports no network. Otherwise it fetches messages at
     * once, the queue count after 1000 ms and bookings after 2000 ms, so the three requests are
     * spaced apart.
     */
    private void updateCounts() {
        if (!UIApplication.getInstance().isReachable()) {
            return;
        }
        this.updateMsgCount();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateLineAndUsingCount();
            }
        }, 1000);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateBookingCount();
            }
        }, 2000);
    }


    /**
     * Public so the badge receiver and other callers can refresh it. The server's data is cast to
     * String and used as the badge text unchanged, and a failed call only shows a toast.
     */
    public void updateMsgCount() {
        ActionInvoker ai = this.createActionInvoker("callMsgAction");
        ai.setOnResultListener(new ActionInvoker.OnResultListener() {
            @Override
            public void onResult(ActionResult result) {
                if(result.isSuccess()){
                    String countStr=(String)result.getData();
                    msgItem.setBadge(countStr);
                }else{
                    toast(result.getMessage());
                }
            }
        });
        ai.invoke("getUnreadMsgCount");
    }

    /**
     * This and updateBookingCount both call "callPersonAction" but different methods, and each
     * updates only its own tab's badge.
     */
    public void updateLineAndUsingCount() {
        ActionInvoker ai = this.createActionInvoker("callPersonAction");
        ai.setOnResultListener(new ActionInvoker.OnResultListener() {
            @Override
            public void onResult(ActionResult result) {
                if(result.isSuccess()){
                    String countStr=(String)result.getData();
                    lineItem.setBadge(countStr);
                }else{
                    toast(result.getMessage());
                }
            }
        });
        ai.invoke("getLineAndUsingCount");
    }

    public void updateBookingCount() {
        ActionInvoker ai = this.createActionInvoker("callPersonAction");
        ai.setOnResultListener(new ActionInvoker.OnResultListener() {
            @Override
            public void onResult(ActionResult result) {
                if(result.isSuccess()){
                    String countStr=(String)result.getData();
                    bookingItem.setBadge(countStr);
                }else{
                    toast(result.getMessage());
                }
            }
        });
        ai.invoke("getBookingCount");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.context.unregisterReceiver(badgeReceiver);
        this.context.unregisterReceiver(baseReceiver);
    }


    /**
     * Handles "MAIN_BASE_ACTION" intents. Senders must attach extras, because getExtras() is read
     * without a null check. Any unrecognised "action" is ignored.
     */
    class BaseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getExtras().getString("action");
            if ("openLeftMenu".equals(action)) {
                openLeftMenu();
            }else if("updateLogo".equals(action)){
                updateLogo();
            }else if("updateUser".equals(action)){
                updateUser();
            }
        }
    }

    /**
     * Handles "BADGE_CHANGE" intents. Each badge action re-fetches one count. "toTab" focuses the
     * tab whose label equals the "name" extra.
     */
    class BadgeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getExtras().getString("action");
            if ("updateLineBadge".equals(action)) {
                updateLineAndUsingCount();
            } else if ("updateBookingBadge".equals(action)) {
                updateBookingCount();
            } else if ("updateMsgBadge".equals(action)) {
                updateMsgCount();
            }else if("toTab".equals(action)){
                tabBarController.focusTab(intent.getExtras().getString("name"));
            }
        }
    }
}
