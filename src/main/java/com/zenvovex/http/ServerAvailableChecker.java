/*
 * Sends a GET to the application's context path URL on a background thread and reports whether it
 * succeeded through a Handler, so the listener runs on the Looper of the thread that created this
 * checker. An HttpClientException yields false, and the thread's client is closed in finally
 * before the result is posted.
 */
package com.zenvovex.http;

import android.os.Handler;
import android.os.Message;

import com.zenvovex.android.Logger;
import com.zenvovex.android.UIApplication;

public class ServerAvailableChecker {

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The listener is read when the message is handled, so with none set at that
				// moment the result is dropped.
				if(onCheckResultListener!=null){
					onCheckResultListener.onCheckResult((Boolean)msg.obj);
				}
				break;
			}
		}
	};

	private OnCheckResultListener onCheckResultListener;
	
	public void setOnCheckResultListener(OnCheckResultListener onCheckResultListener) {
		this.onCheckResultListener = onCheckResultListener;
	}

	public void check(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				try {
					HttpClientFactory.getHttpClient().execute(new HttpGet(UIApplication.getInstance().getContextPathURL()));
					msg.obj = true;
				} catch (HttpClientException e) {
					Logger.error(e);
					msg.obj = false;
				}finally{
					HttpClientFactory.close();
				}
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	public interface OnCheckResultListener{
		void onCheckResult(boolean result);
	}
}
