/*
 * Robolectric tests for the library widgets: the drop-down menu popup, the spinner adapter, title
 * tabs, the tab bar that swaps fragments, list screens binding images into recycled rows, and the
 * pull-to-refresh header. Inner views are reached by child index, so the tests fix the layout
 * order each widget builds. The list test relies on an image written into the BitmapLoader cache
 * directory, so a row gets its bitmap without a network.
 */
package com.zenvovex.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvovex.R;
import com.zenvovex.base.RowObject;
import com.zenvovex.model.MenuItem;
import com.zenvovex.model.SelectItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Before
	@After
	public void freshClickGuard() {
		// Shares DialogsTest's reset so DialogsTest.click starts from a fresh guard in this class
		// too.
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
		// Three items give five children, because an ImageView separator sits between each pair of
		// text rows; that puts Read at index 4.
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
		// getItem wraps the string in a SelectItem whose value is position plus one, so position 2
		// gives 3.
		assertEquals(3, ((SelectItem) adapter.getItem(2)).getValue());
	}

	@Test
	public void titleTabsCheckTheFirstItem() {
		UITitleTabController tabs = new UITitleTabController(activity);
		UITitleTabItem first = new UITitleTabItem(activity), second = new UITitleTabItem(activity);
		tabs.addView(first);
		tabs.addView(second);
		// Adding the first item checks it, and clicking another item unchecks the previous one.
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
		// The drawable shown before focus; focusing swaps in another drawable, and losing focus
		// restores this same instance.
		Drawable blurIcon = icon(a).getDrawable();
		assertTrue(bar.focusTab("A"));
		// Fragment transactions run later, so pending ones are executed before isAdded and
		// isHidden are checked.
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
		// The badge is reached by index, which fixes the item's layout: its first child holds the
		// icon group and then the badge group.
		View badge = ((ViewGroup) ((ViewGroup) a.getChildAt(0)).getChildAt(1)).getChildAt(0);
		a.setBadge("3");
		assertEquals(View.VISIBLE, badge.getVisibility());
		a.setBadge("0");
		// A badge of 0 hides the badge view instead of showing a zero.
		assertEquals(View.GONE, badge.getVisibility());
	}

	/** Lists with images whose rows come only from the test. */
	static void imageList(ListViewConfig config) {
		// Rows take their image URL from the logo field, and with loading on ready turned off the
		// list fetches nothing, so only rows rendered by the test are bound.
		config.setImageField("logo");
		config.setLoadDataOnReady(false);
	}

	public static class ListAct extends AbsListViewActivity {
		@Override public void init(ListViewConfig config) { imageList(config); }
		@Override public void onItemClick(RowObject row) { }
	}

	public static class ListFrg extends AbsListViewFragment {
		@Override public void init(ListViewConfig config) { imageList(config); }
		@Override public void onItemClick(RowObject row) { }
	}

	@Test
	public void recycledListRowsShowTheirOwnRowsImage() throws Exception {
		// A 7x7 PNG saved as logo7.png in the image cache lets row 0 get its bitmap from the
		// cache, and a width of 7 identifies that image.
		ImageIO.write(new BufferedImage(7, 7, BufferedImage.TYPE_INT_RGB), "png",
				new File(new BitmapLoader(activity).getImageCacheDir(), "logo7.png"));
		// Row 1 is an empty map, so it has no logo URL.
		List<Map> items = Arrays.asList(Collections.singletonMap("logo", "http://127.0.0.1/logo7.png"), new HashMap());
		ListAct act = Robolectric.buildActivity(ListAct.class).setup().get();
		showsOwnImage(items, (i, row) -> act.renderItemView(items, i, row, act.getScrollPageView()));
		ListFrg frg = new ListFrg();
		// commitNow attaches the fragment at once, so it is created before its renderItemView is
		// called.
		activity.getFragmentManager().beginTransaction().add(frg, "list").commitNow();
		showsOwnImage(items, (i, row) -> frg.renderItemView(items, i, row, frg.getScrollPageView()));
	}

	/** Row 0 has a 7 px image (in the file cache), row 1 none; one row view is bound in turn. */
	private static void showsOwnImage(List<Map> items, BiFunction<Integer, View, View> render) {
		// Binding 1, 0, 1 into the same row view makes the last check fail if row 0's image
		// lingers in the recycled row.
		View row = render.apply(1, null);
		int empty = imageWidth(row);
		assertNotEquals(7, empty);
		assertEquals(7, imageWidth(render.apply(0, row)));
		assertEquals(empty, imageWidth(render.apply(1, row)));
	}

	private static int imageWidth(View row) {
		Drawable d = ((ImageView) row.findViewById(R.id.fsr_content_item_image)).getDrawable();
		// Anything but a bitmap drawable, including none, counts as width 0.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : 0;
	}

	@Test
	public void scrollPageViewEndsARefresh() {
		ScrollPageView list = new ScrollPageView(activity);
		// The header is put into its updating state first, so onRefreshComplete has a refresh to
		// end.
		list.getHeaderView().setState(ListHeaderView.UPDATA);
		list.onRefreshComplete();
		View header = list.getHeaderView();
		assertEquals(activity.getString(R.string.fsr_pull_to_refresh), ((TextView) header.findViewById(R.id.tip)).getText().toString());
		assertEquals(View.GONE, header.findViewById(R.id.fsr_refresh_pbar).getVisibility());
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
		// The label is the item's second child; the icon sits three levels down its first child.
		return (TextView) item.getChildAt(1);
	}

	private static ImageView icon(UITabBarItem item) {
		return (ImageView) ((ViewGroup) ((ViewGroup) item.getChildAt(0)).getChildAt(0)).getChildAt(0);
	}
}
