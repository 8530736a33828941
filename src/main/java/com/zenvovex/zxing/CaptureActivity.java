/*
 * QR scanning screen. onResume opens the camera once the preview surface exists, either at once or
 * from surfaceCreated. Then it asks for one preview frame at a time. Each frame is decoded on a
 * new thread and the outcome is posted to the main thread: a result stops scanning and goes to
 * handleDecode, and no result requests the next frame. The scanning flag, cleared in onPause,
 * makes late frames and late results get ignored. CameraManager.init must have run, or
 * CameraManager.get() returns null.
 */
package com.zenvovex.zxing;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zenvovex.R;
import com.zenvovex.android.BaseActivity;
import com.zenvovex.android.Logger;
import com.zenvovex.android.UIConfig;
import com.zenvovex.zxing.camera.CameraManager;
import com.zenvovex.zxing.decoding.InactivityTimer;
import com.zenvovex.zxing.view.ViewfinderView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * 二维码扫描画面：预览帧在后台线程解码，结果在主线程交给handleDecode
 */
public abstract class CaptureActivity extends BaseActivity<UIConfig> implements SurfaceHolder.Callback {

	private static final long VIBRATE_DURATION = 200L;

	protected InactivityTimer inactivityTimer;
	protected ViewfinderView viewfinderView;
	protected boolean hasSurface;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * True only between a successful initCamera and either onPause or the first decoded result.
	 */
	private boolean scanning;

	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(final byte[] data, Camera camera) {
			// Drops frames that arrive after a pause or after a code was found.
			if (!scanning || data == null) {
				return;
			}
			// Read here while the camera is open, since getPreviewSize would fail once closeDriver
			// has set the camera to null.
			Camera.Size size = CameraManager.get().getPreviewSize();
			final int width = size.width;
			final int height = size.height;
			// The next frame is requested only after this decode posts back, so frames are decoded
			// one after another.
			new Thread(new Runnable() {
				@Override
				public void run() {
					decode(data, width, height);
				}
			}).start();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceHolder holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		// The surface survives a pause, so a resume can open the camera directly; otherwise it
		// opens from surfaceCreated.
		if (hasSurface) {
			initCamera(holder);
		} else {
			holder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		// Cleared first so that a decode result posted during or after the shutdown is dropped.
		scanning = false;
		CameraManager.get().stopPreview();
		CameraManager.get().closeDriver();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Null unless a subclass created the timer.
		if (inactivityTimer != null) {
			inactivityTimer.shutdown();
		}
		super.onDestroy();
	}

	private void initCamera(SurfaceHolder holder) {
		try {
			CameraManager.get().openDriver(holder);
		} catch (IOException | RuntimeException e) {
			Logger.error(e);
			toast("无法打开摄像头");
			// Returns with scanning still false, so no frames are requested.
			return;
		}
		CameraManager.get().startPreview();
		// Set before the request because the preview callback drops frames while it is false.
		scanning = true;
		CameraManager.get().requestPreviewFrame(previewCallback);
	}

	private void decode(byte[] data, int width, int height) {
		Result result = null;
		Bitmap barcode = null;
		try {
			// Uses the whole frame as the crop, not mirrored; only the luminance plane at the
			// start of the NV21 data is read.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
			result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
			// Reached only when decode succeeded, since decode throws first otherwise, so bitmap
			// is null with no result.
			barcode = Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(),
					source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
		} catch (ReaderException e) {
			// no QR code in this frame
		} catch (IllegalArgumentException e) {
			Logger.error(e);
		}
		final Result decoded = result;
		final Bitmap bitmap = barcode;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// onPause may have run since the post; then neither the result nor a new frame
				// request is used.
				if (!scanning) {
					return;
				}
				if (decoded != null) {
					// Cleared before handleDecode so that no further frames are requested after a
					// success.
					scanning = false;
					handleDecode(decoded, bitmap);
				} else {
					CameraManager.get().requestPreviewFrame(previewCallback);
				}
			}
		});
	}

	/**
	 * 解码成功
	 */
	public abstract void handleDecode(Result result, Bitmap barcode);

	protected void playBeepSoundAndVibrate() {
		// create returns null when playback cannot be set up; the player releases itself when the
		// sound ends.
		MediaPlayer mediaPlayer = MediaPlayer.create(this, R.raw.beep);
		if (mediaPlayer != null) {
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			mediaPlayer.start();
		}
		Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Guards against a second surfaceCreated opening the camera again.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The next onResume then registers the callback and waits for a new surface.
		hasSurface = false;
	}
}
