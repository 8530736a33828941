/*
 * Tests the booking screens against ServerStandIn: company details with intro and notice tabs, the
 * waiting, history and in-use lists on the main screen, booking through picker screens, and a
 * booking's detail with cancelling, calling service and messaging. Login, opening, row-reading and
 * waiting helpers come through the QueueJobsTest static import or the StandInTest base. Expected
 * names, numbers and time slots are those of the served data.
 */
package com.zenvovex.call.person;

import static com.zenvovex.call.person.QueueJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.zenvovex.android.ScrollPageView;
import com.zenvovex.call.person.activity.*;
import com.zenvovex.call.person.fragment.*;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;
import java.util.Arrays;

import standin.ServerStandIn;

public class BookingJobsTest extends StandInTest {

	@Test
	public void companyDetail() {
		login("demo");
		CompanyDetActivity c = open(CompanyDetActivity.class, new Intent().putExtra("mainId", "c1"));
		waitFor("company", () -> "示例银行营业厅".equals(text(c.findViewById(R.id.companyNameTextView))));
		TextView intro = c.findViewById(R.id.introTextView), notice = c.findViewById(R.id.noticeTextView);
		assertEquals("个人与对公业务办理。", text(intro));
		assertEquals(View.VISIBLE, c.findViewById(R.id.getLineNumBtn).getVisibility());
		check(c, R.id.noticeTab);
		assertEquals(View.GONE, intro.getVisibility());
		assertEquals("周六上午营业。", text(notice));
		assertEquals(View.VISIBLE, notice.getVisibility());
		check(c, R.id.introTab);
		assertEquals(View.VISIBLE, intro.getVisibility());
		// Booking hands the company id on to the next screen and closes this one.
		click(c.findViewById(R.id.bookingBtn));
		assertEquals("c1", shadowOf(c).getNextStartedActivity().getStringExtra("companyId"));
		assertTrue(c.isFinishing());
		// With forFun set to booking, the take-number button is hidden and only booking is
		// offered.
		CompanyDetActivity b = open(CompanyDetActivity.class, new Intent().putExtra("mainId", "c1").putExtra("forFun", "booking"));
		assertEquals(View.GONE, b.findViewById(R.id.getLineNumBtn).getVisibility());
		assertEquals(View.VISIBLE, b.findViewById(R.id.bookingBtn).getVisibility());
	}

	@Test
	public void bookingLists() {
		MainActivity a = main();
		click(tab(a, 1));
		ScrollPageView waiting = list(a, BookingFrg.class);
		assertEquals(Arrays.asList("001"), rows(waiting, R.id.bookNumTextView));
		assertEquals(LocalDate.now().plusDays(1) + " 09:00-11:00", rows(waiting, R.id.bookTimeTextView).get(0));
		check(a, R.id.bookingHisTab);
		assertEquals(Arrays.asList("示例餐厅(大桌)", "示例银行营业厅(对公业务)"), rows(list(a, BookingHisFrg.class), R.id.cl_list_companyName));
		check(a, R.id.usingBookingTab);
		ScrollPageView using = list(a, BookingUsingFrg.class);
		assertEquals(Arrays.asList("A1桌"), rows(using, R.id.positionTextView));
		// After ServerStandIn starts booking k1 at ps1, the BOOKING_CHANGE broadcast targeting
		// waiting and using reloads both lists: k1 moves to in use, and waiting is left empty with
		// its no-data text shown.
		ServerStandIn.startBooking("k1", "ps1");
		a.sendBroadcast(new Intent("BOOKING_CHANGE").putExtra("action", "refresh").putExtra("target", "waiting,using"));
		assertEquals(Arrays.asList("1号窗口", "A1桌"), rows(using, R.id.positionTextView));
		assertEquals(0, rows(waiting, R.id.bookNumTextView).size());
		assertEquals(View.VISIBLE, waiting.findViewById(com.zenvovex.R.id.noDataTextView).getVisibility());
	}

	/** Opens the picker that the button starts, taps a refused row (1-based) if given, then picks a row. */
	static void pick(Activity a, int button, int refusedRow, String refused, int row) {
		click(a.findViewById(button));
		Intent i = shadowOf(a).getNextStartedActivity();
		// The recorded intent is built into the picker activity by hand, since Robolectric only
		// records it.
		Activity p = Robolectric.buildActivity((Class<? extends Activity>) classOf(i), i).setup().get();
		ScrollPageView lv = loaded(p.findViewById(com.zenvovex.R.id.fsr_content_list_view));
		if (refused != null) {
			click(lv.getAdapter().getView(refusedRow, null, lv));
			waitForToast(refused);
			assertFalse(p.isFinishing());
		}
		click(lv.getAdapter().getView(row, null, lv));
		// The picker's result is fed back to the booking screen as if it had returned from a
		// started-for-result activity.
		shadowOf(a).receiveResult(i, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
	}

	@Test
	public void book() {
		MainActivity a = main();
		click(tab(a, 1));
		ScrollPageView waiting = list(a, BookingFrg.class);
		// The waiting list is loaded first so its refresh after booking can be seen.
		rows(waiting, R.id.bookNumTextView);
		CompanyDetActivity c = open(CompanyDetActivity.class, new Intent().putExtra("mainId", "c2").putExtra("forFun", "booking"));
		waitFor("company", () -> "示例餐厅".equals(text(c.findViewById(R.id.companyNameTextView))));
		click(c.findViewById(R.id.bookingBtn));
		BookingEditActivity e = open(BookingEditActivity.class, shadowOf(c).getNextStartedActivity());
		pick(e, R.id.numTypeInput, 0, null, 1);
		assertEquals("小桌", text(e.findViewById(R.id.numTypeInput)));
		pick(e, R.id.timeBucketInput, 0, null, 1);
		pick(e, R.id.positionInput, 1, "“A1桌”已被预订了", 2);
		assertEquals("A2桌", text(e.findViewById(R.id.positionInput)));
		LocalDate day = LocalDate.now().plusDays(1);
		((DatePicker) e.findViewById(R.id.bookDatePicker)).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		// Submitting right after setting the date is refused for an empty booking time, so the
		// slot is picked again, past a full row.
		click(e.findViewById(R.id.submitBtn));
		waitForToast("预约时间不能为空");
		pick(e, R.id.timeBucketInput, 2, "“17:00-19:00”已约满了", 1);
		((TextView) e.findViewById(R.id.postscriptInput)).setText("靠窗");
		click(e.findViewById(R.id.submitBtn));
		waitFor("booking", e::isFinishing);
		waitForToast("预约成功");
		// The new booking 002 lists before 001, and its time shows the chosen day with the
		// 11:00-13:00 slot.
		assertEquals(Arrays.asList("002", "001"), rows(waiting, R.id.bookNumTextView));
		assertEquals(day + " 11:00-13:00", rows(waiting, R.id.bookTimeTextView).get(0));
	}

	@Test
	public void bookingDetail() {
		MainActivity a = main();
		settle(a);
		click(tab(a, 1));
		ScrollPageView waiting = list(a, BookingFrg.class);
		rows(waiting, R.id.bookNumTextView);
		// Adapter positions count from 1 here, as in pick, so 1 is the first booking.
		waiting.getAdapter().getView(1, null, waiting).performClick();
		BookingDetActivity d = open(BookingDetActivity.class, shadowOf(a).getNextStartedActivity());
		waitFor("detail", () -> "办理开卡".equals(text(d.findViewById(R.id.postscriptTextView))));
		assertEquals("1号窗口", text(d.findViewById(R.id.positionTextView)));
		click(d.findViewById(R.id.giveUpBtn));
		confirm();
		waitFor("cancel", d::isFinishing);
		assertEquals(0, rows(waiting, R.id.bookNumTextView).size());
		waitFor("badge", () -> "1".equals(tab(a, 1).getBadge()));
		check(a, R.id.usingBookingTab);
		ScrollPageView using = list(a, BookingUsingFrg.class);
		rows(using, R.id.bookNumTextView);
		using.getAdapter().getView(1, null, using).performClick();
		BookingDetActivity u = open(BookingDetActivity.class, shadowOf(a).getNextStartedActivity());
		waitFor("detail", () -> "A1桌".equals(text(u.findViewById(R.id.positionTextView))));
		// A booking in use cannot be given up, but it can still call service and send messages.
		assertEquals(View.GONE, u.findViewById(R.id.giveUpBtn).getVisibility());
		callService(u);
		waitForToast("已呼叫服务：加水");
		sendMessage(u);
	}
}
