/*
 * Fragment base that builds its config object from the generic type argument and splits the start
 * order across two callbacks: onAttach creates the config and calls init(config), then
 * onCreateView inflates the config layout, injects @ViewInject fields from rootView, calls
 * ready(config) and sets the title bar header. It shares the loading dialog, SharedPreferences,
 * toast and dialog helpers of the activity base, but wires no back button. Helpers that use
 * context need the fragment to be attached, since context is only set in onAttach. The config type
 * must implement UIConfig, because onCreateView casts it.
 */
package com.zenvovex.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvovex.R;
import com.zenvovex.android.dlgs.LoadingDialog;
import com.zenvovex.consts.PrefsConst;
import com.zenvovex.http.ActionInvoker;
import com.zenvovex.util.StringUtils;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 基础Fragment类
 * <ul>
 * <li>自动集成系统Activity生命周期</li>
 * <li>统一提供加载对话框</li>
 * <li>统一提供SharedPreferences</li>
 * <li>统一提供获取UI应用程序实例的方法</li>
 * <li>统一提供创建ActionInvoker的方法</li>
 * <li>统一提供注入控件实例</li>
 * </ul>
 * 
 * @param <T>
 *            UI界面配置类型
 * 
 */
public abstract class BaseFragment<T> extends Fragment {
	private SharedPreferences sp;
	/**
	 * The host activity, set in onAttach and null before it.
	 */
	protected Activity context;
	protected Fragment frgContext = this;

	private LoadingDialog loadingDialog;
	protected TextView titleBarHeader;
	protected LinearLayout titleBarBackBtn;

	protected View rootView;
	protected T config;

	/* 初始化 */

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Read after super.onAttach, when getActivity returns the host.
		this.context = this.getActivity();
		try {
			// T is created reflectively and needs an accessible no-arg constructor. A failure
			// ends onAttach with its cause.
			config = (T) getGenericType().newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// init runs once per attach, before any view exists.
		this.init(config);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		UIConfig ac = (UIConfig) config;
		// Inflated with attachToRoot false; the framework adds the returned view to the container
		// itself.
		this.rootView = inflater.inflate(ac.getLayout(), container, false);

		// Injection looks views up in rootView, so it must follow inflation, and ready must follow
		// injection.
		this.injectAllFields();

		// 就绪
		this.ready(config);

		// Only the header text is set here; the fragment has no back button handling.
		if (StringUtils.isNotEmpty(ac.getHeaderText())) {
			String headerText = ac.getHeaderText();
			if (headerText != null) {
				this.titleBarHeader = (TextView) this.rootView
						.findViewById(R.id.fsr_tb_header);
				if (this.titleBarHeader != null) {
					this.titleBarHeader.setText(headerText);
				}
			}
		}
		return rootView;
	}

	/* util */

	public void showLoading(String message) {
		if (loadingDialog == null) {
			// One dialog is reused; later calls only change its text until hideLoading clears it.
			loadingDialog = new LoadingDialog(this.context, message);
		} else {
			loadingDialog.setText(message);
		}
		loadingDialog.show();
	}

	public void hideLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	public SharedPreferences getSharedPreferences() {
		// Opened once in private mode under PrefsConst.DEFAULT_PREFS_NAME and cached.
		if (this.sp == null) {
			this.sp = this.context.getSharedPreferences(PrefsConst.DEFAULT_PREFS_NAME,
					Context.MODE_PRIVATE);
		}
		return this.sp;
	}

	public View getRootView() {
		return this.rootView;
	}

	/* app */

	public UIApplication getUIApplication() {
		// Taken from the host activity's Application, so this needs the fragment attached and the
		// application to be a UIApplication.
		return (UIApplication) this.getActivity().getApplication();
	}

	public ActionInvoker createActionInvoker(String actionClass) {
		return this.getUIApplication().createActionInvoker(actionClass);
	}

	/* ui */

	public void toast(String message) {
		FSRToast.makeText(this.context, message, Toast.LENGTH_SHORT).show();
	}

	protected void injectAllFields() {
		try {
			Class<?> clazz = this.getClass();
			// Only fields declared on the runtime class are scanned; ids of zero or less are
			// skipped, and an exception on one field is printed and ends the scan.
			Field[] fields = clazz.getDeclaredFields();
			for (Field field : fields) {
				if (field.isAnnotationPresent(ViewInject.class)) {
					ViewInject inject = field.getAnnotation(ViewInject.class);
					int id = inject.value();
					if (id > 0) {

						field.setAccessible(true);
						field.set(this, this.rootView.findViewById(id));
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
		// Yields the first type argument of the class directly extending BaseFragment; a null
		// result makes onAttach fail.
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
	 * Walks up the superclass chain by name until the class just below BaseFragment, or returns
	 * null at the end of the chain.
	 */
	private Class getTargetType(Class clazz) {
		Class pcls = clazz.getSuperclass();
		if (pcls != null) {
			if (pcls.getName().equals(BaseFragment.class.getName())) {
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
	 * Fragment初始化方法，在创建视图及注入控件之前调用，一般用于初始化一些数据
	 * 
	 * @param config
	 *            UI界面配置
	 */
	public abstract void init(T config);

	/**
	 * Fragment就绪事件，在此方法中根视图已创建，控件都已经注入。
	 * 
	 * @param config
	 *            UI界面配置
	 */
	public abstract void ready(T config);

	/* util */

	public AlertDialog openInfoDialog(String title, String message) {
		// Built on context, so this needs the fragment to be attached; the single button only
		// closes the dialog.
		return new AlertDialog.Builder(this.context)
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
		// A new dialog on each call, left for the caller to dismiss.
		LoadingDialog dialog = new LoadingDialog(this.context);
		dialog.show();
		dialog.setText(text);
		return dialog;
	}

	public String getEditText(EditText editText) {
		return editText.getText().toString();
	}

}
