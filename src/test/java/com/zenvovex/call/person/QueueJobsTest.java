/*
 * Exercises the queue-number side of the person app end to end. It covers the current, in-use and
 * history line lists, a number's detail with its abdicate, give-up, service-call and message
 * actions, taking a number and following a company by QR scan, and the main screen's badges and
 * drawer. Static helpers do the device work the tests repeat: logging in and building
 * MainActivity, idling the main looper past the app's delays, reading row texts once a list has
 * loaded, pressing a dialog's confirm button, pulling a list down, and feeding the scanner a
 * camera frame that holds a QR code. Activities the app starts are built from the very intent it
 * started, and results go back through receiveResult, so extras and result codes travel as they
 * would on a device.
 */
package com.zenvovex.call.person;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zenvovex.android.AbsListViewFragment;
import com.zenvovex.android.ScrollPageView;
import com.zenvovex.android.UITabBarItem;
import com.zenvovex.call.person.activity.*;
import com.zenvovex.call.person.fragment.*;
import com.zenvovex.zxing.camera.CameraManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import standin.ServerStandIn;

public class QueueJobsTest extends StandInTest {

	/**
	 * setup runs the activity through create, start and resume with the given intent.
	 */
	static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	static MainActivity main() {
		// "demo" is the default user, and mainScreen passes its own.
		return main("demo");
	}

	static MainActivity main(String user) {
		login(user);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Idles past the main screen's delayed badge calls and waits for their answers. */
	static void settle(MainActivity a) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		// A null badge means no answer yet, while any value, even "0", counts as settled.
		waitFor("badges", () -> tab(a, 0).getBadge() != null && tab(a, 1).getBadge() != null && tab(a, 2).getBadge() != null);
	}

	static UITabBarItem tab(Activity a, int i) {
		return (UITabBarItem) ((ViewGroup) a.findViewById(R.id.tabBarController)).getChildAt(i);
	}

	/** Lets the drawer's slide run: it scrolls only as the screen is drawn. */
	static DrawerLayout slide(Activity a) {
		DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
		// 40 steps of 20 ms give the drawer 800 ms of looper time, with computeScroll called each
		// step where a drawn frame would call it.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			drawer.computeScroll();
		}
		return drawer;
	}

	/** The list of the shown fragment of that class. */
	static ScrollPageView list(Activity a, Class<?> frg) {
		// Hidden fragments of the class are skipped, so the list of the tab on screen is returned.
		for (android.app.Fragment f : a.getFragmentManager().getFragments())
			if (frg.isInstance(f) && !f.isHidden()) return ((AbsListViewFragment) f).getScrollPageView();
		// Finding no match fails the test at once and names the class.
		throw new AssertionError(frg + " not shown");
	}

	static ScrollPageView loaded(ScrollPageView lv) {
		// Idling first lets a queued load start before the isLoading flag is read.
		shadowOf(Looper.getMainLooper()).idle();
		// isLoading is a private field of ScrollPageView, read by reflection, and the wait ends
		// when it turns false.
		waitFor("list", () -> !ReflectionHelpers.<Boolean>getField(lv, "isLoading"));
		return lv;
	}

	/** Waits for the list's load, then gives its rows' texts under that id, as shown. */
	static java.util.List<String> rows(ScrollPageView lv, int id) {
		loaded(lv);
		java.util.List<String> out = new java.util.ArrayList<>();
		// Positions 0 and count - 1 are left out: with a count of 4, the loop reads positions 1
		// and 2.
		for (int i = 1; i < lv.getAdapter().getCount() - 1; i++) out.add(text(lv.getAdapter().getView(i, null, lv).findViewById(id)));
		return out;
	}

	/** The confirm button of the latest dialog. */
	static void confirm() {
		Dialog d = ShadowDialog.getLatestDialog();
		click(((ViewGroup) d.findViewById(com.zenvovex.R.id.btnGroupLayout)).getChildAt(0));
	}

	/** Waits for the app's toast with that text. */
	static void waitForToast(String expected) {
		waitFor("toast " + expected, () -> expected.equals(toast()));
	}

	/** The activity started next, waiting past a short delay of the app's. */
	static Intent later(Activity a) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		// peek leaves the intent in place, so a later getNextStartedActivity still returns it.
		return shadowOf(a).peekNextStartedActivity();
	}

	/** Picks a tab of a RadioGroup. */
	static void check(Activity a, int id) {
		a.findViewById(id).performClick();
		// Idling lets the tab change take effect before its list is looked up.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	@Test
	public void lineLists() {
		MainActivity a = main();
		assertEquals(Arrays.asList("S005", "A007"), rows(list(a, LineFrg.class), R.id.lineNumTextView));
		check(a, R.id.hisLineBtn);
		ScrollPageView his = list(a, LineHisFrg.class);
		assertEquals("A004", rows(his, R.id.lineNumTextView).get(0));
		// The first history page holds 10 items. Scrolling to the end and reporting an idle scroll
		// state loads the next page, 13 in all.
		assertEquals(10, his.getItems().size());
		his.setSelection(his.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		his.onScrollStateChanged(his, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(13, rows(his, R.id.lineNumTextView).size());
		check(a, R.id.usingLineBtn);
		ScrollPageView using = list(a, LineUsingFrg.class);
		assertEquals(Arrays.asList("L004"), rows(using, R.id.lineNumTextView));
		// Ending n7 and broadcasting a refresh for the in-use list empties that list, and the
		// history list later shows L004 at its top.
		ServerStandIn.endNum("n7");
		a.sendBroadcast(new Intent("LINE_CHANGE").putExtra("action", "refresh").putExtra("target", "using"));
		assertEquals(0, rows(using, R.id.lineNumTextView).size());
		TextView tip = using.findViewById(com.zenvovex.R.id.noDataTextView);
		// An empty list shows its no-data tip with the in-use list's own text.
		assertEquals(View.VISIBLE, tip.getVisibility());
		assertEquals("亲，您还没有在用的排号哦，请等一等吧！", text(tip));
		check(a, R.id.hisLineBtn);
		pull(his);
		assertEquals("L004", rows(his, R.id.lineNumTextView).get(0));
	}

	/** A finger pulls the list down from its top and lets go. */
	static void pull(ScrollPageView lv) {
		// Row 0 puts the list at its top, where a pull down refreshes it.
		lv.setSelection(0);
		lv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// Four moves, 100 px apart down to 400, each followed by 50 ms of looper time.
		for (int y = 100; y <= 400; y += 100) {
			lv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, y, 0));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		lv.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 400, 0));
	}

	@Test
	public void numberDetail() {
		MainActivity a = main();
		settle(a);
		ScrollPageView line = list(a, LineFrg.class);
		// The row texts are read only to wait for the load before a row is tapped.
		rows(line, R.id.lineNumTextView);
		// Rows start at position 1, so position 2 is the second row, A007.
		line.getAdapter().getView(2, null, line).performClick();
		NumDetActivity d = open(NumDetActivity.class, shadowOf(a).getNextStartedActivity());
		waitFor("detail", () -> "A007".equals(text(d.findViewById(R.id.lineNumTextView))));
		assertEquals("2", text(d.findViewById(R.id.waitCountTextView)));
		click(d.findViewById(R.id.abdicateBtn));
		confirm();
		waitFor("abdicate", d::isFinishing);
		// After abdicating, the detail closes and the wait counts read 1 and 3.
		assertEquals(Arrays.asList("1", "3"), rows(line, R.id.waitCountTextView));
		line.getAdapter().getView(1, null, line).performClick();
		NumDetActivity d2 = open(NumDetActivity.class, shadowOf(a).getNextStartedActivity());
		waitFor("detail", () -> "S005".equals(text(d2.findViewById(R.id.lineNumTextView))));
		click(d2.findViewById(R.id.giveUpBtn));
		confirm();
		waitFor("give up", d2::isFinishing);
		// Giving up S005 leaves A007 alone in the list, and the line badge reads 2.
		assertEquals(Arrays.asList("A007"), rows(line, R.id.lineNumTextView));
		waitFor("badge", () -> "2".equals(tab(a, 0).getBadge()));
		check(a, R.id.usingLineBtn);
		ScrollPageView using = list(a, LineUsingFrg.class);
		rows(using, R.id.lineNumTextView);
		using.getAdapter().getView(1, null, using).performClick();
		NumDetActivity d3 = open(NumDetActivity.class, shadowOf(a).getNextStartedActivity());
		waitFor("detail", () -> "L004".equals(text(d3.findViewById(R.id.lineNumTextView))));
		// The in-use number L004 offers both the service call and the message send.
		callService(d3);
		waitForToast("已呼叫服务：加水");
		sendMessage(d3);
	}

	static void sendMessage(Activity d) {
		click(d.findViewById(R.id.sendMsgBtn));
		Dialog m = ShadowDialog.getLatestDialog();
		((EditText) ((ViewGroup) m.findViewById(com.zenvovex.R.id.bodyLayout)).getChildAt(0)).setText("请加一把椅子");
		confirm();
		waitForToast("消息发送成功");
	}

	/** Call service: the picker opens for the company's services and its first row is picked. */
	static void callService(Activity d) {
		click(d.findViewById(R.id.callServiceBtn));
		Intent pick = shadowOf(d).getNextStartedActivity();
		assertEquals(ServicePickerActivity.class.getName(), pick.getComponent().getClassName());
		ServicePickerActivity p = open(ServicePickerActivity.class, pick);
		ScrollPageView lv = p.findViewById(com.zenvovex.R.id.fsr_content_list_view);
		rows(lv, R.id.cl_list_service_name);
		// Position 1 is the first service row.
		click(lv.getAdapter().getView(1, null, lv));
		// The picker's own result code and intent reach the detail's result handling, as the
		// system would route them.
		shadowOf(d).receiveResult(pick, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
	}

	@Test
	public void takeNumberByQRCode() throws Exception {
		MainActivity a = main();
		// A QR code holding plain text gives no result intent and an error toast.
		assertNull(scan(a, a.findViewById(R.id.qr_btn), "hello").getResultIntent());
		waitForToast("您扫描的二维码有误");
		ShadowActivity qr = scan(a, a.findViewById(R.id.qr_btn), ServerStandIn.qrUrl("c1"));
		assertEquals(1000, qr.getResultCode());
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, 1000, qr.getResultIntent());
		// The company screen starts after a short delay, so the wait peeks until it appears and
		// the next line consumes it.
		waitFor("company", () -> later(a) != null);
		CompanyDetActivity c = open(CompanyDetActivity.class, shadowOf(a).getNextStartedActivity());
		waitFor("company", () -> "示例银行营业厅".equals(text(c.findViewById(R.id.companyNameTextView))));
		assertEquals(View.GONE, c.findViewById(R.id.bookingBtn).getVisibility());
		click(c.findViewById(R.id.getLineNumBtn));
		Intent pick = shadowOf(c).getNextStartedActivity();
		NumTypePickerActivity p = open(NumTypePickerActivity.class, pick);
		ScrollPageView types = p.findViewById(com.zenvovex.R.id.fsr_content_list_view);
		// The type rows show line counts 4 and 0, and position 2 picks the second type.
		assertEquals(Arrays.asList("4", "0"), rows(types, R.id.lineCountTextView));
		click(types.getAdapter().getView(2, null, types));
		shadowOf(c).receiveResult(pick, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		waitFor("number", c::isFinishing);
		waitForToast("取号成功");
		// The new number B004 heads the line list, ahead of S005 and A007.
		assertEquals(Arrays.asList("B004", "S005", "A007"), rows(list(a, LineFrg.class), R.id.lineNumTextView));
	}

	@Test
	public void followedCompanies() throws Exception {
		MainActivity a = main();
		click(tab(a, 3));
		ScrollPageView lv = list(a, CompanyHisFrg.class);
		assertEquals(Arrays.asList("示例银行营业厅"), rows(lv, R.id.cl_list_companyName));
		// A query appended to the company address must still lead to a follow, and the scan button
		// sits in the list's parent view.
		ShadowActivity qr = scan(a, ((View) lv.getParent()).findViewById(R.id.qr_btn), ServerStandIn.qrUrl("c2") + "?from=door");
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, 1000, qr.getResultIntent());
		waitFor("follow", () -> lv.getItems().size() == 2);
		assertEquals(Arrays.asList("示例餐厅", "示例银行营业厅"), rows(lv, R.id.cl_list_companyName));
		click(lv.getAdapter().getView(1, null, lv));
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(CompanyDetActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("c2", i.getStringExtra("mainId"));
	}

	/**
	 * A screen's scan: the camera (Robolectric's shadow) opens when the preview surface is made, and its
	 * next preview frame (NV21) holds a QR code of that text.
	 */
	static ShadowActivity scan(Activity a, View button, String qrText) throws Exception {
		click(button);
		Intent i = shadowOf(a).getNextStartedActivity();
		QRCaptureActivity q = open(QRCaptureActivity.class, i);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) q.findViewById(com.zenvovex.R.id.preview_view)).getFakeSurfaceHolder();
		// The callbacks are looped over a copy, so a callback that adds or removes callbacks
		// cannot disturb the loop.
		for (SurfaceHolder.Callback cb : new ArrayList<>(holder.getCallbacks())) cb.surfaceCreated(holder);
		Camera.Size size = CameraManager.get().getPreviewSize();
		// The code is drawn at the full preview size, so each matrix cell maps to one luma byte.
		BitMatrix m = new QRCodeWriter().encode(qrText, BarcodeFormat.QR_CODE, size.width, size.height);
		// NV21 holds width × height luma bytes followed by half as many chroma bytes, so a 320 ×
		// 240 preview needs 76800 + 38400 = 115200 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// 128 is neutral chroma, and the luma plane is overwritten next.
		Arrays.fill(frame, (byte) 128);
		// Dark cells become luma 0 and light cells 255, stored row by row at y × width + x.
		for (int y = 0; y < size.height; y++)
			for (int x = 0; x < size.width; x++) frame[y * size.width + x] = (byte) (m.get(x, y) ? 0 : 255);
		// camera is a private field of CameraManager, and its shadow hands the frame to the
		// registered preview callback.
		shadowOf((Camera) ReflectionHelpers.getField(CameraManager.get(), "camera")).invokePreviewCallback(frame);
		// The capture screen finishes after decoding in both cases the tests use, a rejected code
		// and a company code.
		waitFor("decode", q::isFinishing);
		return shadowOf(q);
	}

	@Test
	public void mainScreen() {
		MainActivity a = main("13900000001");
		settle(a);
		// This user's badges are 2, 1 and 0. A badge of 1 shows its text view, and 0 hides it.
		assertEquals("2", tab(a, 0).getBadge());
		assertEquals("1", tab(a, 1).getBadge());
		assertEquals(View.VISIBLE, ReflectionHelpers.<View>getField(tab(a, 1), "badgeTextView").getVisibility());
		assertEquals("0", tab(a, 2).getBadge());
		assertEquals(View.GONE, ReflectionHelpers.<View>getField(tab(a, 2), "badgeTextView").getVisibility());
		assertTrue(a.getFragmentManager().findFragmentById(R.id.fg_container) instanceof LineFrameFrg);
		click(tab(a, 3));
		assertTrue(list(a, CompanyHisFrg.class).isShown());
		assertEquals("李先生", text(a.findViewById(R.id.nameTextView)));
		assertEquals("13900000001", text(a.findViewById(R.id.userNameTextView)));
		ImageView photo = a.findViewById(R.id.logoImageView);
		// With no photo set, the drawer shows the default person image resource.
		assertEquals(R.mipmap.ic_default_person, shadowOf(photo.getDrawable()).getCreatedFromResId());
		a.sendBroadcast(new Intent("MAIN_BASE_ACTION").putExtra("action", "openLeftMenu"));
		// The broadcast starts the drawer's slide, and slide lets it finish.
		DrawerLayout drawer = slide(a);
		assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
		click(a.findViewById(R.id.aboutItem));
		assertEquals(AboutActivity.class, startedBy(a));
		// Back with the drawer open closes the drawer and leaves the activity running.
		a.onBackPressed();
		slide(a);
		assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
		assertFalse(a.isFinishing());
	}
}
