package com.zenvovex.call.person;

import static com.zenvovex.call.person.MessageJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Looper;
import android.os.Vibrator;

import com.zenvovex.android.ScrollPageView;
import com.zenvovex.android.UITabBarController;
import com.zenvovex.android.UITabBarItem;
import com.zenvovex.call.CallApplication;
import com.zenvovex.call.model.IMMessage;
import com.zenvovex.call.person.activity.MainActivity;
import com.zenvovex.call.person.fragment.MsgFrg;
import com.zenvovex.util.JSONUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowVibrator;

import java.time.Duration;

import standin.ServerStandIn;

public class PushJobsTest extends StandInTest {

	@Test
	public void companySideNoticesReachBadgesListsAndRing() throws Exception {
		login("demo");
		SharedPreferences settings = app().getDefaultSharedPreferences();
		// Vibration is off for the first notices, so only the sound is expected.
		settings.edit().putBoolean("vibrateEnabled", false).commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ScrollPageView lineList = main.findViewById(R.id.fsr_content_list_view);
		UITabBarController bar = main.findViewById(R.id.tabBarController);
		UITabBarItem line = (UITabBarItem) bar.getChildAt(0), booking = (UITabBarItem) bar.getChildAt(1), msg = (UITabBarItem) bar.getChildAt(2);
		click(msg);
		ScrollPageView msgList = ((MsgFrg) msg.getFragment()).getScrollPageView();
		// Two seconds of main-looper time pass the screen's delayed badge calls before the wait
		// begins.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor("badges and lists", () -> "3".equals(line.getBadge()) && "2".equals(booking.getBadge()) && "2".equals(msg.getBadge())
				&& lineList.getItems().size() == 2 && msgList.getItems().size() == 2);
		waitFor("push connected", () -> ShadowLog.getLogsForTag("PersonApp").stream().anyMatch(l -> l.msg.contains("连接成功")));

		// soundPool is a private field of CallApplication, read by reflection to reach its shadow.
		java.lang.reflect.Field pool = CallApplication.class.getDeclaredField("soundPool");
		pool.setAccessible(true);
		ShadowSoundPool sound = shadowOf((SoundPool) pool.get(app()));
		ShadowVibrator vibrator = shadowOf((Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE));
		int broadcasts = shadowApp().getBroadcastIntents().size();
		// A notice with typeId 0 must leave the broadcast count unchanged and play no sound.
		app().processIMMessage(JSONUtils.fromJson("{\"typeId\":0,\"content\":\"connected\"}", IMMessage.class));
		assertEquals("a type with no case does nothing", broadcasts, shadowApp().getBroadcastIntents().size());
		assertFalse(sound.wasResourcePlayed(com.zenvovex.R.raw.msg));

		ServerStandIn.callNum("n3");
		waitFor("number called", () -> "3".equals(msg.getBadge()) && msgList.getItems().size() == 3);
		assertTrue(sound.wasResourcePlayed(com.zenvovex.R.raw.msg));
		// A null pattern shows that nothing vibrated while vibration was off.
		assertNull(vibrator.getPattern());
		// The line badge already reads 3, so clearing it makes the next wait pass only once the
		// push sets 3 again.
		line.setBadge("");
		ServerStandIn.startNum("n3", null);
		waitFor("number in use", () -> "3".equals(line.getBadge()) && lineList.getItems().size() == 1);
		ServerStandIn.endNum("n3");
		waitFor("number ended", () -> "2".equals(line.getBadge()));

		ServerStandIn.callBooking("k1");
		waitFor("booking called", () -> "4".equals(msg.getBadge()) && msgList.getItems().size() == 4);
		// Cleared for the same reason, since the booking badge already reads 2.
		booking.setBadge("");
		ServerStandIn.startBooking("k1", null);
		waitFor("booking in use", () -> "2".equals(booking.getBadge()));
		ServerStandIn.endBooking("k1");
		waitFor("booking ended", () -> "1".equals(booking.getBadge()));

		// Ring off and vibrate on: the next message must vibrate and stay silent, and clearPlayed
		// drops the earlier plays.
		settings.edit().putBoolean("ringEnabled", false).putBoolean("vibrateEnabled", true).commit();
		sound.clearPlayed();
		ServerStandIn.sendMsg("c1", "p1", "明天见");
		waitFor("message", () -> "5".equals(msg.getBadge()) && msgList.getItems().size() == 5);
		assertFalse(sound.wasResourcePlayed(com.zenvovex.R.raw.msg));
		// Android vibration patterns alternate off and on times: wait 0 ms, vibrate 200 ms, then
		// pause 500 ms.
		assertArrayEquals(new long[] { 0, 200, 500 }, vibrator.getPattern());
	}
}
