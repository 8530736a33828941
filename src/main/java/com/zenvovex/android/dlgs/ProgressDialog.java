/*
 * Shows a progress bar with a text line and, when cancelable, a cancel button. setProgress updates
 * both the bar and the text, so it needs the views that init() finds during onCreate. The back key
 * is ignored, so the dialog closes only through cancel() or a direct dismiss().
 */
package com.zenvovex.android.dlgs;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvovex.R;

public class ProgressDialog extends BaseDialog {
	
	private ProgressBar progressbar;
	private int max=100;
	private int progress;
	private String progressText;
	private TextView progressTextView;
	private boolean cancelable;
	/**
	 * Uses the nested OnCancelListener type declared below, not the platform's dialog cancel
	 * listener.
	 */
	private OnCancelListener onCancelListener;

	public ProgressDialog(Context context,String title,String progressText,boolean cancelable) {
		super(context, title);
		this.progressText=progressText;
		this.cancelable=cancelable;
	}

	@Override
	public void init() {
		View view=getWindow().getLayoutInflater().inflate(R.layout.fsr_progress_dialog_content, null);
		addBodyView(view);
		progressbar=(ProgressBar)view.findViewById(R.id.progressbar);
		progressTextView=(TextView)view.findViewById(R.id.progressTextView);
		if(cancelable){
			addButton("取消").setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					cancel();
				}
			});
		}
	}

	/**
	 * Overrides Dialog.cancel(): dismisses first, then notifies the nested listener.
	 */
	public void cancel(){
		dismiss();
		if(onCancelListener!=null){
			onCancelListener.onCancel();
		}
	}
	
	@Override
	public void ready() {
	}
	
	/**
	 * Left empty so the back key cannot close the dialog, not even through BaseDialog's dismiss.
	 */
	@Override
	public void onBackPressed() {
		
	}

	public int getMax() {
		return max;
	}

	/**
	 * Only stores the value; it is not passed on to the ProgressBar.
	 */
	public void setMax(int max) {
		this.max = max;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
		progressbar.setProgress(progress);
		// Fills in the "{progress}" placeholder: with the text "Loaded {progress}%" and a progress
		// of 42, the label reads "Loaded 42%". Throws a NullPointerException if progressText is
		// null.
		progressTextView.setText(progressText.replace("{progress}", String.valueOf(progress)));
	}

	public String getProgressText() {
		return progressText;
	}

	public void setProgressText(String progressText) {
		this.progressText = progressText;
	}

	public void setOnCancelListener(OnCancelListener onCancelListener) {
		this.onCancelListener = onCancelListener;
	}


	public interface OnCancelListener{
		public void onCancel();
	}
	

}
