/*
 * Scanner screen built on the shared capture activity. init reads the header title and the name of
 * a result class from the launching intent's extras, and ready sets up the camera manager, the
 * viewfinder and the inactivity timer. handleDecode reacts to each decoded QR code: an http or
 * https address goes back to the caller as the url extra under QR_REQUEST_OK, empty or other text
 * only shows a toast, and destroy is called after every decode.
 */
package com.zenvovex.call.person.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.widget.Toast;

import com.zenvovex.android.UIConfig;
import com.zenvovex.call.person.R;
import com.zenvovex.call.person.consts.ActivityResults;
import com.zenvovex.zxing.CaptureActivity;
import com.zenvovex.zxing.camera.CameraManager;
import com.zenvovex.zxing.decoding.InactivityTimer;
import com.zenvovex.zxing.view.ViewfinderView;
import com.google.zxing.Result;

public class QRCaptureActivity extends CaptureActivity implements
		SurfaceHolder.Callback {

	@Override
	public void handleDecode(Result result, Bitmap barcode) {
		inactivityTimer.onActivity();
		playBeepSoundAndVibrate();
		String url = result.getText();
		if(url.equals("")){
			Toast.makeText(this, "识别失败", Toast.LENGTH_SHORT).show();
					
		}else{
			// The result intent targets the class named by acceptResultClass, which init reads
			// from the extras, so init must have run before any decode arrives.
			Intent intent = null;
			try {
				intent = new Intent(this,
						Class.forName(acceptResultClass));
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			if (url.startsWith("http://") || url.startsWith("https://")) {
				intent.putExtra("url", url);
				setResult(ActivityResults.QR_REQUEST_OK, intent);
			} else {
				toast("您扫描的二维码有误");
			}
		}
		destroy();
	}

	private String acceptResultClass;

	@Override
	public void init(UIConfig config) {
		config.setLayout(R.layout.fsr_qr_capture);
		Bundle b = context.getIntent().getExtras();
		String title = b.getString("title");
		if (title == null) {
			config.setHeaderText(
					"扫描二维码");
		} else {
			config.setHeaderText(title);
		}
		acceptResultClass = b.getString("acceptResultClass");

	}

	@Override
	public void ready(UIConfig config) {
		// 初始化 CameraManager
		CameraManager.init(getApplication());
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
	}

}
