/*
 * Shows download progress for an update package while UpdateService fetches it. ready() starts and
 * binds the service. Once connected, the dialog hands the service the URL and its progress
 * listener, then moves the bar on each progress event. It exits the application after the
 * installer is launched and closes itself on cancel or error. onStop() unbinds and stops the
 * service when the download was canceled.
 */
package com.zenvovex.update;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zenvovex.android.Logger;
import com.zenvovex.android.UIApplication;
import com.zenvovex.android.dlgs.ProgressDialog;

public class UpdateDialog extends ProgressDialog {

	// region 字段
	private String url;
	private boolean isBinded;
	private UpdateService.DownloadBinder binder;

	// endregion

	/**
	 * 构造函数
	 */
	public UpdateDialog(Context context, String title, String url) {
		super(context, title, "软件更新包已下载{progress}%，请稍候...", true);
		this.url = url;
	}

	@Override
	public void ready() {
		Intent it = new Intent(context, UpdateService.class);
		// Started as well as bound, so the service keeps running after the dialog unbinds.
		context.startService(it);
		context.bindService(it, conn, Context.BIND_AUTO_CREATE);
		Logger.info("绑定后台更新下载...");
	}

	@Override
	public void cancel() {
		if (binder != null) {
			binder.cancel();
		}
		super.cancel();
	}

	@Override
	public void onBackPressed() {
		// Back is ignored; the download ends only by completing, failing or cancel().
		return;
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (isBinded) {
			context.unbindService(conn);
		}
		// isCanceled() is also true after a finished download, because the service sets the flag
		// when the stream ends.
		if (binder != null && binder.isCanceled()) {
			Intent it = new Intent(context, UpdateService.class);
			context.stopService(it);
		}
	}


	private UpdateService.OnProgressListener onProgressListener=new UpdateService.OnProgressListener()
	 {
		@Override
		public void onStart() {
			Logger.info("正在下载APK...");
		}

		@Override
		public void onProgress(int current) {
			setProgress(current);
		}

		@Override
		public void onDownloadCompleted() {
			Logger.info("APK下载完成...");
		}

		@Override
		public void onFinish() {
			Logger.info("APK安装完成...");
			UIApplication.getInstance().exit();
		}

		@Override
		public void onCancel() {
			Logger.info("APK安装取消...");
			cancel();
		}
	};

	private ServiceConnection conn = new ServiceConnection() {

		public void onServiceDisconnected(ComponentName name) {
			isBinded = false;
		}

		public void onServiceConnected(ComponentName name, IBinder service) {
			Logger.info("绑定后台更新成功...");
			binder = (UpdateService.DownloadBinder) service;
			isBinded = true;
			binder.setOnProgressListener(onProgressListener);
			binder.start(url);
		}
	};


}
