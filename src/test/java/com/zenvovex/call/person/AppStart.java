package com.zenvovex.call.person;

import static com.zenvovex.call.person.AccountJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.zenvovex.call.person.activity.LoginActivity;
import com.zenvovex.call.person.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The README's start: with the stand-in running, a person opens the app from the launcher and logs
 * in with the demo account; each screen is printed. Not a test of its own (run with -Dtest=AppStart).
 */
public class AppStart extends StandInTest {

	@Test
	public void start() throws Exception {
		Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		Activity splash = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName())
				.asSubclass(Activity.class), launcher).setup().get();
		show("launcher", splash);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(LoginActivity.class, next());
		LoginActivity login = build(LoginActivity.class);
		show("network, server and version checked", login);
		type(login, R.id.userNameInput, "demo");
		type(login, R.id.passwordInput, "123456");
		show("demo account typed", login);
		click(login.findViewById(R.id.loginBtn));
		assertEquals(MainActivity.class, next());
		MainActivity main = build(MainActivity.class);
		for (int i = 0; i < 30; i++) { // the lists and badges load in the background
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
		}
		show("logged in", main);
	}

	private static void show(String step, Activity a) {
		System.out.println("\n== " + step + " -> " + a.getClass().getSimpleName() + "\n" + texts(a.getWindow().getDecorView()));
		if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
			System.out.println("[dialog] " + texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
		}
	}
}
