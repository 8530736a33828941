package com.zenvovex.call.person.dialog;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvovex.base.RowObject;
import com.zenvovex.call.person.R;
import com.zenvovex.call.person.StandInTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class PickersTest extends StandInTest {
	/**
	 * JUnit builds a new test instance per test, so each test gets its own bare host activity and
	 * an empty picked list.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final List<RowObject> picked = new ArrayList<>();

	@Before
	public void logInDemo() {
		login("demo");
	}

	/** Shows the picker, waits for its rows, taps the last one; returns the rows' texts. */
	private List<String> pickLast(Dialog picker, int textId) {
		picker.show();
		ListView list = (ListView) picker.findViewById(R.id.fsr_selector_list_view);
		// Until the load posts its answer, the adapter is null or holds only header and footer
		// views, so the wait is for at least one data row beyond them.
		waitFor("rows", () -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		ListAdapter adapter = list.getAdapter();
		List<String> texts = new ArrayList<>();
		View row = null;
		// Only data positions are visited, from the header count up to the count less the footers;
		// row is left as the last data row.
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			row = adapter.getView(i, null, list);
			texts.add(((TextView) row.findViewById(textId)).getText().toString());
		}
		// click resets the double-click guard and idles the main looper, so the listener has run
		// by the time pickLast returns.
		click(row);
		return texts;
	}

	@Test
	public void numTypePickerListsTheCompanysTypesAndHandsOnTheTappedOne() {
		NumTypePicker picker = new NumTypePicker(activity, "类别", "c1");
		picker.setOnItemSelectListener(picked::add);
		assertEquals(List.of("个人业务", "对公业务"), pickLast(picker, R.id.cl_list_type_name));
		// Only one row is tapped, so picked holds exactly one row: t2, the last of c1's two types.
		assertEquals("t2", picked.get(0).getString("mainId"));
	}

	@Test
	public void servicePickerListsTheCompanysServicesAndHandsOnTheTappedOne() {
		ServicePicker picker = new ServicePicker(activity, "服务", "c2");
		picker.setOnItemSelectListener(picked::add);
		assertEquals(List.of("加水", "结账"), pickLast(picker, R.id.cl_list_service_name));
		// s5 is the last of c2's services, matching "结账" at the end of the list.
		assertEquals("s5", picked.get(0).getString("mainId"));
	}
}
