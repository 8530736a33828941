/*
 * Dialog in the fsr_loading_dialog style showing a message line; without text the layout's own
 * message stays.
 */
package com.zenvovex.android.dlgs;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.zenvovex.R;

/**
 * 加载中对话框
 */
public class LoadingDialog extends Dialog {

	private TextView msgTextView;

	public LoadingDialog(Context context) {
		this(context, null);
	}

	public LoadingDialog(Context context, String text) {
		super(context, R.style.fsr_loading_dialog);
		// The content view must be set first, or findViewById finds nothing and setText would
		// fail.
		setContentView(R.layout.fsr_loading_dialog);
		msgTextView = (TextView) findViewById(R.id.fsr_default_loading_msg);
		setText(text);
	}

	/**
	 * A null text keeps the layout's default message.
	 */
	public void setText(String text) {
		if (text != null) {
			msgTextView.setText(text);
		}
	}
}
