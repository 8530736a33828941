/*
 * Finishes the given activity through UIApplication after five minutes without an onActivity call:
 * the constructor arms the main-thread handler, each onActivity removes the pending finisher and
 * reposts it, and shutdown only removes it.
 */
package com.zenvovex.zxing.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.zenvovex.android.UIApplication;

/**
 * 无操作5分钟后关闭扫描画面
 */
public final class InactivityTimer {

	private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable finisher;

	public InactivityTimer(final Activity activity) {
		finisher = new Runnable() {
			@Override
			public void run() {
				UIApplication.getInstance().finishActivity(activity);
			}
		};
		onActivity();
	}

	public void onActivity() {
		handler.removeCallbacks(finisher);
		handler.postDelayed(finisher, INACTIVITY_DELAY_MS);
	}

	public void shutdown() {
		handler.removeCallbacks(finisher);
	}
}
