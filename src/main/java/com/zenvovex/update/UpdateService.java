/*
 * Downloads an APK on a background thread and hands it to the system installer.
 * DownloadBinder.start() stores the URL and launches the download unless one is running. The
 * worker thread writes the file into the app's files directory and posts numbered messages to
 * mHandler. mHandler runs on the thread that created the service and turns those messages into
 * OnProgressListener calls. Set the listener through the binder before start(), since the handler
 * calls it directly.
 */
package com.zenvovex.update;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.zenvovex.android.Logger;
import com.zenvovex.util.DateUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateService extends Service {
	private String url;
	/**
	 * volatile because the binder sets it from the main thread while the download thread reads it
	 * after each chunk.
	 */
	private volatile boolean canceled;
	/* 下载包文件名 */
	private String saveFileName;
	private int progress;
	private Thread downLoadThread; // 下载线程
	/**
	 * Static, shared by every instance: set true while progress messages arrive, false after
	 * completion, error or onDestroy().
	 */
	public static boolean isDownload = false; // 标识是否已经在下载
	private boolean serviceIsDestroy = false; // 标识服务是否已经停止
	private Context mContext = this;
	private DownloadBinder binder;
	private OnProgressListener onProgressListener; // 进度监听器

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setOnProgressListener(OnProgressListener onProgressListener) {
		this.onProgressListener = onProgressListener;
	}

	public IBinder onBind(Intent intent) {
		System.out.println("是否执行了 onBind");
		// binder is created in onCreate(), which runs before any onBind().
		return binder;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.info("downloadservice " + "ondestroy");
		isDownload = false;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Logger.info("downloadservice " + "onUnbind");
		return super.onUnbind(intent);
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
		Logger.info("downloadservice " + "onRebind");
	}

	// 获取临时路径（应用私有目录，其他应用不能改写）
	private String getUpdateTmpDir() {
		// Private files directory with a trailing slash, joined directly to saveFileName.
		return getFilesDir().getPath() + "/";
	}

	@Override
	public void onCreate() {
		super.onCreate();
		binder = new DownloadBinder();
		// 保存的文件名设为时间戳
		saveFileName = DateUtils.getTimeString() + ".apk";
	}

	private void startDownload() {
		Logger.info("开始下载APK...");
		canceled = false;
		// Message 3 makes the handler call onStart() on its own thread before the download thread
		// begins.
		mHandler.sendEmptyMessage(3);
		downloadApk();
	}

	/**
	 * 下载apk
	 */
	private void downloadApk() {
		downLoadThread = new Thread(mdownApkRunnable);
		downLoadThread.start();
	}

	/**
	 * Message codes: 0 means the stream ended and the file is installed; 1 is progress, with the
	 * percentage in arg1; 2 is a failure reported as onCancel(); 3 is the start.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				isDownload = false;
				installApk();
				break;
			case 1:
				int rate = msg.arg1;
				isDownload = true;
				onProgressListener.onProgress(rate);
				// At 100% the listener is told the download is complete and the service asks to
				// stop; installation follows on message 0.
				if (100 == rate) {
					// 下载百分之百
					onProgressListener.onDownloadCompleted();
					// 下载完后 关闭服务
					serviceIsDestroy = true;
					UpdateService.this.stopSelf();
				}
				break;
			case 2:
				isDownload = false;
				onProgressListener.onCancel();
				break;
			case 3:
				onProgressListener.onStart();
				break;
			}
		}
	};

	/**
	 * 上次已通知的进度
	 */
	private int lastRate = 0;

	/**
	 * 下载apk的子线程
	 */
	private Runnable mdownApkRunnable = new Runnable() {

		public void run() {
			try {
				URL _url = new URL(url);
				HttpURLConnection conn = (HttpURLConnection) _url
						.openConnection();
				conn.connect();
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				File file = new File(getUpdateTmpDir());
				if (!file.exists())
					file.mkdirs();
				File apkFile = new File(getUpdateTmpDir() + saveFileName);
				// The file is then made readable by all users so the installer can open it from
				// the private directory.
				FileOutputStream fos = new FileOutputStream(apkFile);
				// 安装程序只能读，不能改写
				apkFile.setReadable(true, false);
				int count = 0;
				byte[] buf = new byte[1024];
				while (true) {
					int numread = is.read(buf);
					count += numread;
					// 计算进度条的当前位置
					progress = (int) (((float) count / length) * 100);
					Message msg = mHandler.obtainMessage();
					msg.what = 1;
					msg.arg1 = progress;
					// Posts only when the percentage rose at least one point since the last post,
					// so each whole percent reaches the UI once rather than once per 1 KB chunk.
					if (progress >= lastRate + 1) {
						// 更新进度
						mHandler.sendMessage(msg);
						lastRate = progress;
					}
					// read() returns -1 at end of stream. The file is then installed and canceled
					// is set, so isCanceled() reads true after a finished download as well.
					if (numread <= 0) {
						// 下载完成通知安装
						mHandler.sendEmptyMessage(0);
						canceled = true;
						// 下载完就取消了
						break;
					}
					// Cancellation is checked after each chunk is written, so the loop stops
					// within one more read.
					fos.write(buf, 0, numread);
					if (canceled) {
						// 取消下载
						break;
					}
				}
				fos.close();
				is.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(2);
			} catch (IOException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(2);
			}
		}
	};

	// 安装下载后的apk
	private void installApk() {
		// 获取下载的apk文件
		File apk = new File(getUpdateTmpDir() + saveFileName);
		if (apk.exists()) {
			// 通过Intent安装APK文件
			Intent i = new Intent(Intent.ACTION_VIEW);
			// Needed because a Service context has no activity task to start the installer in.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setDataAndType(
					Uri.parse("file://" + apk.toString()),
					"application/vnd.android.package-archive");
			mContext.startActivity(i);

			// onFinish() fires as soon as the installer is launched, not when installation ends.
			onProgressListener.onFinish();
		}
	}

	/**
	 * 进度监听器
	 */
	public interface OnProgressListener {

		/**
		 * 开始下载事件
		 */
		void onStart();

		/**
		 * 进度事件
		 * 
		 * @param current
		 *            当前进度
		 */
		void onProgress(int current);

		/**
		 * 下载完成，但未安装事件
		 */
		void onDownloadCompleted();

		/**
		 * 安装完成事件
		 */
		void onFinish();

		/**
		 * 取消事件
		 */
		void onCancel();
	}

	/**
	 * 下载器
	 */
	public class DownloadBinder extends Binder {

		/**
		 * 启动下载
		 * 
		 * @param downloadUrl
		 *            下载路径
		 */
		public void start(String downloadUrl) {
			url = downloadUrl;
			// While the download thread is alive, a call only updates url and starts nothing.
			// Otherwise the progress counters are reset and an extra thread calls startDownload().
			if (downLoadThread == null || !downLoadThread.isAlive()) {
				progress = 0;
				lastRate = 0;
				new Thread() {
					@Override
					public void run() {
						startDownload();
					}
				}.start();
			}
		}

		/**
		 * 取消下载
		 */
		public void cancel() {
			canceled = true;
		}

		/**
		 * 获取进度
		 * 
		 * @return
		 */
		public int getProgress() {
			return progress;
		}

		/**
		 * 判断取消了
		 * 
		 * @return
		 */
		public boolean isCanceled() {
			return canceled;
		}

		/**
		 * 判断服务是否销毁
		 * 
		 * @return
		 */
		public boolean serviceIsDestroy() {
			return serviceIsDestroy;
		}

		/**
		 * 设置进度监听事件
		 * 
		 * @param onProgressListener
		 *            进度监听事件
		 */
		public void setOnProgressListener(
				OnProgressListener onProgressListener) {
			UpdateService.this.setOnProgressListener(onProgressListener);
		}
	}
}
