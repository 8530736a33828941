/*
 * Logs a user in through a server action and keeps the session user and the remembered credentials
 * in step with the result. login() and restoreLogin() each clear the shared HTTP cookie, build an
 * ActionInvoker for actionClass, and send loginMethod with the user name, the encoded password and
 * the device model. On success they turn the result into a User set on UIApplication. remember()
 * writes credentials to shared preferences, and restoreLogin() reads them back when its own fields
 * or the current user are missing. Set actionClass, loginMethod and, for login(), userName and
 * encodePwd before calling; the listener hears of each result after the user state has been
 * updated.
 */
package com.zenvovex.security;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.zenvovex.android.Logger;
import com.zenvovex.android.UIApplication;
import com.zenvovex.base.RowObject;
import com.zenvovex.consts.PrefsConst;
import com.zenvovex.http.ActionInvoker;
import com.zenvovex.http.ActionResult;
import com.zenvovex.http.HttpClientFactory;
import com.zenvovex.util.StringUtils;

/**
 * 用户登录管理器
 */
public class LoginManager {

    private static  String TAG = LoginManager.class.getName();
    //region 字段
    private boolean remember=true;
    /**
     * Name passed to UIApplication.createActionInvoker; restoreLogin() loads it from preferences
     * when it is still null.
     */
    private String actionClass;
    private String loginMethod;
    private String userName;
    private String encodePwd;
    private OnLoginResultListener onLoginResultListener;
    /**
     * Used only to open the named preferences file in clearRemember() and resetRememberPwd().
     */
    private Context context;
    //endregion

    //region 构造函数

    public LoginManager(Context context) {
        this.context=context;
    }
    //endregion

    //region 属性
    public boolean isRemember() {
        return remember;
    }

    public void setRemember(boolean remember) {
        this.remember = remember;
    }

    /**
     * 获取登录动作类
     * @return
     */
    public String getActionClass() {
        return actionClass;
    }

    /**
     * 设置登录动作类
     * @param actionClass 登录动作类
     */
    public void setActionClass(String actionClass) {
        this.actionClass = actionClass;
    }

    /**
     * 获取登录方法
     * @return
     */
    public String getLoginMethod() {
        return loginMethod;
    }

    /**
     * 设置登录方法
     * @param loginMethod
     */
    public void setLoginMethod(String loginMethod) {
        this.loginMethod = loginMethod;
    }

    /**
     * 获取用户名
     * @return
     */
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEncodePwd() {
        return encodePwd;
    }

    public void setEncodePwd(String encodePwd) {
        this.encodePwd = encodePwd;
    }

    public void setOnLoginResultListener(OnLoginResultListener onLoginResultListener) {
        this.onLoginResultListener = onLoginResultListener;
    }
    //endregion

    //region 公共函数

    /**
     * 登录操作
     */
    public void login() {
        // Clears the cookie held statically by HttpClientFactory, so the login starts without the
        // previous session cookie.
        HttpClientFactory.cookie=null;
        ActionInvoker ai = getActionInvoker();
        ai.addField("DEVICE_MODEL", Build.MODEL);
        ai.setOnResultListener(new ActionInvoker.OnResultListener() {
            @Override
            public void onResult(ActionResult result) {
                // On success the user is rebuilt from the result: the result id becomes mainId and
                // the profile and IM fields come from the data row. The name and password are the
                // fields as they stand when this callback runs, not when login() was called.
                if (result.isSuccess()) {
                    String userId=StringUtils.toString(result.getId());
                    User user = new User();
                    user.setMainId(userId);
                    user.setUserName(userName);
                    user.setEncodePwd(encodePwd);
                    final RowObject row=new RowObject(result.getData());
                    user.setOrgId(row.getString("orgId"));
                    user.setEmail(row.getString("email"));
                    user.setName(row.getString("name"));
                    user.setMobile(row.getString("mobile"));
                    user.setImageUrl(row.getString("imageUrl"));
                    user.setUserTypeId(row.getInteger("userTypeId"));
                    user.setValidTime(row.getDate("validTime"));
                    user.setImHost(row.getString("imHost"));
                    user.setImPort(row.getInteger("imPort"));
                    user.setImContextPath(row.getString("imContextPath"));
                    user.setImAccessToken(row.getString("imAccessToken"));

                    // Stores the action class, method and credentials under the keys
                    // restoreLogin() reads.
                    if (remember) {
                        remember(userName, encodePwd);
                    }
                    UIApplication.getInstance().setUser(user);

                } else {
                    clearRemember();
                    UIApplication.getInstance().setUser(null);
                }
                // Called last, so the listener already sees the new application user.
                if (onLoginResultListener != null) {
                    onLoginResultListener.onLoginResult(result);
                }
            }
        });
        // The request is sent only after the result listener is attached.
        ai.invoke(getLoginMethod(), userName, encodePwd);
    }

    /**
     * 记住登录信息
     * @param userName 用户名
     * @param encodePwd 加密密码
     */
    public void remember(String userName, String encodePwd) {
        // Writes all four keys in one commit, which blocks until they are written; restoreLogin()
        // reads them back under the same names.
        SharedPreferences sp = UIApplication.getInstance().getDefaultSharedPreferences();
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("loginActionClass", actionClass);
        editor.putString("loginMethod", loginMethod);
        editor.putString("userName", userName);
        editor.putString("encodePwd", encodePwd);
        editor.commit();
    }

    /**
     * 清除记住的登录信息
     */
    public void clearRemember() {
        // Passing null to putString removes the key, so only the password is dropped and any other
        // stored keys stay.
        SharedPreferences sp = context.getSharedPreferences(PrefsConst.DEFAULT_PREFS_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("encodePwd", null);
        editor.commit();
    }

    /**
     * 重置记住的密码
     * @param encodePwd
     */
    public void resetRememberPwd(String encodePwd) {
        // Overwrites only the stored password and leaves the other keys as they are.
        SharedPreferences sp = context.getSharedPreferences(PrefsConst.DEFAULT_PREFS_NAME, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("encodePwd", encodePwd);
        editor.commit();
    }
    /**
     * 恢复登录
     */
    public void restoreLogin() {
        // Fields that are already set win over stored values. actionClass and loginMethod are read
        // from preferences only when null, and a value still missing after that ends the attempt
        // with a log message.
        if (remember) {
            SharedPreferences sp = UIApplication.getInstance().getDefaultSharedPreferences();
            if (actionClass == null) {
                actionClass = sp.getString("loginActionClass", null);
            }
            if (actionClass == null) {
                Logger.info("登录动作类为空，无法恢复登录");
            } else {
                if (loginMethod == null) {
                    loginMethod = sp.getString("loginMethod", null);
                }
                if (loginMethod == null) {
                    Logger.info("登录方法为空，无法恢复登录");
                } else {
                    HttpClientFactory.cookie=null;
                    Logger.info("正在尝试重登录...");
                    // The current session user is preferred; stored credentials are used only when
                    // there is none, and both the name and the password must be present.
                    User user = UIApplication.getInstance().getLoginUser();
                    if (user == null) {
                        String userName = sp.getString("userName", null);
                        String encodePwd = sp.getString("encodePwd", null);
                        if (userName != null && encodePwd != null) {
                            user = new User();
                            user.setUserName(userName);
                            user.setEncodePwd(encodePwd);
                        }
                    }
                    if (user != null) {
                        // Captured as finals, so the callback stores exactly the credentials that
                        // were sent.
                        final String userName=user.getUserName();
                        final String encodePwd=user.getEncodePwd();
                        ActionInvoker ai = getActionInvoker();
                        ai.addField("DEVICE_MODEL", Build.MODEL);
                        ai.setOnResultListener(new ActionInvoker.OnResultListener() {
                            @Override
                            public void onResult(ActionResult result) {
                                // Success handling matches login() except that credentials are
                                // always remembered. A failure leaves the stored password and the
                                // session user unchanged and only reaches the listener.
                                if (result.isSuccess()) {
                                    String userId=StringUtils.toString(result.getId());
                                    User user = new User();
                                    user.setMainId(userId);
                                    user.setUserName(userName);
                                    user.setEncodePwd(encodePwd);
                                    final RowObject row=new RowObject(result.getData());
                                    user.setOrgId(row.getString("orgId"));
                                    user.setEmail(row.getString("email"));
                                    user.setName(row.getString("name"));
                                    user.setMobile(row.getString("mobile"));
                                    user.setImageUrl(row.getString("imageUrl"));
                                    user.setUserTypeId(row.getInteger("userTypeId"));
                                    user.setValidTime(row.getDate("validTime"));
                                    user.setImHost(row.getString("imHost"));
                                    user.setImPort(row.getInteger("imPort"));
                                    user.setImContextPath(row.getString("imContextPath"));
                                    user.setImAccessToken(row.getString("imAccessToken"));
                                    remember(userName, encodePwd);
                                    UIApplication.getInstance().setUser(user);

                                }
                                if (onLoginResultListener!=null){
                                    onLoginResultListener.onLoginResult(result);
                                }
                            }
                        });
                        ai.invoke(loginMethod, user.getUserName(), user.getEncodePwd());
                    } else {
                        Logger.info("登录用户为空");
                    }
                }
            }
        } else {
            // The refusal is logged as an error and no listener is called.
            Logger.error(new Throwable("未启用记住用户帐号功能，不允许重登录"));
        }
    }
    //endregion

    //region 私有函数
    private ActionInvoker getActionInvoker() {
        // Reads actionClass at call time, so restoreLogin() must load it from preferences before
        // calling this.
        return UIApplication.getInstance().createActionInvoker(getActionClass());
    }
    //endregion

    //region 回调接口

    public interface OnLoginResultListener{
        /**
         * Receives the ActionResult for both success and failure; check isSuccess() to tell them
         * apart.
         */
        public void onLoginResult(ActionResult result);
    }
    //endregion

}
