/*
 * Asks for confirmation: shows a message above a confirm button and a cancel button. Each button
 * calls its optional listener and then dismisses the dialog. The back key dismisses the dialog and
 * then calls the cancel listener, so closing by back counts as cancelling.
 */
package com.zenvovex.android.dlgs;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvovex.util.MetricsUtils;

public class ConfirmDialog extends BaseDialog{
	
	private String message;
	/**
	 * Set in init, which onCreate calls before either button can be clicked.
	 */
	private ConfirmDialog thisDlg;
	private View.OnClickListener confirmListener;
	private View.OnClickListener cancelListener;
	

	public ConfirmDialog(Context context,String title, String message,final View.OnClickListener confirmListener) {
		super(context, title);
		this.message=message;
		this.confirmListener=confirmListener;
	}
	
	public ConfirmDialog(Context context,String title, String message,final View.OnClickListener confirmListener,final View.OnClickListener cancelListener) {
		super(context, title);
		this.message=message;
		this.confirmListener=confirmListener;
		this.cancelListener=cancelListener;
	}

	@Override
	public void init() {
		thisDlg=this;
		TextView messageTextView=new TextView(context);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin=MetricsUtils.dip2px(context, 20);
		params.bottomMargin=MetricsUtils.dip2px(context, 20);
		params.leftMargin=MetricsUtils.dip2px(context, 15);
		params.rightMargin=MetricsUtils.dip2px(context, 15);
		messageTextView.setLayoutParams(params);
		messageTextView.setText(message);
		messageTextView.setTextSize(18);
		addBodyView(messageTextView);
		// Added first, so it takes the first slot in the button row, with the cancel button after
		// it.
		addButton("确定").setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {
				if(confirmListener!=null){
					confirmListener.onClick(v);
				}
				// Dismisses even when no confirm listener was given, so the dialog always closes
				// on confirm.
				thisDlg.dismiss();
			}
		});
		addButton("取消").setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(cancelListener!=null){
					cancelListener.onClick(v);
				}
				thisDlg.dismiss();
			}
		});
	}

	@Override
	public void ready() {
		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if(cancelListener!=null){
			// The listener gets a null View here, unlike a click on the cancel button, so it must
			// not rely on its argument.
			cancelListener.onClick(null);
		}
	}

}
