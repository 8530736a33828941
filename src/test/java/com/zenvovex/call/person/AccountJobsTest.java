/*
 * Drives start, login, registration, password recovery and change, settings, logout and push
 * reconnection through real activities against ServerStandIn. Each step types, clicks, then waits
 * for the next started activity, a toast or a dialog, because server answers arrive on other
 * threads. The static helpers here are imported by other test classes. Push state is read from the
 * application's connection field by reflection.
 */
package com.zenvovex.call.person;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvovex.android.dlgs.LoadingDialog;
import com.zenvovex.call.person.activity.*;
import com.zenvovex.websocket.WebSocketConnection;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

import standin.ServerStandIn;

/** The app's start and its account jobs, driven through the screens against the stand-in. */
public class AccountJobsTest extends StandInTest {

	@Test
	public void startGoesToLoginOrAutoLogin() throws Exception {
		splash();
		assertEquals(LoginActivity.class, next());
		// A successful login saves the credentials, so the next splash logs in by itself and opens
		// the main screen.
		login("demo", "123456");
		splash();
		assertEquals(MainActivity.class, next());
	}

	@Test
	public void startTellsWhatStopsIt() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		// With no active network, the splash reports the missing connection; the saved network is
		// put back afterwards.
		shadowOf(cm).setActiveNetworkInfo(null);
		splash();
		assertTrue(dialog().contains("没有连接网络"));
		shadowOf(cm).setActiveNetworkInfo(net);
		// Starting the server again in finally keeps later tests working even if the assertion
		// fails.
		ServerStandIn.stop();
		try {
			splash();
			assertTrue(dialog().contains("网络或服务器故障"));
		} finally {
			ServerStandIn.start();
		}
		// withData rewrites the served data: renaming the app code makes the server not know the
		// app, and raising the version to 1.0.1 makes the splash offer an update, where cancelling
		// still leads to login.
		withData("\"CALL01\"", "\"CALL09\"");
		splash();
		assertTrue(dialog().contains("没有找到应用CALL01"));
		withData("\"1.0.0\"", "\"1.0.1\"");
		splash();
		Dialog offer = shownDialog();
		assertTrue(texts(offer.getWindow().getDecorView()).contains("发现新版本(1.0.1)"));
		clickText(offer.getWindow().getDecorView(), "取消");
		assertEquals(LoginActivity.class, next());
	}

	@Test
	public void logIn() throws Exception {
		// The checks run in order: an empty user name, then an empty password, each shown as a
		// toast; a wrong password comes back as a dialog.
		LoginActivity a = build(LoginActivity.class);
		click(a.findViewById(R.id.loginBtn));
		assertEquals("用户名不能为空", toast());
		type(a, R.id.userNameInput, "demo");
		click(a.findViewById(R.id.loginBtn));
		assertEquals("密码不能为空", toast());
		type(a, R.id.passwordInput, "654321");
		click(a.findViewById(R.id.loginBtn));
		assertTrue(dialog().contains("用户名或密码错误"));
		type(a, R.id.passwordInput, "123456");
		click(a.findViewById(R.id.loginBtn));
		assertEquals(MainActivity.class, next());
	}

	@Test
	public void register() throws Exception {
		RegisterActivity a = build(RegisterActivity.class);
		// Ten digits are refused as a bad mobile number.
		type(a, R.id.mobileInput, "1391234567");
		click(a.findViewById(R.id.getValidCodeBtn));
		assertEquals("手机号码错误", toast());
		type(a, R.id.mobileInput, "13912345678");
		click(a.findViewById(R.id.getValidCodeBtn));
		assertTrue(dialog().contains("验证码已发送"));
		type(a, R.id.nameInput, "张三");
		// The SMS code is read back from ServerStandIn for that number.
		type(a, R.id.validCodeInput, ServerStandIn.lastSmsCode("13912345678"));
		type(a, R.id.passwordInput, "abc123");
		type(a, R.id.confirmPasswordInput, "abc123");
		click(a.findViewById(R.id.registerBtn));
		// Registration ends by finishing the screen, and logging in with the new account shows
		// that it exists.
		waitFor("register", a::isFinishing);
		login("13912345678", "abc123");
	}

	@Test
	public void findPassword() throws Exception {
		FindPwdActivity f = build(FindPwdActivity.class);
		type(f, R.id.mobileInput, "13800000000");
		click(f.findViewById(R.id.getValidCodeBtn));
		assertTrue(dialog().contains("验证码已发送"));
		type(f, R.id.validCodeInput, ServerStandIn.lastSmsCode("13800000000"));
		// A verified code leads to the reset screen; afterwards the demo account logs in with the
		// new password.
		click(f.findViewById(R.id.sendBtn));
		assertEquals(ResetPwdActivity.class, next());
		ResetPwdActivity r = build(ResetPwdActivity.class);
		type(r, R.id.newPasswordInput, "654321");
		type(r, R.id.confirmPasswordInput, "654321");
		click(r.findViewById(R.id.submitBtn));
		waitFor("reset", r::isFinishing);
		assertEquals("密码重置成功", toast());
		login("demo", "654321");
	}

	@Test
	public void modifyPassword() throws Exception {
		MainActivity m = login("demo", "123456").get();
		click(m.findViewById(R.id.modifyPwdItem));
		assertEquals(ModifyPwdActivity.class, next());
		ModifyPwdActivity p = build(ModifyPwdActivity.class);
		type(p, R.id.oldPasswordInput, "000000");
		type(p, R.id.newPasswordInput, "abc12");
		type(p, R.id.confirmPasswordInput, "abc12");
		click(p.findViewById(R.id.submitBtn));
		// Length is checked before matching: abc12 fails on length, then abc123 against abc12
		// fails on mismatch, and neither opens any dialog.
		assertEquals("密码不能少于6位", toast());
		type(p, R.id.newPasswordInput, "abc123");
		click(p.findViewById(R.id.submitBtn));
		assertEquals("密码前后不一致", toast());
		assertNull("no call before the checks pass", ShadowDialog.getLatestDialog());
		type(p, R.id.confirmPasswordInput, "abc123");
		click(p.findViewById(R.id.submitBtn));
		// Once both checks pass, the wrong old password comes back as a toast, the screen stays
		// open and the loading dialog is closed.
		waitFor("wrong old password", () -> "原密码错误".equals(toast()));
		assertFalse(p.isFinishing());
		assertFalse("the loading dialog is closed", ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void settings() throws Exception {
		MainActivity m = login("demo", "123456").get();
		// Push must be connected first so that switching message push off can be seen to drop it.
		waitFor("push", AccountJobsTest::pushConnected);
		click(m.findViewById(R.id.settingsItem));
		assertEquals(SettingsActivity.class, next());
		SettingsActivity s = build(SettingsActivity.class);
		for (int id : new int[] { R.id.ringToggleBtn, R.id.vibrateToggleBtn, R.id.msgPushToggleBtn }) {
			s.findViewById(id).performClick(); // a toggle has no click listener to report
		}
		for (String key : new String[] { "ringEnabled", "vibrateEnabled", "msgPushEnabled" }) {
			// The default true means only a stored false passes, so one click on each toggle must
			// have saved false.
			assertFalse(key, app().getDefaultSharedPreferences().getBoolean(key, true));
		}
		assertFalse(pushConnected());
		s.findViewById(R.id.msgPushToggleBtn).performClick();
		assertTrue(app().getDefaultSharedPreferences().getBoolean("msgPushEnabled", false));
		waitFor("push again", AccountJobsTest::pushConnected);
	}

	@Test
	public void logoutAndExit() throws Exception {
		MainActivity m = login("demo", "123456").get();
		click(m.findViewById(R.id.logoutBtn));
		clickText(shownDialog().getWindow().getDecorView(), "确定");
		assertEquals(LoginActivity.class, next());
		assertNull(app().getDefaultSharedPreferences().getString("encodePwd", null));
		assertEquals("demo", app().getDefaultSharedPreferences().getString("userName", null));
		app().checkLoginState(); // what the app's timer runs every few minutes: it must not log the user back in
		// Fixed two-second polling gives the background check time to act, because nothing signals
		// that it has left things alone.
		long until = System.nanoTime() + 2_000_000_000L;
		waitFor("the login check and any restore", () -> System.nanoTime() > until);
		assertNull(app().getDefaultSharedPreferences().getString("encodePwd", null));
		Boolean[] loggedIn = new Boolean[1];
		// Asking the server directly confirms that the session ended too, not only the saved
		// password.
		com.zenvovex.http.ActionInvoker check = app().createActionInvoker("sysLoginAction");
		check.setOnResultListener(r -> loggedIn[0] = r.isSuccess());
		check.invoke("checkLogin");
		waitFor("checkLogin", () -> loggedIn[0] != null);
		assertFalse(loggedIn[0]);
		splash();
		assertEquals(LoginActivity.class, next());
		MainActivity again = login("demo", "123456").get();
		waitFor("push", AccountJobsTest::pushConnected);
		click(again.findViewById(R.id.closeBtn));
		Dialog ask = shownDialog();
		// Exit asks for confirmation, then finishes the main screen and disconnects push.
		assertTrue(texts(ask.getWindow().getDecorView()).contains("确定退出"));
		clickText(ask.getWindow().getDecorView(), "确定");
		assertTrue(again.isFinishing());
		assertFalse(pushConnected());
	}

	@Test
	public void sessionIsRestoredAndPushReconnected() throws Exception {
		ActivityController<MainActivity> main = login("demo", "123456");
		waitFor("push", AccountJobsTest::pushConnected);
		// The connection object is kept so the test can show that a check while logged in leaves
		// it in place.
		WebSocketConnection healthy = ReflectionHelpers.getField(app(), "connection");
		app().checkLoginState(); // the timer's check, still logged in: the working push stays
		long until = System.nanoTime() + 2_000_000_000L;
		// The wait ends after two seconds or as soon as the connection object is replaced.
		waitFor("the login check", () -> System.nanoTime() > until || ReflectionHelpers.getField(app(), "connection") != healthy);
		assertSame(healthy, ReflectionHelpers.getField(app(), "connection"));
		ServerStandIn.reset(); // the stand-in drops every session, token and push connection
		waitFor("push dropped", () -> !pushConnected());
		// After the server dropped everything, pausing and resuming the main screen brings the
		// push connection back.
		main.pause().resume();
		waitFor("push again", AccountJobsTest::pushConnected);
		int before = shadowApp().getBroadcastIntents().size();
		// A message pushed to p1 must arrive as a broadcast over the new connection.
		ServerStandIn.sendMsg(null, "p1", "hello");
		waitFor("pushed message", () -> shadowApp().getBroadcastIntents().size() > before);
	}

	// ---- helpers ----

	private static void splash() {
		// Advancing the main looper by a second lets work that the splash posted with a delay run.
		build(SplashActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Logs in on the login screen and opens the main screen it starts. */
	static ActivityController<MainActivity> login(String name, String password) throws Exception {
		LoginActivity a = build(LoginActivity.class);
		type(a, R.id.userNameInput, name);
		type(a, R.id.passwordInput, password);
		click(a.findViewById(R.id.loginBtn));
		assertEquals(MainActivity.class, next());
		// A fresh MainActivity is built, since Robolectric only records the started intent.
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	private void withData(String from, String to) throws Exception {
		// The data file is copied with one string replaced and passed to ServerStandIn through the
		// standin.data property, which is cleared as soon as reset returns.
		Path data = Files.createTempFile("standin", ".json");
		Files.write(data, new String(Files.readAllBytes(Paths.get("stubs/data.json")), "UTF-8").replace(from, to).getBytes("UTF-8"));
		System.setProperty("standin.data", data.toString());
		try {
			ServerStandIn.reset();
		} finally {
			System.clearProperty("standin.data");
		}
	}

	static <A extends Activity> A build(Class<A> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	/** The activity started next (waiting for an answer from the server if needed). */
	static Class<?> next() {
		// Peeking waits without consuming; getNextStartedActivity then removes the intent, so the
		// next call sees the following start.
		waitFor("an activity to start", () -> shadowApp().peekNextStartedActivity() != null);
		return classOf(shadowApp().getNextStartedActivity());
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static Dialog shownDialog() {
		// Waits until the most recent dialog is showing and is not a LoadingDialog, so the loading
		// dialog shown during requests is skipped.
		waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& !(ShadowDialog.getLatestDialog() instanceof LoadingDialog));
		return ShadowDialog.getLatestDialog();
	}

	/** The texts of the dialog shown next, which is then closed. */
	static String dialog() {
		Dialog d = shownDialog();
		String texts = texts(d.getWindow().getDecorView());
		d.dismiss();
		return texts;
	}

	/** The texts of the shown text views under root, one a line. */
	static String texts(View root) {
		StringBuilder sb = new StringBuilder();
		walk(root, v -> {
			TextView t = (TextView) v; // shown as on screen: a password as dots
			sb.append(sb.length() > 0 ? "\n" : "").append(t.getTransformationMethod() == null ? t.getText()
					: t.getTransformationMethod().getTransformation(t.getText(), t).toString());
		});
		return sb.toString();
	}

	static void clickText(View root, String text) {
		View[] found = new View[1];
		// Keeps the first shown text view whose text equals text exactly.
		walk(root, v -> found[0] = found[0] == null && text.contentEquals(((TextView) v).getText()) ? v : found[0]);
		click(found[0]);
	}

	private static void walk(View v, java.util.function.Consumer<View> onText) {
		// Hidden views and everything under them are skipped, as are empty text views, so only
		// what is on screen counts.
		if (!v.isShown()) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) onText.accept(v);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) walk(((ViewGroup) v).getChildAt(i), onText);
		}
	}

	static boolean pushConnected() {
		WebSocketConnection c = ReflectionHelpers.getField(app(), "connection");
		return c != null && c.isConnected();
	}
}
