package com.zenvovex.call.person;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvovex.android.FSRToast;
import com.zenvovex.android.dlgs.ConfirmDialog;
import com.zenvovex.android.dlgs.LoadingDialog;
import com.zenvovex.android.dlgs.ProgressDialog;
import com.zenvovex.android.dlgs.TipsDialog;
import com.zenvovex.call.person.activity.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** Every activity of the manifest opens with its layout; the dialogs and the toast show. */
public class ScreensTest extends StandInTest {

	/** Per activity: a view id of its layout (0: the layout has none), then the extras its callers pass. */
	private static final Object[][] SCREENS = {
		{SplashActivity.class, 0},
		{LoginActivity.class, R.id.loginBtn},
		{RegisterActivity.class, R.id.getValidCodeBtn},
		{FindPwdActivity.class, R.id.sendBtn},
		{ResetPwdActivity.class, R.id.newPasswordInput},
		{MainActivity.class, R.id.tabBarController},
		{ModifyPwdActivity.class, R.id.oldPasswordInput},
		{PersonEditActivity.class, R.id.personImageView},
		{SettingsActivity.class, R.id.ringToggleBtn},
		{AboutActivity.class, R.id.checkUpdateItem},
		{WebViewActivity.class, R.id.bs_web_view, "title", "介绍", "url", "http://127.0.0.1:18765/call/pub/intro.fsr"},
		{MsgDetActivity.class, R.id.messageTextView, "mainId", "m1", "msgType", 1},
		{NumDetActivity.class, R.id.captchaTextView, "forFun", "line", "mainId", "n3"},
		{BookingDetActivity.class, R.id.bookTimeTextView, "forFun", "waiting", "mainId", "k1"},
		{BookingEditActivity.class, R.id.bookDatePicker, "companyId", "c1", "qrDateString", "20250301"},
		{CompanyDetActivity.class, R.id.introTab, "forFun", "line", "mainId", "c1", "qrDateString", "20250301"},
		{QRCaptureActivity.class, R.id.viewfinder_view, "acceptResultClass", "com.zenvovex.call.person.fragment.LineFrg"},
		{NumTypePickerActivity.class, R.id.fsr_content_list_view, "companyId", "c1", "forFun", "line"},
		{TimeBucketPickerActivity.class, R.id.fsr_content_list_view, "companyId", "c1", "numTypeId", "t1", "bookDate", "2025-3-1", "forFun", "booking"},
		{PositionPickerActivity.class, R.id.fsr_content_list_view, "companyId", "c1", "bookDate", "2025-3-1", "timeBucketId", "b1", "forFun", "booking"},
		{ServicePickerActivity.class, R.id.fsr_content_list_view, "companyId", "c1"},
	};

	/**
	 * Each row is looked up by ActivityInfo.name, which is the fully qualified class name, so
	 * SCREENS keys are built the same way.
	 */
	@Test
	public void everyActivityOpensWithItsLayout() throws Exception {
		login("demo");
		Map<String, Object[]> screens = new HashMap<>();
		for (Object[] s : SCREENS) screens.put(((Class<?>) s[0]).getName(), s);
		ActivityInfo[] declared = app().getPackageManager()
				.getPackageInfo(app().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
		// 21 matches the number of rows in SCREENS; a row may sit unused, but a declared activity
		// without one fails the assertNotNull below.
		assertEquals(21, declared.length);
		for (ActivityInfo info : declared) {
			Object[] s = screens.get(info.name);
			assertNotNull("no extras for " + info.name, s);
			Intent intent = new Intent(app(), (Class<?>) s[0]);
			// Extras start at index 2 as key/value pairs. For the MsgDetActivity row, i=2 puts
			// "mainId" as the String "m1" and i=4 puts "msgType" as the int 1. Integer values
			// become int extras, and any other value is cast to String.
			for (int i = 2; i < s.length; i += 2) {
				if (s[i + 1] instanceof Integer) intent.putExtra((String) s[i], (Integer) s[i + 1]);
				else intent.putExtra((String) s[i], (String) s[i + 1]);
			}
			// setup() drives create, start and resume, so the layout is inflated before the
			// lookup.
			Activity a = Robolectric.buildActivity((Class<? extends Activity>) s[0], intent).setup().get();
			int id = (Integer) s[1];
			ViewGroup content = a.findViewById(android.R.id.content);
			// An id of 0 (SplashActivity only) checks just that the content frame got some child
			// view.
			assertTrue(info.name, id == 0 ? content.getChildCount() > 0 : a.findViewById(id) != null);
		}
	}

	@Test
	public void dialogsAndToastShow() {
		// No login is needed here; the activity only hosts the dialogs.
		Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The three dialogs share titleTextView and bodyLayout, so one loop checks them all; the
		// body only has to hold some child.
		for (Dialog d : new Dialog[] {new TipsDialog(a, "标题", "消息"), new ConfirmDialog(a, "标题", "消息", v -> {}),
				new ProgressDialog(a, "标题", "0%", true)}) {
			d.show();
			assertTrue(d.isShowing());
			assertEquals("标题", ((TextView) d.findViewById(R.id.titleTextView)).getText().toString());
			assertTrue(((ViewGroup) d.findViewById(R.id.bodyLayout)).getChildCount() > 0);
		}
		// LoadingDialog has no title view; its message is read from fsr_default_loading_msg
		// instead.
		LoadingDialog loading = new LoadingDialog(a, "加载中");
		loading.show();
		assertEquals("加载中", ((TextView) loading.findViewById(R.id.fsr_default_loading_msg)).getText().toString());
		FSRToast.makeText(a, "已保存", Toast.LENGTH_SHORT).show();
		// FSRToast gives the toast a custom view, so its text is read from tips_msg in that view
		// rather than from ShadowToast's text.
		assertEquals("已保存", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tips_msg)).getText().toString());
	}
}
