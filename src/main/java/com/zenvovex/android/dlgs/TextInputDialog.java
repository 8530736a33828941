/*
 * Asks for a single line of text: an EditText with a hint above confirm and cancel buttons.
 * Confirm passes the current text to onSelectedListener and dismisses the dialog; cancel only
 * dismisses it, without notifying anyone. editText is protected, so subclasses can preset or read
 * the text.
 */
package com.zenvovex.android.dlgs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zenvovex.util.MetricsUtils;

public class TextInputDialog extends BaseDialog {
	
	protected OnSelectedListener onSelectedListener;
	/**
	 * Hides BaseDialog's context field; the constructor sets both to the same Context.
	 */
	protected Context context;
	private String hint;
	protected EditText editText;

	public TextInputDialog(Context context,String title,String hint) {
		super(context, title);
		this.context=context;
		this.hint=hint;
	}

	@Override
	public void ready() {		
	}

	@Override
	public void init() {
		editText =new EditText(context);
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MetricsUtils.dip2px(context, 45));
		lp.topMargin=MetricsUtils.dip2px(context, 10);
		lp.bottomMargin=MetricsUtils.dip2px(context, 10);
		lp.leftMargin=MetricsUtils.dip2px(context, 10);
		lp.rightMargin=MetricsUtils.dip2px(context, 10);
		editText.setLayoutParams(lp);
		editText.setTextSize(16);
		editText.setHint(hint);
		// A transparent background removes the EditText's default underline, leaving only the text
		// and hint inside the dialog body.
		editText.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		addBodyView(editText);
		addButton("确定").setOnClickListener(new View.OnClickListener() {
				
			@Override
			public void onClick(View v) {
				if (onSelectedListener != null) {
					// Passes an empty string, not null, when nothing was typed.
					onSelectedListener.onSelected(editText.getText().toString());
				}
				thisDialog.dismiss();
			}
		});
		addButton("取消").setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				thisDialog.dismiss();
			}
		});
	}
	
	public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
		this.onSelectedListener = onSelectedListener;
	}
	
	public interface OnSelectedListener{
		public void onSelected(String text);
	}

}
