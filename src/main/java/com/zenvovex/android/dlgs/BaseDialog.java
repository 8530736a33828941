/*
 * Provides the shared frame for the app's dialogs: onCreate loads a fixed layout, finds its root,
 * body and button-group containers, then calls the subclass's init() to fill them through
 * addBodyView and addButton. After that it sets the title, fills @ViewInject fields by reflection
 * and calls ready(). Because the containers are only looked up in onCreate, addBodyView and
 * addButton throw a NullPointerException if called before the dialog is first shown. A separate
 * loading dialog can be shown on top and is created lazily.
 */
package com.zenvovex.android.dlgs;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvovex.R;
import com.zenvovex.android.UIApplication;
import com.zenvovex.android.ViewInject;
import com.zenvovex.http.ActionInvoker;
import com.zenvovex.util.MetricsUtils;

import java.lang.reflect.Field;

public abstract class BaseDialog extends AlertDialog {
	
	/**
	 * Only applied to titleTextView once, in onCreate, so calling setTitle after the dialog is
	 * shown does not change the text on screen.
	 */
	private String title;
	private LinearLayout rootDialogView;
	private LinearLayout bodyLayout;
	private LinearLayout btnGroupLayout;
	private TextView titleTextView;
	private LoadingDialog loadingDialog;
	/**
	 * Counts buttons added so far, so that only the first one makes the group visible and each
	 * later one gets a separating margin.
	 */
	private int btnsCount=0;;
	
	protected Context context;
	/**
	 * Lets anonymous listeners in subclasses dismiss the dialog without an outer-class reference.
	 */
	protected BaseDialog thisDialog;
	
	public BaseDialog(Context context,String title) {
		super(context, R.style.fsr_base_dialog);
		this.title= title;
		this.context=context;
		// Turns off the platform's own cancel handling; the back key still closes the dialog
		// through the onBackPressed override below.
		setCancelable(false);
		thisDialog=this;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	public void hideRootDialog(){
		if(rootDialogView!=null){
			rootDialogView.setVisibility(View.GONE);
		}
	}
	
	public void showRootDialog(){
		if(rootDialogView!=null){
			rootDialogView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fsr_base_dialog);
		rootDialogView=(LinearLayout) findViewById(R.id.rootDialogView);
		bodyLayout=(LinearLayout) findViewById(R.id.bodyLayout);
		btnGroupLayout=(LinearLayout) findViewById(R.id.btnGroupLayout);
		// init() runs before injection, so @ViewInject fields are still unset inside init() and
		// are first usable in ready().
		init();
		titleTextView=(TextView) findViewById(R.id.titleTextView);
		if(title!=null){
			titleTextView.setText(title);
		}
		injectAllFields();
		ready();
		// let text inputs inside the dialog bring up the soft keyboard
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM); 
	}
	
	public void addBodyView(View child){
		bodyLayout.addView(child);
	}
	
	@Override
	public void onBackPressed() {
		dismiss();
	}
	
	public void showLoading(String text){
		if(loadingDialog==null){
			loadingDialog=new LoadingDialog(context,text);
		}else{
			loadingDialog.setText(text);
		}
		loadingDialog.show();
	}
	
	public void hideLoading(){
		// Dropping the reference means the next showLoading builds a fresh LoadingDialog instead
		// of reusing the dismissed one.
		if(loadingDialog!=null){
			loadingDialog.dismiss();
			loadingDialog=null;
		}
	}

	public abstract void init();
	
	public abstract void ready();
	
	/**
	 * Width 0 with weight 1 makes all buttons share the row equally, so two buttons each take half
	 * of it.
	 */
	public Button addButton(String btnText){
		Button btn=new Button(context);
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(0, MetricsUtils.dip2px(context, 45));
		lp.weight=1;
		if(btnsCount>0){
			lp.leftMargin=MetricsUtils.dip2px(context, 0.6f);
		}else{
			btnGroupLayout.setVisibility(View.VISIBLE);
		}
		btn.setLayoutParams(lp);
		btn.setBackgroundResource(R.drawable.fsr_flat_gray_btn_selector); 
		btn.setText(btnText);
		btn.setTextSize(16);
		btnGroupLayout.addView(btn);
		btnsCount++;
		return btn;
	}
	
	/**
	 * Scans only fields declared on the runtime class, not inherited ones, and skips ids of zero
	 * or less. The try wraps the whole loop, so the first failed set, such as a view whose type
	 * does not match the field, stops injection of the remaining fields.
	 */
	protected void injectAllFields() {
		try {
			Class<?> clazz = this.getClass();
			Field[] fields = clazz.getDeclaredFields();
			for (Field field : fields) {
				if (field.isAnnotationPresent(ViewInject.class)) {
					ViewInject inject = field.getAnnotation(ViewInject.class);
					int id = inject.value();
					if (id > 0) {
						field.setAccessible(true);
						field.set(this, findViewById(id));
					}
				}
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}
	
	public UIApplication getUIApplication(){
		// Throws ClassCastException unless the application object is a UIApplication.
		return (UIApplication)(getContext().getApplicationContext());
	}
	
	public ActionInvoker createActionInvoker(String actionClass){
		return getUIApplication().createActionInvoker(actionClass);
	}
}
