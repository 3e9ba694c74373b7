/*
 * Robolectric tests of pincode lookup. A code, a location or a station with its East/West side is
 * submitted, and the answer is checked in ExpandListActivity, which groups the result lines under
 * headings. PincodesActivity's input checks and the toasts for server refusals are covered too.
 * The submit helper sets the field text, clicks submit and settles, so each toast or started
 * intent read afterwards belongs to that submission.
 */
package org.obmeno.distance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obmeno.TestSupport;
import org.obmeno.components.ExpandListActivity;
import org.obmeno.core.Mumbai77Activity;
import org.obmeno.core.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PincodesTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	private static String group(ExpandableListView list, int g) {
		// Builds the group view with no recycled view, so the text read is exactly what the
		// adapter binds for group g.
		View v = list.getExpandableListAdapter().getGroupView(g, false, null, list);
		return ((TextView) v.findViewById(R.id.tvGroup)).getText().toString();
	}

	private static String child(ExpandableListView list, int g, int c) {
		// Same as group, for child c of group g.
		View v = list.getExpandableListAdapter().getChildView(g, c, false, null, list);
		return ((TextView) v.findViewById(R.id.tvChild)).getText().toString();
	}

	/**
	 * Builds the grouping screen from the intent, whose lines extra carries the result lines, and
	 * returns its expandable list.
	 */
	private static ExpandableListView listOf(Intent intent) {
		return (ExpandableListView) Robolectric.buildActivity(ExpandListActivity.class, intent)
				.setup().get().findViewById(R.id.ExpList);
	}

	private static void submit(PincodesActivity act, int edit, String text) throws Exception {
		((EditText) act.findViewById(edit)).setText(text);
		act.findViewById(R.id.pinSubmitBtn).performClick();
		TestSupport.settle();
	}

	@Test
	public void pinFromMainMenuOpensGroupedLocations() throws Exception {
		Mumbai77Activity menu = TestSupport.openMainMenu();
		menu.findViewById(R.id.pincodesBtn).performClick();
		PincodesActivity act = Robolectric.buildActivity(PincodesActivity.class,
				TestSupport.nextStarted(menu)).setup().get();
		// The results screen is reached through the intent this submission starts.
		submit(act, R.id.pin_codeTxt, "400014");

		ExpandableListView list = listOf(TestSupport.nextStarted(act));
		assertEquals(1, list.getExpandableListAdapter().getGroupCount());
		assertEquals("Locations for 400014", group(list, 0));
		assertEquals(3, list.getExpandableListAdapter().getChildrenCount(0));
		assertEquals("Dadar East - near Dadar station (East)", child(list, 0, 0));
	}

	@Test
	public void inputChecksAndServerRefusals() throws Exception {
		PincodesActivity act = Robolectric.buildActivity(PincodesActivity.class).setup().get();
		// Whitespace alone counts as no input, and the five-digit code fails the format check. A
		// well-formed code with no locations gives No match found.
		submit(act, R.id.pin_codeTxt, " ");
		assertEquals("Enter pin code", ShadowToast.getTextOfLatestToast());
		submit(act, R.id.pin_codeTxt, "40001");
		assertEquals("Invalid Pin code", ShadowToast.getTextOfLatestToast());
		submit(act, R.id.pin_codeTxt, "400099");
		assertEquals("No match found", ShadowToast.getTextOfLatestToast());

		((RadioGroup) act.findViewById(R.id.pins_radiogroup)).check(R.id.byLocRadio);
		submit(act, R.id.pin_locTxt, "");
		assertEquals("Enter location", ShadowToast.getTextOfLatestToast());
		submit(act, R.id.pin_locTxt, "Road");
		assertEquals("Enter proper location", ShadowToast.getTextOfLatestToast());
		// Clearing the toast record makes the next assert prove that the More answer raised its
		// own toast, not the one left over from Road.
		ShadowToast.reset();
		submit(act, R.id.pin_locTxt, "west"); // seven localities: the server answers More
		assertEquals("Enter proper location", ShadowToast.getTextOfLatestToast());

		((RadioGroup) act.findViewById(R.id.pins_radiogroup)).check(R.id.byStnRadio);
		act.findViewById(R.id.pinSubmitBtn).performClick();
		// No East/West side is checked, so the click is refused before any fetch. The null check
		// proves that no activity was started anywhere in this test.
		assertEquals("Select East/West for the station", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(act).getNextStartedActivity());
	}

	@Test
	public void stationSideAndLocalityGroupByPincode() throws Exception {
		PincodesActivity act = Robolectric.buildActivity(PincodesActivity.class).setup().get();
		((RadioGroup) act.findViewById(R.id.pins_radiogroup)).check(R.id.byStnRadio);
		((RadioGroup) act.findViewById(R.id.eastwest_radiogroup)).check(R.id.byWestRadio);
		((Spinner) act.findViewById(R.id.stnCmb)).setSelection(2); // Bandra
		act.findViewById(R.id.pinSubmitBtn).performClick();
		TestSupport.settle();
		ExpandableListView list = listOf(TestSupport.nextStarted(act));
		// Bandra on the West side maps to one pincode group with four localities.
		assertEquals("Locations for 400050", group(list, 0));
		assertEquals(4, list.getExpandableListAdapter().getChildrenCount(0));
	}

	@Test
	public void expandListGroupsOnKeywordLinesOrUnderTheFirstLine() throws Exception {
		ExpandableListView list = listOf(new Intent().putStringArrayListExtra("lines", new ArrayList<String>(
				Arrays.asList("Locations for 400014", "A", "", "B", "Locations for 400028", "C"))));
		ExpandableListAdapter a = list.getExpandableListAdapter();
		// Two 'Locations for' lines make two groups, and the first gets two children from the
		// three lines before the second heading.
		assertEquals(2, a.getGroupCount());
		assertEquals(2, a.getChildrenCount(0));
		assertEquals("Locations for 400028", group(list, 1));
		assertEquals("C", child(list, 1, 0));

		list = listOf(new Intent().putStringArrayListExtra("lines", new ArrayList<String>(
				Arrays.asList("Pincodes", "Locations X", "", "D"))));
		// Without a 'Locations for' line, 'Locations X' starts no group. The first line, Pincodes,
		// heads the only group, which has three children.
		assertEquals(1, list.getExpandableListAdapter().getGroupCount());
		assertEquals("Pincodes", group(list, 0));
		assertEquals(3, list.getExpandableListAdapter().getChildrenCount(0));
	}
}
