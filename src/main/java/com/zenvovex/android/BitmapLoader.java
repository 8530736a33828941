/*
 * Loads a bitmap for an ImageView from three tiers in order: an in-memory map of soft references
 * keyed by URL, then a file in the external-storage cache directory named after the URL's last
 * path segment, then a download on a new thread. The download writes the file, decodes it, stores
 * it in the map and posts it through a main-looper Handler to the listener. Cache hits call the
 * listener at once on the caller's thread, and failures caught on the download thread call it with
 * null.
 */
package com.zenvovex.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.zenvovex.http.HttpClientException;
import com.zenvovex.util.HttpClientUtils;
import com.zenvovex.util.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BitmapLoader {
	/**
	 * Soft references let the VM reclaim bitmaps under memory pressure; a cleared entry falls
	 * through to the disk lookup.
	 */
	private Map<String, SoftReference<Bitmap>> imageCache = null;
	private String cacheDir;
	private Context context;

	public BitmapLoader(Context context) {
		this.context = context;
		// Download threads fill the cache while the main thread reads it.
		this.imageCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
	}

	public void setCacheDir(String cacheDir) {
		this.cacheDir = cacheDir;
	}

	/**
	 * A set cacheDir is appended directly to the external storage path, so it must begin with "/";
	 * the default is /<package>/cache, and the directory is created if missing.
	 */
	public File getImageCacheDir() {
		File dir;
		if (this.cacheDir == null) {
			dir = new File(Environment.getExternalStorageDirectory().getPath()
					+ "/" + this.context.getPackageName() + "/cache");
		} else {
			dir = new File(Environment.getExternalStorageDirectory().getPath()
					+ this.cacheDir);
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	public void loadBitmap(final ImageView imageView, final String imageURL,
			final ImageOnLoadListener imageOnLoadListener) {
		// A null URL reports a null bitmap right away and starts no lookup.
		if(imageURL == null){
			imageOnLoadListener.onLoad(imageView, null);
		}else{
		// 先判断当前 应用 软引用的HashMap，查看HashMap中是否存在该image的url关键字，如果存在该关键字，则取出关键字所对应的
		// SoftReference对象，继而取出SoftReference对象中存储的Bitmap对象。
		if (this.imageCache.containsKey(imageURL)) {
			SoftReference<Bitmap> reference = this.imageCache.get(imageURL);
			Bitmap bitmap = reference.get();
			if (bitmap != null) {
				imageOnLoadListener.onLoad(imageView, bitmap);
				return;
			}
		}

		// 当先应用的软引用HashMap中没有数据，则当前应用的sd卡的图片缓存目录查找
		// 该目录下的文件名称即可知道该文件是否存在。
		String bitmapName = imageURL.substring(imageURL.lastIndexOf("/") + 1);
		File cacheDir = this.getImageCacheDir();
		// listFiles returns null when the directory cannot be read, which skips straight to the
		// download.
		File[] cacheFiles = cacheDir.listFiles();
		if (cacheFiles != null) {
			int i = 0;
			boolean hasCached = false; // 是否已经缓存标志
			for (; i < cacheFiles.length; i++) {
				// 如果图片缓存目录中存在相同名称的文件，说明该文件图片已经缓存在当前设备的sdcard上
				if (bitmapName.equals(cacheFiles[i].getName())) {
					hasCached = true;
					break;
				}
			}
			if (hasCached) {
				Bitmap bitmap = BitmapFactory.decodeFile(new File(
						this.getImageCacheDir(), bitmapName).getPath());
				// A file that fails to decode falls through to a new download that overwrites it.
				if (bitmap != null) {
					imageOnLoadListener.onLoad(imageView, bitmap);
					return;
				}
			}
		}

		// Bound to the main looper, so the listener for a download always runs on the UI thread.
		final Handler handler = new Handler(this.context.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// 图片加载完毕回调
				imageOnLoadListener.onLoad(imageView, (Bitmap) msg.obj);
			}
		};
		// Each miss starts its own thread, so concurrent requests for the same URL each download
		// it.
		new Thread() {
			@Override
			public void run() {
				try {
					String bitmapName = imageURL.substring(imageURL
							.lastIndexOf("/") + 1);
					File dir = getImageCacheDir();
					if (!dir.exists()) {
						dir.mkdirs();
					}
					// 将图片下载到SD卡缓存起来
					InputStream bitmapIs = HttpClientUtils
							.openInputStream(imageURL);
					// 将输入流写入文件中去
					File bitmapFile = new File(getImageCacheDir(), bitmapName);
					if (!bitmapFile.exists()) {
						try {
							bitmapFile.createNewFile();
						} catch (IOException e) {
							Logger.error(e);
						}
					}
					try {
						// 创建输出流
						FileOutputStream fos = new FileOutputStream(bitmapFile);
						try {
							IOUtils.copy(bitmapIs, fos);
						} finally {
							fos.close();
						}
					} finally {
						bitmapIs.close();
					}
					// A null decode result is still stored and posted; a later memory lookup sees
					// the null and treats it as a miss.
					Bitmap bitmap = BitmapFactory.decodeFile(bitmapFile.getPath());
					imageCache
							.put(imageURL, new SoftReference<Bitmap>(bitmap));
					Message msg = handler.obtainMessage(0, bitmap);
					handler.sendMessage(msg);
				} catch (IllegalStateException e) {
					Logger.error(e);
					// An empty message carries a null obj, so the listener receives a null bitmap.
					handler.sendEmptyMessage(0);
				} catch (HttpClientException e) {
					Logger.error(e);
					handler.sendEmptyMessage(0);
				} catch (IOException e) {
					Logger.error(e);
					handler.sendEmptyMessage(0);
				}
			}
		}.start();
		}
	}

	public interface ImageOnLoadListener {
		/**
		 * 图像 加载完毕自动执行的回调方法
		 * 
		 * @param imageView
		 *            显示图片的图像视图
		 * @param bitmap
		 *            加载的图片数据的Bitmap对象
		 */
		public void onLoad(ImageView imageView, Bitmap bitmap);
	}

}
