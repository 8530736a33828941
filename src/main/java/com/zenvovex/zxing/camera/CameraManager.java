/*
 * Singleton around one android.hardware.Camera; get returns null until init runs. openDriver opens
 * the default camera and binds the preview surface, startPreview and stopPreview switch preview,
 * requestPreviewFrame arms a one-shot frame callback, and closeDriver releases the camera. The
 * previewing flag makes each step a no-op when the camera or preview state does not allow it.
 */
package com.zenvovex.zxing.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 摄像头管理（android.hardware.Camera）
 */
public final class CameraManager {

	private static CameraManager cameraManager;

	private Camera camera;
	private boolean previewing;

	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager();
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			// Camera.open returns null on a device with no back-facing camera.
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no back-facing camera");
			}
			// If this throws, the camera stays assigned, so closeDriver still releases it.
			camera.setPreviewDisplay(holder);
		}
	}

	public void closeDriver() {
		if (camera != null) {
			camera.release();
			camera = null;
			previewing = false;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			// Clears any frame callback before stopping so no frame arrives afterwards.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
	}

	/**
	 * The callback gets the next preview frame (NV21) once.
	 */
	public void requestPreviewFrame(Camera.PreviewCallback callback) {
		// Ignored while no preview runs, so no callback fires.
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(callback);
		}
	}

	public Camera.Size getPreviewSize() {
		// Needs an open camera; after closeDriver this throws NullPointerException.
		return camera.getParameters().getPreviewSize();
	}
}
