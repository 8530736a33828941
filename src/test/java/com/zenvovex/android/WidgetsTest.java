package com.zenvovex.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvovex.R;
import com.zenvovex.model.MenuItem;
import com.zenvovex.model.SelectItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Before
	@After
	public void freshClickGuard() {
		DialogsTest.resetClickGuard();
	}

	@Test
	public void dropMenuSeparatesItemsAndGivesTheTappedOne() {
		List<MenuItem> items = Arrays.asList(new MenuItem("All", ""), new MenuItem("Unread", "0"), new MenuItem("Read", "1"));
		View anchor = new View(activity);
		activity.setContentView(anchor);
		List<MenuItem> got = new ArrayList<>();
		UIDropMenu menu = new UIDropMenu(activity, new LinearLayout(activity), items);
		menu.setOnSelectedListener(got::add);
		menu.showAsDropDown(anchor);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ViewGroup list = (ViewGroup) popup.getContentView();
		assertEquals(5, list.getChildCount());
		assertTrue(list.getChildAt(1) instanceof ImageView && list.getChildAt(3) instanceof ImageView);
		assertEquals("Read", ((TextView) list.getChildAt(4)).getText().toString());
		list.getChildAt(4).performClick();
		assertEquals(Arrays.asList(items.get(2)), got);
		assertFalse(popup.isShowing());
	}

	@Test
	public void spinnerValuesCountFromOne() {
		SpinnerAdapter adapter = new SpinnerAdapter(activity, new String[] { "a", "b", "c" });
		View row = adapter.getView(2, null, new FrameLayout(activity));
		assertEquals("c", ((TextView) row.findViewById(R.id.ct_item_text)).getText().toString());
		assertEquals(3, ((SelectItem) adapter.getItem(2)).getValue());
	}

	@Test
	public void titleTabsCheckTheFirstItem() {
		UITitleTabController tabs = new UITitleTabController(activity);
		UITitleTabItem first = new UITitleTabItem(activity), second = new UITitleTabItem(activity);
		tabs.addView(first);
		tabs.addView(second);
		assertTrue(first.isChecked());
		assertFalse(second.isChecked());
		second.performClick();
		assertFalse(first.isChecked());
		assertEquals(Arrays.asList(first, second), tabs.getItems());
	}

	public static class Frg extends Fragment {
	}

	@Test
	public void tabBarFocusSwitchesFragmentAndTintAndHidesZeroBadge() {
		FrameLayout root = new FrameLayout(activity);
		root.setId(R.id.bodyLayout);
		activity.setContentView(root);
		UITabBarController bar = new UITabBarController(activity);
		bar.setFragmentManager(activity.getFragmentManager());
		bar.setFragmentContainer(R.id.bodyLayout);
		UITabBarItem a = tab(bar, "A"), b = tab(bar, "B");
		Drawable blurIcon = icon(a).getDrawable();
		assertTrue(bar.focusTab("A"));
		activity.getFragmentManager().executePendingTransactions();
		assertTrue(a.getFragment().isAdded() && !a.getFragment().isHidden());
		assertEquals(a.getFocusIconColor(), label(a).getCurrentTextColor());
		assertNotSame(blurIcon, icon(a).getDrawable());
		DialogsTest.click(b);
		activity.getFragmentManager().executePendingTransactions();
		assertSame(b, bar.getFocusItem());
		assertTrue(a.getFragment().isHidden());
		assertTrue(b.getFragment().isAdded() && !b.getFragment().isHidden());
		assertSame(blurIcon, icon(a).getDrawable());
		assertNotEquals(a.getFocusIconColor(), label(a).getCurrentTextColor());
		assertFalse(bar.focusTab("A"));
		View badge = ((ViewGroup) ((ViewGroup) a.getChildAt(0)).getChildAt(1)).getChildAt(0);
		a.setBadge("3");
		assertEquals(View.VISIBLE, badge.getVisibility());
		a.setBadge("0");
		assertEquals(View.GONE, badge.getVisibility());
	}

	private UITabBarItem tab(UITabBarController bar, String name) {
		UITabBarItem item = new UITabBarItem(activity);
		item.setIcon(com.zenvovex.call.person.R.mipmap.ic_line);
		item.setFragmentClass(Frg.class);
		item.setText(name);
		bar.addItem(item);
		return item;
	}

	private static TextView label(UITabBarItem item) {
		return (TextView) item.getChildAt(1);
	}

	private static ImageView icon(UITabBarItem item) {
		return (ImageView) ((ViewGroup) ((ViewGroup) item.getChildAt(0)).getChildAt(0)).getChildAt(0);
	}
}
