package com.zenvovex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.zenvovex.android.BitmapLoader;

import java.util.Map;
import java.util.WeakHashMap;

public class ImageUtils {

	private static BitmapLoader bitmapLoader;

	/**
	 * The URL each view last asked for, so a late image never lands on a recycled list row.
	 */
	private static final Map<ImageView, String> requests = new WeakHashMap<ImageView, String>();

	/**
	 * Loads url into imageView through the shared BitmapLoader; the view keeps its current image
	 * until the bitmap arrives, and keeps it when loading fails.
	 */
	public static void asyncLoadImage(Context context, ImageView imageView, String url) {
		load(context, imageView, url, 0);
	}

	/**
	 * Like the three-argument form, but shows defaultResId at once and whenever loading fails.
	 */
	public static void asyncLoadImage(Context context, ImageView imageView, String url, int defaultResId) {
		imageView.setImageResource(defaultResId);
		load(context, imageView, url, defaultResId);
	}

	private static synchronized BitmapLoader getBitmapLoader(Context context) {
		if (bitmapLoader == null) {
			bitmapLoader = new BitmapLoader(context.getApplicationContext());
		}
		return bitmapLoader;
	}

	private static void load(Context context, ImageView imageView, final String url, final int defaultResId) {
		requests.put(imageView, url);
		getBitmapLoader(context).loadBitmap(imageView, url, new BitmapLoader.ImageOnLoadListener() {
			@Override
			public void onLoad(ImageView view, Bitmap bitmap) {
				String latest = requests.get(view);
				if (latest == null ? url != null : !latest.equals(url)) {
					return;
				}
				if (bitmap != null) {
					view.setImageBitmap(bitmap);
				} else if (defaultResId != 0) {
					view.setImageResource(defaultResId);
				}
			}
		});
	}

	/**
	 * Paints the drawable's shape in one colour: each pixel takes color's RGB and keeps the
	 * drawable's alpha.
	 */
	public static Bitmap createRGBImage(Drawable drawable, int color) {
		int width = Math.max(drawable.getIntrinsicWidth(), 1);
		int height = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Rect bounds = new Rect(drawable.getBounds());
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		drawable.setBounds(bounds);
		canvas.drawColor(color, PorterDuff.Mode.SRC_IN);
		return bitmap;
	}
}
