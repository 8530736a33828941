/*
 * Base activity that builds its config object from the generic type argument and runs a fixed
 * start order in onCreate: init(config), set the layout named by the config, inject @ViewInject
 * fields, ready(config), then fill the title bar and wire its back button. Each instance registers
 * itself with the UIApplication when constructed, and back() uses the application's activity count
 * to decide between finishing this screen and asking to exit. It also offers one reusable loading
 * dialog, lazily opened SharedPreferences, toasts, dialogs and slide animations for going forward
 * and back. The config type must implement UIConfig, because onCreate casts it.
 */
package com.zenvovex.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvovex.R;
import com.zenvovex.android.dlgs.ConfirmDialog;
import com.zenvovex.android.dlgs.LoadingDialog;
import com.zenvovex.consts.PrefsConst;
import com.zenvovex.http.ActionInvoker;
import com.zenvovex.util.StringUtils;
import com.zenvovex.util.UIUtils;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 基础Activity类
 * <ul>
 * <li>自动集成系统Activity生命周期</li>
 * <li>统一提供加载对话框</li>
 * <li>统一提供SharedPreferences</li>
 * <li>统一提供获取UI应用程序实例的方法</li>
 * <li>统一提供创建ActionInvoker的方法</li>
 * <li>统一提供有确认的退出应用程序的方法</li>
 * <li>统一提供返回</li>
 * <li>统一提供注入控件实例</li>
 * </ul>
 * 
 * @param <T>
 *            UI界面配置类型
 * 
 */
public abstract class BaseActivity<T> extends Activity {
	private SharedPreferences sp;
	/**
	 * Points at this activity so helpers and dialogs can be handed an Activity.
	 */
	protected Activity context = this;
	private LoadingDialog loadingDialog;

	public BaseActivity() {
		// Registration happens in the constructor, before onCreate, so the application counts this
		// activity from the start; back() depends on that count.
		getUIApplication().addActivity(this);
	}

	protected TextView titleBarHeader;
	protected LinearLayout titleBarBackBtn;
	protected T config;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// T is created reflectively, so the config class needs an accessible no-arg
			// constructor. A failure ends onCreate with its cause.
			config = (T) getGenericType().newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// init runs before setContentView, so views cannot be looked up there; ready runs after
		// injection, when they can.
		this.init(config);
		// The config class must implement UIConfig or this cast throws ClassCastException.
		UIConfig ac = (UIConfig) config;
		setContentView(ac.getLayout());
		injectAllFields();
		this.ready(config);
		// The title bar is filled and its back button wired only when the config gives a non-empty
		// header; either view missing from the layout is skipped.
		if (StringUtils.isNotEmpty(ac.getHeaderText())) {
			String headerText = ac.getHeaderText();
			if (headerText != null) {
				this.titleBarHeader = (TextView) this
						.findViewById(R.id.fsr_tb_header);
				if (this.titleBarHeader != null) {
					this.titleBarHeader.setText(headerText);
				}
			}
			this.titleBarBackBtn = (LinearLayout) this
					.findViewById(R.id.fsr_tb_back_btn);
			if (this.titleBarBackBtn != null) {
				this.titleBarBackBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clicks that UIUtils.isNormalClick() rejects are ignored.
						if (UIUtils.isNormalClick()) {
							BaseActivity.this.back();
						}
					}
				});
			}
		}
	}

	public View getContentView() {
		// The first child of the decor view is the window's top-level content container.
		return ((ViewGroup) this.getWindow().getDecorView()).getChildAt(0);
	}

	public void showLoading(String message) {
		// One dialog is kept and reused; calling showLoading again while it exists only changes
		// its text.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this.context, message);
		} else {
			loadingDialog.setText(message);
		}
		loadingDialog.show();
	}

	public void hideLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			// Clearing the field after dismissing makes the next showLoading build a fresh dialog.
			loadingDialog = null;
		}
	}

	public SharedPreferences getSharedPreferences() {
		// Opened once in private mode under PrefsConst.DEFAULT_PREFS_NAME, then the same instance
		// is returned.
		if (this.sp == null) {
			this.sp = this.context.getSharedPreferences(PrefsConst.DEFAULT_PREFS_NAME,
					Context.MODE_PRIVATE);
		}
		return this.sp;
	}

	public UIApplication getUIApplication() {
		return UIApplication.getInstance();
	}

	public ActionInvoker createActionInvoker(String actionClass) {
		return this.getUIApplication().createActionInvoker(actionClass);
	}

	public void exit() {
		// The prompt includes the app name from resources, and the application exits only when the
		// confirm action is clicked.
		new ConfirmDialog(context, "确认退出", "确定退出"
				+ this.getResources().getString(R.string.app_name) + "吗？",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						BaseActivity.this.getUIApplication().exit();
					}
				}).show();
	}

	public void toast(String message) {
		FSRToast.makeText(this.context, message, Toast.LENGTH_SHORT).show();
	}

	public void back() {
		UIApplication app = getUIApplication();
		// With more than one registered activity this one finishes and slides out to the right;
		// when it is the last one, back() asks to exit the app instead.
		if (app.getActivitiesCount() > 1) {
			app.finishActivity(this.context);
			overridePendingTransition(R.anim.fsr_slide_in_left,
					R.anim.fsr_slide_out_right);
		} else {
			this.exit();
		}
	}

	@Override
	public void onBackPressed() {
		// The system back key takes the same path as the title bar button.
		this.back();
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Every startActivity plays the forward slide, the mirror of the animation used in back().
		overridePendingTransition(R.anim.fsr_slide_in_right,
				R.anim.fsr_slide_out_left);
	}

	protected void injectAllFields() {

		try {
			Class<?> clazz = this.getClass();
			// getDeclaredFields sees only fields declared on the runtime class, so @ViewInject
			// fields in an intermediate superclass are not filled; ids of zero or less are
			// skipped, and an exception on one field is printed and stops injection of the fields
			// after it.
			Field[] fields = clazz.getDeclaredFields();
			for (Field field : fields) {
				if (field.isAnnotationPresent(ViewInject.class)) {
					ViewInject inject = field.getAnnotation(ViewInject.class);
					int id = inject.value();
					if (id > 0) {
						field.setAccessible(true);
						field.set(this, this.findViewById(id));
					}
				}
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	/* get generic type */

	private Class getGenericType() {
		Class c;
		// Reads the first type argument of the class that directly extends BaseActivity: for a
		// class Foo extends AbsListViewActivity, the target is AbsListViewActivity, whose generic
		// superclass BaseActivity<ListViewConfig> yields ListViewConfig. A null result makes
		// onCreate fail inside its try block.
		Class cs = getTargetType(this.getClass());
		if (cs != null) {
			Type genType = cs.getGenericSuperclass();

			// 获取范型参数class对象
			c = (Class) ((ParameterizedType) genType).getActualTypeArguments()[0];
		} else {
			c = null;
		}
		return c;
	}

	/**
	 * Walks up the superclass chain comparing names with BaseActivity, returning the class just
	 * below it, or null once the chain ends.
	 */
	private Class getTargetType(Class clazz) {
		Class pcls = clazz.getSuperclass();
		if (pcls != null) {
			if (pcls.getName().equals(BaseActivity.class.getName())) {
				return clazz;
			} else {
				Class sp = clazz.getSuperclass();
				if (sp != null) {
					clazz = getTargetType(sp);
				} else {
					clazz = null;
				}
			}
		} else {
			clazz = null;
		}
		return clazz;
	}

	/* ready */

	/**
	 * Activity初始化方法，在设置布局及注入控件之前调用，一般用于初始化一些数据
	 * 
	 * @param config
	 *            UI界面配置
	 */
	public abstract void init(T config);

	/**
	 * Activity就绪事件，在此方法中Activity准备就绪，控件都已经注入。
	 * 
	 * @param config
	 *            UI界面配置
	 */
	public abstract void ready(T config);

	/* on destroy */

	public void destroy() {
		// Finishing goes through the application so its activity list stays in step.
		this.getUIApplication().finishActivity(this);
	}

	/* util */

	public AlertDialog openInfoDialog(String title, String message) {
		// The icon is found by the mipmap name "ic_launcher", and the single button only closes
		// the dialog.
		return new AlertDialog.Builder(this)
				.setTitle(title)
				.setMessage(message)
				.setIcon(
						this.getResources().getDrawable(
								UIApplication.getInstance().getMipmapByName(
										"ic_launcher")))
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}

	public LoadingDialog openLoadingDialog(String text) {
		// Unlike showLoading, each call builds a new dialog that the caller must dismiss; the text
		// is set after show().
		LoadingDialog dialog = new LoadingDialog(this.context);
		dialog.show();
		dialog.setText(text);
		return dialog;
	}

	public String getEditText(EditText editText) {
		return editText.getText().toString();
	}
}
