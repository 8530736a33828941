/*
 * Robolectric tests for a text input dialog, a single-choice list dialog and a progress dialog.
 * Each test shows the dialog on a started activity and reaches its views by index inside the body
 * and button-group layouts. It clicks them through a helper that first advances the looper clock,
 * then checks what the listener got and whether the dialog closed. WidgetsTest reuses the click
 * helper and the guard reset.
 */
package com.zenvovex.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvovex.R;
import com.zenvovex.android.dlgs.ProgressDialog;
import com.zenvovex.android.dlgs.SimpleListInputDialog;
import com.zenvovex.android.dlgs.TextInputDialog;
import com.zenvovex.model.SelectItem;
import com.zenvovex.util.UIUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * Returns child i of the view with id layout inside the dialog, so the tests depend on the
	 * child order those layouts are built with.
	 */
	static View part(Dialog d, int layout, int i) {
		return ((ViewGroup) d.findViewById(layout)).getChildAt(i);
	}

	/** UIUtils' double-click guard keeps its last click across tests, but Robolectric's clock restarts with each. */
	@Before
	@After
	public void freshClickGuard() {
		resetClickGuard();
	}

	public static void resetClickGuard() {
		// Zero makes the next click look far later than the last one, whatever the restarted clock
		// reads.
		ReflectionHelpers.setStaticField(UIUtils.class, "lastClickTime", 0L);
	}

	static void click(View v) {
		// Advancing the clock 600 ms lets back-to-back clicks pass the double-click guard;
		// performClick returns true only when a click listener ran.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertTrue(v.performClick());
	}

	@Test
	public void textInputGivesTheTypedTextOrEmpty() {
		List<String> got = new ArrayList<>();
		for (String typed : new String[] { "abc", "" }) {
			TextInputDialog d = new TextInputDialog(activity, "Name", "hint");
			d.setOnSelectedListener(got::add);
			d.show();
			((EditText) part(d, R.id.bodyLayout, 0)).setText(typed);
			click(part(d, R.id.btnGroupLayout, 0));
			assertFalse(d.isShowing());
		}
		assertEquals(Arrays.asList("abc", ""), got);
	}

	@Test
	public void simpleListCapsHeightGivesTappedItemAndClearGivesNull() {
		List<SelectItem> items = new ArrayList<>();
		for (int i = 1; i <= 8; i++) items.add(new SelectItem("item" + i, i));
		List<Object> got = new ArrayList<>();
		SimpleListInputDialog d = new SimpleListInputDialog(activity, "Pick", true);
		d.setItems(items);
		d.setOnSelectedListener(got::add);
		d.show();
		ListView list = d.getListView();
		// With eight items, the list height is expected to equal 60 percent of the display height,
		// truncated to an int.
		assertEquals((int) (activity.getResources().getDisplayMetrics().heightPixels * 0.6), list.getLayoutParams().height);
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("item3", ((TextView) row.findViewById(R.id.itemTextView)).getText().toString());
		click(row);
		assertFalse(d.isShowing());
		d.show();
		click(part(d, R.id.btnGroupLayout, 0));
		d.show();
		click(part(d, R.id.btnGroupLayout, 1));
		assertFalse(d.isShowing());
		// Three closings give only two callbacks: the tapped row, then null from one of the two
		// buttons.
		assertEquals(Arrays.asList(items.get(2), null), got);
	}

	@Test
	public void progressShowsReplacedTextAndCancelCallsListener() {
		boolean[] cancelled = { false };
		// Both {progress} placeholders are replaced, so progress 40 reads 40% (40/100).
		ProgressDialog d = new ProgressDialog(activity, "Upload", "{progress}% ({progress}/100)", true);
		d.setOnCancelListener(() -> cancelled[0] = true);
		d.show();
		d.setProgress(40);
		View body = part(d, R.id.bodyLayout, 0);
		assertEquals("40% (40/100)", ((TextView) body.findViewById(R.id.progressTextView)).getText().toString());
		assertEquals(40, ((android.widget.ProgressBar) body.findViewById(R.id.progressbar)).getProgress());
		click(part(d, R.id.btnGroupLayout, 0));
		assertTrue(cancelled[0]);
		assertFalse(d.isShowing());
	}
}
