/*
 * Robolectric tests for the helpline screen: a category is picked on its spinner and submitted,
 * and the screen this starts is either built and inspected or its extras are checked directly. The
 * first test reaches the screen from the main menu, then checks the grouped numbers, the info link
 * and dialling. The second feeds its own category list through the "cats" extra. It checks how the
 * link line is separated from the numbers, and what happens when a category has no entry. Both
 * tests go through submit, which relies on setUp having run first.
 */
package org.obmeno.helps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obmeno.TestSupport;
import org.obmeno.components.ExpandListChild;
import org.obmeno.components.ExpandListGroup;
import org.obmeno.core.Mumbai77Activity;
import org.obmeno.core.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HelplineTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	/**
	 * Selects the spinner position, clicks submit and returns the intent the screen started, or
	 * null when it started nothing (as for Tourism below). getNextStartedActivity removes the
	 * intent it returns, so each call sees only what its own submit started.
	 */
	private Intent submit(HelplineActivity help, int category) throws Exception {
		((Spinner) help.findViewById(R.id.helpCategorySpin)).setSelection(category);
		help.findViewById(R.id.helpSubmitBtn).performClick();
		// The started intent is read only after settle returns, so the result of the click is in
		// place before it is taken.
		TestSupport.settle();
		return shadowOf(help).getNextStartedActivity();
	}

	@Test
	public void categoryShowsGroupedNumbersAndTapDials() throws Exception {
		Mumbai77Activity menu = TestSupport.openMainMenu();
		menu.findViewById(R.id.helpBtn).performClick();
		HelplineActivity help = Robolectric.buildActivity(HelplineActivity.class,
				TestSupport.nextStarted(menu)).setup().get();
		Spinner spin = (Spinner) help.findViewById(R.id.helpCategorySpin);
		// Four categories from the main menu's list, with Emergency at position 0, which is the
		// one submitted below.
		assertEquals(4, spin.getCount());
		assertEquals("Emergency", spin.getItemAtPosition(0));

		HelpResultsActivity results = Robolectric.buildActivity(HelpResultsActivity.class,
				submit(help, 0)).setup().get();
		ExpandableListView list = (ExpandableListView) results.findViewById(R.id.ExpList);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		assertEquals(3, adapter.getGroupCount());
		// The group names end in a space and are compared exactly, so trimming them would fail
		// these checks.
		assertEquals("Police ", ((ExpandListGroup) adapter.getGroup(0)).getName());
		assertEquals("Ambulance ", ((ExpandListGroup) adapter.getGroup(2)).getName());
		assertEquals(2, adapter.getChildrenCount(0));
		// Child (0, 1) is the second number of the Police group.
		assertEquals("112", ((ExpandListChild) adapter.getChild(0, 1)).getName());
		TextView link = (TextView) results.findViewById(R.id.linkTv);
		assertEquals("More Info", link.getText().toString());
		// The range 0 to 9 covers all nine characters of "More Info", so a span over the whole
		// text is found.
		URLSpan[] spans = ((Spanned) link.getText()).getSpans(0, 9, URLSpan.class);
		assertEquals("http://www.mumbaipolice.gov.in/", spans[0].getURL());

		// Once group 0 is expanded, flat position 0 is the Police header, 1 its first child and 2
		// its second. Clicking position 2 therefore dials the same "112" checked above.
		list.expandGroup(0);
		list.performItemClick(null, 2, 0);
		Intent dial = shadowOf(results).getNextStartedActivity();
		// ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:112", dial.getData().toString());
	}

	@Test
	public void linkLineIsCutFromHttpOrHttpsOnlyWhenPresentAndUnknownCategoryFindsNothing() throws Exception {
		// Five names are given, the last one empty, but the spinner below counts only four of
		// them.
		Intent intent = new Intent().putStringArrayListExtra("cats",
				new ArrayList<String>(Arrays.asList("Railways", "Women & Children", "Tourism", "Civic", "")));
		HelplineActivity help = Robolectric.buildActivity(HelplineActivity.class, intent).setup().get();
		assertEquals(4, ((Spinner) help.findViewById(R.id.helpCategorySpin)).getCount());

		Intent withLink = submit(help, 0);
		// Only the URL appears in "linkUrl", and "lines" holds names and numbers alone.
		assertEquals("http://www.indianrail.gov.in/", withLink.getStringExtra("linkUrl"));
		assertEquals(Arrays.asList("Railway Enquiry Helpline", "139", "Railway Police Helpline", "1512"),
				withLink.getStringArrayListExtra("lines"));

		Intent withoutLink = submit(help, 1);
		// A category without a link line gives an empty string, not null.
		assertEquals("", withoutLink.getStringExtra("linkUrl"));
		assertEquals(Arrays.asList("Women Helpline", "103", "1091", "Child Helpline", "1098"),
				withoutLink.getStringArrayListExtra("lines"));

		// A line starting with https is taken as the link as well.
		assertEquals("https://www.mcgm.gov.in/", submit(help, 3).getStringExtra("linkUrl"));

		// Position 2 has no entry, so nothing is started and the toast reports it.
		assertNull(submit(help, 2));
		assertEquals("No match found", ShadowToast.getTextOfLatestToast());
	}
}
