/*
 * Base Application that reads server settings from string resources in onCreate and publishes
 * itself through a static getInstance. Activities register through addActivity so they can be
 * finished singly, all but one, or all at once with exit, which then calls the onExit hook.
 * Network reachability is a stored flag refreshed only by checkNet. The host, port, context path
 * and action prefix feed both createActionInvoker and the URL builders, so both need onCreate to
 * have run. The logged-in user is held here and set through setUser.
 */
package com.zenvovex.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenvovex.R;
import com.zenvovex.consts.PrefsConst;
import com.zenvovex.http.ActionInvoker;
import com.zenvovex.security.LoginManager;
import com.zenvovex.security.User;

import java.util.ArrayList;
import java.util.List;

/**
 * UI应用程序基类：服务器配置、Activity管理、网络状态及登录用户
 */
public class UIApplication extends Application {
	/**
	 * Null until onCreate runs, so getInstance returns null before then.
	 */
	private static UIApplication INSTANCE;

	/**
	 * Holds only activities passed to addActivity; finishActivity takes them out again.
	 */
	private List<Activity> activities = new ArrayList<Activity>();

	private String host;
	private Integer port;
	private String contextPath;
	private String actionPrefix;
	private String logTag;

	/**
	 * Stays false until checkNet runs and is not updated by itself when connectivity changes.
	 */
	protected boolean isReachable;
	protected boolean isReady;
	protected User user;

	@Override
	public void onCreate() {
		super.onCreate();
		INSTANCE = this;
		host = getString(R.string.host);
		// A port string that is not a whole number makes Integer.valueOf throw
		// NumberFormatException, failing onCreate.
		port = Integer.valueOf(getString(R.string.port));
		contextPath = getString(R.string.contextPath);
		actionPrefix = getString(R.string.actionPrefix);
		// logTag is in the app's R only, not in com.zenvovex.R
		logTag = getString(getResources().getIdentifier("logTag", "string", getPackageName()));
	}

	public static UIApplication getInstance() {
		return INSTANCE;
	}

	public String getHost() {
		return host;
	}

	public Integer getPort() {
		return port;
	}

	public String getContextPath() {
		return contextPath;
	}

	public String getLogTag() {
		return logTag;
	}

	public boolean isReachable() {
		return isReachable;
	}

	public void setIsReady(boolean isReady) {
		this.isReady = isReady;
	}

	public User getLoginUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public String getLoginUserId() {
		// Null while no user is set.
		return user == null ? null : user.getMainId();
	}

	/* activities */

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void finishActivity(Activity activity) {
		// Removal comes before finish, and works even for an activity never added, which is still
		// finished.
		activities.remove(activity);
		activity.finish();
	}

	public void finishOtherActivities(Activity activity) {
		// Iterates over a copy because finishActivity removes from activities, which would make
		// the ArrayList iterator throw ConcurrentModificationException.
		for (Activity a : new ArrayList<Activity>(activities)) {
			// Compared by identity, so only that exact instance survives.
			if (a != activity) {
				finishActivity(a);
			}
		}
	}

	public int getActivitiesCount() {
		return activities.size();
	}

	public void exit() {
		for (Activity a : new ArrayList<Activity>(activities)) {
			finishActivity(a);
		}
		// Runs only after every registered activity has been finished.
		onExit();
	}

	/**
	 * 退出时调用，子类释放资源
	 */
	public void onExit() {
	}

	/* net */

	public void checkNet() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null manager or no active network both leave isReachable false.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		isReachable = info != null && info.isConnected();
	}

	public ActionInvoker createActionInvoker(String actionClass) {
		// Each call builds a new invoker carrying the settings read in onCreate.
		ActionInvoker ai = new ActionInvoker(actionClass);
		ai.setHost(host);
		ai.setPort(port);
		ai.setContextPath(contextPath);
		ai.setActionPrefix(actionPrefix);
		return ai;
	}

	public void restoreLogin(LoginManager.OnLoginResultListener onLoginResultListener) {
		LoginManager loginManager = new LoginManager(this);
		loginManager.setOnLoginResultListener(onLoginResultListener);
		loginManager.restoreLogin();
	}

	public String getContextPathURL() {
		return "http://" + host + (port == 80 ? "" : ":" + port) + contextPath;
	}

	public String getWebAppURL(String path) {
		return getContextPathURL() + path;
	}

	/* misc */

	public SharedPreferences getDefaultSharedPreferences() {
		return getSharedPreferences(PrefsConst.DEFAULT_PREFS_NAME, Context.MODE_PRIVATE);
	}

	public String getVersion() {
		try {
			// A missing package entry gives "" instead of throwing.
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public int getMipmapByName(String name) {
		// Returns 0 when no mipmap of that name exists in this package.
		return getResources().getIdentifier(name, "mipmap", getPackageName());
	}
}
