package com.zenvovex.call.person;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvovex.android.ScrollPageView;
import com.zenvovex.android.UITabBarController;
import com.zenvovex.android.UITabBarItem;
import com.zenvovex.call.person.activity.MainActivity;
import com.zenvovex.call.person.activity.MsgDetActivity;
import com.zenvovex.call.person.dialog.SendMessageDialog;
import com.zenvovex.call.person.fragment.MsgFrg;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

public class MessageJobsTest extends StandInTest {


	/**
	 * String.valueOf turns a missing "content" key into the text "null" instead of throwing.
	 */
	private static String content(ScrollPageView list, int row) {
		return String.valueOf(((Map<?, ?>) list.getItems().get(row)).get("content"));
	}

	/** Opens a list row as the user taps it; answers the detail screen once loaded. */
	private static MsgDetActivity open(MainActivity main, ScrollPageView list, int row) {
		// The tap starts the detail screen through MainActivity, and its intent is taken from
		// MainActivity's shadow to build the detail activity with the same extras.
		click(list.getListAdapter().getView(row, null, list));
		Intent intent = shadowOf(main).getNextStartedActivity();
		MsgDetActivity det = Robolectric.buildActivity(MsgDetActivity.class, intent).setup().get();
		TextView text = det.findViewById(R.id.messageTextView);
		// A non-empty message text marks the detail request as answered, so callers read the other
		// fields only after this.
		waitFor("message", () -> text.length() > 0);
		return det;
	}

	private static void pickMenu(MsgFrg frg, int item) {
		click(frg.getRootView().findViewById(R.id.menuBtn));
		ViewGroup menu = (ViewGroup) shadowApp().getLatestPopupWindow().getContentView();
		// The choice index is doubled, so choices 0, 1 and 2 click children 0, 2 and 4, and odd
		// children are never clicked.
		click(menu.getChildAt(item * 2));
	}

	@Test
	public void inboxFiltersReadReplyAndSent() {
		login("demo");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		UITabBarItem tab = (UITabBarItem) ((UITabBarController) main.findViewById(R.id.tabBarController)).getChildAt(2);
		waitFor("badge", () -> "2".equals(tab.getBadge()));
		click(tab);
		MsgFrg frg = (MsgFrg) tab.getFragment();
		ScrollPageView list = frg.getScrollPageView();
		waitFor("unread inbox", () -> list.getItems().size() == 2);
		// Choice 0 lists all three messages, choice 2 the one read message, and choice 1 the two
		// unread ones again, so 2 + 1 = 3 across the filters.
		pickMenu(frg, 0);
		waitFor("all inbox", () -> list.getItems().size() == 3);
		pickMenu(frg, 2);
		waitFor("read inbox", () -> list.getItems().size() == 1);
		pickMenu(frg, 1);
		waitFor("unread inbox", () -> list.getItems().size() == 2);
		assertEquals("本周末包间八折，欢迎预约。", content(list, 0));

		// Opening the first unread message marks it read, so the badge drops from 2 to 1 and the
		// unread list loses that row.
		MsgDetActivity det = open(main, list, 0);
		assertEquals("示例餐厅", ((TextView) det.findViewById(R.id.companyNameTextView)).getText().toString());
		waitFor("badge after read", () -> "1".equals(tab.getBadge()));
		waitFor("unread list after read", () -> list.getItems().size() == 1);

		click(det.findViewById(R.id.replyBtn));
		Dialog reply = ShadowDialog.getLatestDialog();
		EditText input = (EditText) ((ViewGroup) reply.findViewById(com.zenvovex.R.id.bodyLayout)).getChildAt(0);
		View submit = ((ViewGroup) reply.findViewById(com.zenvovex.R.id.btnGroupLayout)).getChildAt(0);
		assertEquals("a text field for the keyboard", InputType.TYPE_CLASS_TEXT, input.getInputType() & InputType.TYPE_MASK_CLASS);
		click(submit);
		// An empty submit leaves the same dialog as the latest one, so no reply goes out.
		assertSame("an empty reply sends nothing", reply, ShadowDialog.getLatestDialog());
		input.setText("好的，谢谢");
		click(submit);
		waitFor("reply sent", () -> !reply.isShowing());
		assertEquals("消息回复成功", toast());

		frg.getRootView().findViewById(R.id.sendedMsgBtn).performClick();
		// The new reply is row 0 and the message sent before it is row 1.
		waitFor("sent list", () -> list.getItems().size() == 2 && content(list, 0).equals("好的，谢谢"));
		det = open(main, list, 1);
		assertEquals("明晚需要一张儿童椅。", ((TextView) det.findViewById(R.id.messageTextView)).getText().toString());
		assertEquals(View.GONE, det.findViewById(R.id.replyBtn).getVisibility());

		// msgType 1 with mainId "m0" names a message that does not load, and the latest dialog
		// closing marks that failed load.
		MsgDetActivity gone = Robolectric.buildActivity(MsgDetActivity.class, new Intent().putExtra("msgType", 1).putExtra("mainId", "m0")).setup().get();
		waitFor("message not found", () -> !ShadowDialog.getLatestDialog().isShowing());
		click(gone.findViewById(R.id.replyBtn));
		assertFalse("no reply to a message not loaded", ShadowDialog.getLatestDialog() instanceof SendMessageDialog);
	}
}
