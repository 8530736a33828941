/*
 * First screen of the app. After a 1000 ms delay it checks the network, then the server, then for
 * an update, and finally logs in or opens the login screen. Each step runs from the previous one's
 * callback, so a failed network or server check stops the chain with a dialog whose onStop
 * finishes the activity. The update step continues to autoLogin only when the user cancels or no
 * newer version exists; autoLogin uses a stored userName and encodePwd when both are present and
 * otherwise opens LoginActivity.
 */
package com.zenvovex.call.person.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

import com.zenvovex.android.BaseActivity;
import com.zenvovex.android.UIApplication;
import com.zenvovex.android.UIConfig;
import com.zenvovex.android.dlgs.TipsDialog;
import com.zenvovex.call.person.PersonApplication;
import com.zenvovex.call.person.R;
import com.zenvovex.http.ActionResult;
import com.zenvovex.http.ServerAvailableChecker;
import com.zenvovex.security.LoginManager;
import com.zenvovex.update.Updater;

/**
 * 引导页面，为本应用的第一个画面
 */
public class SplashActivity extends BaseActivity<UIConfig> {
    /**
     * Delay in milliseconds before the checks start, keeping the splash layout on screen for that
     * long.
     */
    private final int SPLASH_DISPLAY_TIME = 1000;

    @Override
    public void init(UIConfig config) {
        config.setLayout(R.layout.act_splash);
    }

    @Override
    public void ready(UIConfig config) {
        //延时后检查网络和服务器
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getUIApplication().checkNet();
                if (UIApplication.getInstance().isReachable()) {
                    //联网检查
                    ServerAvailableChecker serverAvailableChecker = new ServerAvailableChecker();
                    serverAvailableChecker.setOnCheckResultListener(new ServerAvailableChecker
                            .OnCheckResultListener() {
                        @Override
                        public void onCheckResult(boolean success) {
                            if (success) {
                                autoUpdate();
                            } else {
                                new TipsDialog(context, "错误提示", "网络或服务器故障，请稍候再连接") {
                                    @Override
                                    protected void onStop() {
                                        finish();
                                        super.onStop();
                                    }
                                }.show();
                            }
                        }
                    });
                    serverAvailableChecker.check();
                } else {
                    new TipsDialog(context, "错误提示", "亲！您还没有连接网络哦") {
                        @Override
                        protected void onStop() {
                            finish();
                            super.onStop();
                        }
                    }.show();
                }
            }
        }, SPLASH_DISPLAY_TIME);
    }


    //自动检查更新
    private void autoUpdate() {
        Updater updater = new Updater(context, PersonApplication.APP_NO, "callAppDeployAction");
        // Only these two listeners lead on to autoLogin; no other Updater outcome is handled here.
        updater.setOnCancelListener(new Updater.OnCancelListener() {
            @Override
            public void onCancel() {
                autoLogin();
            }
        });
        updater.setOnNoNewVersionListener(new Updater.OnNoNewVersionListener() {
            @Override
            public void onNoNewVersion() {
                autoLogin();
            }
        });
        updater.update();
    }

    //自动登录
    private void autoLogin() {
        SharedPreferences sharedPreferences = getSharedPreferences();
        String userName = sharedPreferences.getString("userName", null);
        String encodePwd = sharedPreferences.getString("encodePwd", null);
        // Both stored values must be present; if either one is missing, the saved login is ignored
        // and LoginActivity opens.
        if (userName != null && encodePwd != null) {
            login(userName, encodePwd);
        }
        else {
            Intent intent = new Intent(context, LoginActivity.class);
            startActivity(intent);
            destroy();
        }
    }

    //登录
    private void login(String userName, String encodePwd) {
        // Logs in through personLogin of callLoginAction using the already encoded stored password
        // rather than a plain one.
        LoginManager loginManager = new LoginManager(context);
        loginManager.setActionClass("callLoginAction");
        loginManager.setLoginMethod("personLogin");
        loginManager.setUserName(userName);
        loginManager.setEncodePwd(encodePwd);
        loginManager.setRemember(true);
        loginManager.setOnLoginResultListener(new LoginManager.OnLoginResultListener() {
            @Override
            public void onLoginResult(ActionResult result) {
                if (result.isSuccess()) {
                    startActivity(new Intent(context, MainActivity.class));
                } else {
                    toast(result.getMessage());
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                }
                // destroy runs for both outcomes, so the splash never stays behind the next
                // screen; a failed login shows the server message and falls back to LoginActivity.
                destroy();
            }
        });
        loginManager.login();
    }
}
