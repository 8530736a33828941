/*
 * Builds a Toast whose view is the inflated fsr_toast layout, with the text put into its tips_msg
 * view; the caller must still call show() on the returned toast.
 */
package com.zenvovex.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvovex.R;

/**
 * 使用fsr_toast布局的提示
 */
public class FSRToast {

	public static Toast makeText(Context context, CharSequence text, int duration) {
		View view = LayoutInflater.from(context).inflate(R.layout.fsr_toast, null);
		((TextView) view.findViewById(R.id.tips_msg)).setText(text);
		Toast toast = new Toast(context);
		toast.setView(view);
		toast.setDuration(duration);
		return toast;
	}
}
