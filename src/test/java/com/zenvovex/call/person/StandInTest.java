package com.zenvovex.call.person;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.zenvovex.security.LoginManager;
import com.zenvovex.security.SHA1Encoder;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import standin.ServerStandIn;

/** Base of the app's job tests: the server stand-in runs in-process with fresh state for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {

	@BeforeClass
	public static void startServer() {
		ServerStandIn.start();
	}

	@Before
	public void freshState() {
		com.zenvovex.android.DialogsTest.resetClickGuard();
		ServerStandIn.reset();
		app().checkNet();
	}

	protected static PersonApplication app() {
		return (PersonApplication) RuntimeEnvironment.getApplication();
	}

	/** Logs the person in (password 123456) through the app's LoginManager, as LoginActivity does. */
	protected static void login(String user) {
		final boolean[] done = new boolean[1];
		LoginManager lm = new LoginManager(app());
		lm.setActionClass("callLoginAction");
		lm.setLoginMethod("personLogin");
		lm.setUserName(user);
		lm.setEncodePwd(SHA1Encoder.encode("123456"));
		lm.setOnLoginResultListener(r -> done[0] = r.isSuccess());
		lm.login();
		waitFor("login", () -> done[0]);
	}

	/** Runs the main looper until the condition holds (background HTTP calls post their answers there). */
	protected static void waitFor(String what, BooleanSupplier condition) {
		long end = System.nanoTime() + 15_000_000_000L;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.nanoTime() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** A user's click, well after the last one: UIUtils' double-click guard keeps its time across tests. */
	protected static void click(View view) {
		com.zenvovex.android.DialogsTest.resetClickGuard();
		assertTrue(view.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The activity that the given one started last, or null. */
	protected static Class<?> startedBy(Activity activity) {
		android.content.Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : classOf(intent);
	}

	protected static Class<?> classOf(android.content.Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The text of the last toast (an FSRToast's message), or null. */
	protected static String toast() {
		android.widget.Toast t = ShadowToast.getLatestToast();
		return t == null ? null : t.getView() == null ? ShadowToast.getTextOfLatestToast()
				: ((android.widget.TextView) t.getView().findViewById(com.zenvovex.R.id.tips_msg)).getText().toString();
	}

	protected static ShadowApplication shadowApp() {
		return shadowOf(app());
	}
}
