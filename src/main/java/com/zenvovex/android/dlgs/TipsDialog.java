/*
 * Shows a message with one confirm button that dismisses the dialog, and no listener, so the
 * caller is never told when it closes. The back key also closes it, through BaseDialog's
 * onBackPressed.
 */
package com.zenvovex.android.dlgs;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvovex.util.MetricsUtils;

public class TipsDialog extends BaseDialog{

	private String message;

	public TipsDialog(Context context,String title, String message) {
		super(context, title);
		this.message=message;
	}

	@Override
	public void ready() {
		
	}

	@Override
	public void init() {
		TextView messageTextView=new TextView(context);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin=MetricsUtils.dip2px(context, 20);
		params.bottomMargin=MetricsUtils.dip2px(context, 20);
		params.leftMargin=MetricsUtils.dip2px(context, 15);
		params.rightMargin=MetricsUtils.dip2px(context, 15);
		messageTextView.setLayoutParams(params);
		messageTextView.setText(message);
		// Uses 16sp, smaller than the 18sp message text in ConfirmDialog.
		messageTextView.setTextSize(16);
		addBodyView(messageTextView);
		addButton("确定").setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

}
