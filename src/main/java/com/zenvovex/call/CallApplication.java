/*
 * Base application that keeps a logged-in user linked to a WebSocket push service and plays sound
 * and vibration alerts. onCreate sets the user agent, loads the alert sound, seeds the default
 * preferences, registers a connectivity receiver and starts a thread that posts a login check
 * every RECONNECT_TIME minutes. The receiver and checkLoginStateHandler both invoke the checkLogin
 * action. On success they call connectWebSocket; on failure they call restoreLogin with
 * onLoginResultListener, which connects once login succeeds and push is enabled. Incoming text
 * frames are parsed into IMMessage and passed to the subclass through processIMMessage. onExit
 * closes the connection, unregisters the receiver and interrupts the thread.
 */
package com.zenvovex.call;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;

import com.zenvovex.R;
import com.zenvovex.android.Logger;
import com.zenvovex.android.UIApplication;
import com.zenvovex.call.model.IMMessage;
import com.zenvovex.consts.PrefsConst;
import com.zenvovex.http.ActionInvoker;
import com.zenvovex.http.ActionResult;
import com.zenvovex.http.HttpClient;
import com.zenvovex.http.HttpClientFactory;
import com.zenvovex.security.LoginManager;
import com.zenvovex.util.JSONUtils;
import com.zenvovex.websocket.WebSocketConnection;
import com.zenvovex.websocket.WebSocketConnectionHandler;
import com.zenvovex.websocket.WebSocketException;

import java.util.Date;

/**
 * 程序应用类
 */
@SuppressLint("HandlerLeak")
public abstract class CallApplication extends UIApplication {
	/**
	 * Set in onCreate, so getInstance returns null until the application has been created.
	 */
	private static CallApplication INSTANCE;
	/**
	 * Minutes between login checks; the thread sleeps 1000*60*3 = 180000 ms per round.
	 */
	private static int RECONNECT_TIME = 3;
	
	/**
	 * Holds the msgPushEnabled, ringEnabled and vibrateEnabled flags that connectWebSocket and
	 * playNotifys read.
	 */
	protected SharedPreferences sp;
	
	/**
	 * Null when there is no connection; connectWebSocket replaces it and disconnectWebSocket
	 * closes it and clears it.
	 */
	private WebSocketConnection connection;

	// 声音
	private SoundPool soundPool;
	/**
	 * Id from soundPool.load, which playSound later plays.
	 */
	private int soundId;

	// 震动
	private Vibrator vibrator;
	
	/**
	 * Kept so that onExit unregisters the same instance it registered.
	 */
	private NetworkStateReceiver networkStateReceiver;
	private Thread keepConnectThread;

	@Override
	public void onCreate() {
		super.onCreate();
		
		// 设置UserAgent
		HttpClient.setUserAgent("Android(" + Build.VERSION.RELEASE + ") , PaiKe " + this.getVersion());
		Logger.info("CallAPP started.");
		INSTANCE = this;
		
		// Allows up to 10 sounds at once on the system stream.
		soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		soundId = soundPool.load(this, R.raw.msg, 1);

		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		
		// 默认配置初始化
		sp = this.getSharedPreferences(PrefsConst.DEFAULT_PREFS_NAME,Context.MODE_PRIVATE);
		// Seeds the three flags only when msgPushEnabled is absent, so values the user changed
		// later are kept.
		if(!sp.contains("msgPushEnabled")){
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("msgPushEnabled", true);
			editor.putBoolean("ringEnabled", true);
			editor.putBoolean("vibrateEnabled", true);
			editor.commit();
		}
		
		IntentFilter intentFilter = new IntentFilter( ConnectivityManager.CONNECTIVITY_ACTION );
		networkStateReceiver = new NetworkStateReceiver();
		this.registerReceiver( networkStateReceiver , intentFilter );
		
		// 定时检查登录状态，被中断时结束
		keepConnectThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Sleeps before each check, so the first check runs three minutes after start.
				while(true){
					try {
						Thread.sleep(1000*60*RECONNECT_TIME);
						Logger.info("检查登录状态-> "+new Date() );
						// Only posts a message; the check itself runs on the looper the handler
						// was bound to when it was built, not on this thread.
						checkLoginState();
					} catch (InterruptedException e) {
						e.printStackTrace();
						// An interrupt during sleep, as sent by onExit, ends the loop.
						return;
					}
				}
			}
		});
		
		keepConnectThread.start();
	}
	
	public static CallApplication getInstance() {
		return INSTANCE;
	}
	
	/**
	 * 网络连接状态监听器
	 */
	class NetworkStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			boolean netStat = false;// 网络状态：true : 已连接；false：未连接
			if ( manager != null ) {
				NetworkInfo[] networkInfos = manager.getAllNetworkInfo();
				// Any single connected network counts as online.
				for (int i = 0; i < networkInfos.length; i++) {
					NetworkInfo.State netState = networkInfos[i].getState();
					if (NetworkInfo.State.CONNECTED == netState) {
						netStat = true;
						break;
					}
				}
			}
			
			if( netStat ){
				Logger.info("NETWORK-> 网络已连接");
				isReachable = true;
				
				// With isReady set, every reconnect of the network re-checks the login and then
				// reconnects or logs in again.
				if(isReady){
					ActionInvoker actionInvoker = createActionInvoker("sysLoginAction");			
					actionInvoker.setOnResultListener(new ActionInvoker.OnResultListener() {
						@Override
						public void onResult(ActionResult result) {
							if (result.isSuccess()) {
								// 成功，则连接推送服务
								CallApplication.this.connectWebSocket();
							}else{ // 再次登录
								CallApplication.this.restoreLogin(onLoginResultListener);
							}

						}
					});
					actionInvoker.invoke("checkLogin");
				}

			}else{
				isReachable = false;
				Logger.info("NETWORK-> 网络连接已断开");
			}
		}
	}

	private Handler checkLoginStateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isReachable) {
				ActionInvoker actionInvoker = createActionInvoker("sysLoginAction");			
				actionInvoker.setOnResultListener(new ActionInvoker.OnResultListener() {
					@Override
					public void onResult(ActionResult result) {
						if (result.isSuccess()) {
							// 成功，则连接推送服务（已连接则保留）
							if (connection == null || !connection.isConnected()) {
								CallApplication.this.connectWebSocket();
							}
						}else{ // 再次登录
							CallApplication.this.restoreLogin(onLoginResultListener);
						}

					}
				});
				actionInvoker.invoke("checkLogin");
			}
		}
	};
	
	/**
	 * 检查登录状态
	 */
	public void checkLoginState(){
		// An empty message is enough, since handleMessage ignores its contents.
		Message msg= new Message();
		checkLoginStateHandler.sendMessage(msg);
	}

	/**
	 * 用户登录结果事件监听器
	 */
	private LoginManager.OnLoginResultListener onLoginResultListener = new LoginManager.OnLoginResultListener() {
		@Override
		public void onLoginResult(ActionResult result) {
			if(result.isSuccess()){
				// 成功，则连接推送服务
				Logger.info("WS-> 用户已成功登录...");
				// Login alone does not connect; push must be enabled, and connectWebSocket checks
				// that flag again.
				if(getDefaultSharedPreferences().getBoolean("msgPushEnabled", false)){
					connectWebSocket();				
				}
			}
		}
	};
	
	/**
	 * 链接推送服务
	 */
	public void connectWebSocket(){
		String _host,_path;
		Integer _port;
		
		// 关闭推连接（如果有）
		disconnectWebSocket();
		
		// 新建连接
		if(getLoginUser()==null){
			Logger.info("WS-> 用户未登录，不允许连接即时通讯服务...");
		}else{
			if(sp.getBoolean("msgPushEnabled", false)){
				Logger.info("WS-> 连接即时通讯服务...");
				// Host, port and path from the user override the application defaults when they
				// are not null.
				_host = user.getImHost()==null ? getHost():user.getImHost();
				_port = user.getImPort()==null ? getPort():user.getImPort();
				_path = user.getImContextPath()==null? getContextPath():user.getImContextPath();

				String wsUri="ws://"+_host+(_port==80?"":":"+_port)+_path+"/websocket/";
				if(user.getImAccessToken()!=null){
					wsUri+=user.getImAccessToken();
				}

				try {
					connection = new WebSocketConnection();
					// 设置连接cookie
					connection.setCookie(HttpClientFactory.cookie);
					// 连接websocket服务器
					connection.connect(wsUri, new WebSocketConnectionHandler() {
						@Override
						public void onOpen() {
							Logger.info("WS-> 即时通讯服务连接成功");
						}
			
						@Override
						public void onClose(int code, String reason) {
							// Only logs the close; the periodic check reconnects when the
							// connection is null or not connected.
							switch(code){
								case WebSocketConnection.CLOSE_NORMAL:
									Logger.info("websocket close normal.");
									break;
								case WebSocketConnection.CLOSE_CANNOT_CONNECT:
									Logger.info("websocket close abnormal, connect fail,the reason is "+reason);
									break;
								case WebSocketConnection.CLOSE_CONNECTION_LOST:
									Logger.info("websocket close abnormal,connection lost,the reason is "+reason);
									break;
								case WebSocketConnection.CLOSE_OTHER:
									Logger.info("websocket close abnormal,reason is "+reason);
									break;
							}
						}
		
						@Override
						public void onTextMessage(String payload) {
							processIMMessage(JSONUtils.fromJson(payload, IMMessage.class));
						}
		
						@Override
						public void onRawTextMessage(byte[] payload) {

						}
		
						@Override
						public void onBinaryMessage(byte[] payload) {
						}
					});
				} catch (WebSocketException e) {
					Logger.info(e.toString());
				}
			}
		}
	}
	
	/**
	 * 关闭推送连接服务
	 */
	public void disconnectWebSocket(){
		if(connection!=null){
			connection.disconnect();
			// Cleared so that later checks see that no connection exists.
			connection = null;
		}
	}
	
	/**
	 * 播放消息提醒（声音、震动）
	 */
	public void playNotifys(){
		// Each alert kind has its own flag, and a missing flag counts as off.
		if(sp.getBoolean("ringEnabled", false)){
			playSound();
		}
		
		if(sp.getBoolean("vibrateEnabled", false)){
			playVibrator();
		}
	}
	
	/**
	 * 播放声音
	 */
	public void playSound(){
		// Full left and right volume, priority 0, no loop, normal rate.
		soundPool.play(soundId, 1, 1, 0, 0, 1);
	}
	
	/**
	 * 震动
	 */
	public void playVibrator(){
		if(vibrator.hasVibrator()){
			// Starts at once, vibrates 200 ms, then pauses 500 ms; -1 means no repeat.
			long[] pattern = {0,200,500};
			vibrator.vibrate(pattern, -1);
		}
	}
	
	/**
	 * 退出
	 */
	@Override
	public void onExit(){
		// 断开推送连接（if actived）
		this.disconnectWebSocket();

		this.unregisterReceiver(networkStateReceiver);
		// Ends the keep-connect loop through its InterruptedException branch.
		keepConnectThread.interrupt();
	};
	
	/**
	 * 处理即时通讯消息（抽象）
	 * @param imMessage
	 * @see IMMessage
	 */
	public abstract void processIMMessage(IMMessage imMessage);
}
