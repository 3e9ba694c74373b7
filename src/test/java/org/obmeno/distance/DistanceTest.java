/*
 * Robolectric tests of the distance feature. They cover the local-station and Mumbai-to-city
 * screens, reached through the main menu's two-row dialog, and the results dialog those screens
 * build with createAlertBuilder. They also cover the refusals for same-station, Mumbai-to-Mumbai
 * and no-road choices, a lookup that finishes across a rotation, and the Parse helpers that split
 * the server's '##' records and '|' fields into labelled Lines.
 */
package org.obmeno.distance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obmeno.TestSupport;
import org.obmeno.core.Mumbai77Activity;
import org.obmeno.core.R;
import org.obmeno.core.web.Line;
import org.obmeno.core.web.Parse;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DistanceTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	/** Main menu, Distance, the dialog's row, and the intent it starts. */
	private Intent chooseRow(int row) throws Exception {
		Mumbai77Activity menu = TestSupport.openMainMenu();
		menu.findViewById(R.id.distanceBtn).performClick();
		TestSupport.settle();
		ListView rows = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.twoItemList);
		// Row 0 leads to the local stations screen and row 1 to the Mumbai-to-city screen. The
		// click goes through the list's item listener, using the row's own view.
		rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
		return TestSupport.nextStarted(menu);
	}

	/**
	 * Selects each match in turn, so with duplicates the last one wins. An absent item leaves the
	 * spinner on its current station, and the asserts that follow then see the default.
	 */
	private static void select(Spinner spin, String item) {
		for (int i = 0; i < spin.getCount(); i++) {
			if (spin.getItemAtPosition(i).equals(item)) {
				spin.setSelection(i);
			}
		}
	}

	private static String text(AlertDialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void localStationsShowRoadKmWorkedOutFromCoordinates() throws Exception {
		LocalDistanceActivity act = Robolectric.buildActivity(LocalDistanceActivity.class, chooseRow(0))
				.setup().get();
		Spinner start = (Spinner) act.findViewById(R.id.distLclStartStnSpin);
		assertEquals("Andheri", start.getItemAtPosition(0));
		// The station list comes in through the intent from the dialog row: 14 entries, with
		// Andheri first.
		assertEquals(14, start.getCount());
		select(start, "Dadar");
		select((Spinner) act.findViewById(R.id.distLclEndStnSpin), "Thane");
		act.findViewById(R.id.calcLclDistBtn).performClick();
		TestSupport.settle();

		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Dadar To Thane", text(d, R.id.distResTitTv));
		// (19.0186, 72.8429) to (19.1863, 72.9756): 23.3 km straight, x 1.3, at 20 km/h
		assertEquals("30.3 km", text(d, R.id.km1ValTv));
		// 30.3 km at 20 km/h is 30.3 / 20 x 60 = 90.9 minutes, shown rounded as 91 mins.
		assertEquals("91 mins", text(d, R.id.tt1ValTv));
		assertEquals("Via Dr Ambedkar Road and L B S Marg", text(d, R.id.route1ValTv));
		// With a single route, the second route row is hidden with GONE rather than left blank.
		assertEquals(View.GONE, d.findViewById(R.id.route2Tv).getVisibility());
	}

	@Test
	public void mumbaiToCityShowsTheTablesRoutes() throws Exception {
		Intent next = chooseRow(1);
		// The outstation screen reads its stations from the stns extra, and Mumbai is the first
		// entry and the start.
		assertEquals("Mumbai", next.getStringArrayListExtra("stns").get(0));
		OutStationDistance act = Robolectric.buildActivity(OutStationDistance.class, next).setup().get();
		select((Spinner) act.findViewById(R.id.distLclEndStnSpin), "Pune");
		act.findViewById(R.id.calcLclDistBtn).performClick();
		TestSupport.settle();

		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Mumbai To Pune", text(d, R.id.distResTitTv));
		assertEquals("148 km", text(d, R.id.km1ValTv));
		assertEquals("Mumbai-Pune Expressway", text(d, R.id.route1ValTv));
		assertEquals("Old Mumbai-Pune Highway (NH 48) via Lonavala", text(d, R.id.route2ValTv));
		assertEquals("155 km", text(d, R.id.km2ValTv));
		// The view count is a record of its own and is shown as it came.
		assertTrue(text(d, R.id.viewedTv).startsWith("Viewed "));
	}

	@Test
	public void sameStationMumbaiItselfAndNoRoadAreRefused() throws Exception {
		ArrayList<String> stns = new ArrayList<String>(Arrays.asList("Churchgate", "Dadar"));
		LocalDistanceActivity local = Robolectric.buildActivity(LocalDistanceActivity.class,
				new Intent().putStringArrayListExtra("stations", stns)).setup().get();
		// Both spinners start on index 0, so with no selection the start and end are the same
		// station and the lookup is refused with a toast.
		local.findViewById(R.id.calcLclDistBtn).performClick();
		assertEquals("OOPS!! To get the Distance, please select different stations",
				ShadowToast.getTextOfLatestToast());

		stns = new ArrayList<String>(Arrays.asList("Mumbai", "Port Blair"));
		OutStationDistance out = Robolectric.buildActivity(OutStationDistance.class,
				new Intent().putStringArrayListExtra("stns", stns)).setup().get();
		// The end spinner also starts on Mumbai at index 0, which is refused as a target.
		out.findViewById(R.id.calcLclDistBtn).performClick();
		assertEquals("OOPS!! To get the Distance, please select different Target station",
				ShadowToast.getTextOfLatestToast());
		((Spinner) out.findViewById(R.id.distLclEndStnSpin)).setSelection(1);
		// Port Blair has no road route, so this lookup does run and fails with a toast. The
		// progress dialog shown for it must end up closed.
		out.findViewById(R.id.calcLclDistBtn).performClick();
		TestSupport.settle();
		assertEquals("Road Distance couldn't be found between the selected stations",
				ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());	// the progress dialog
	}

	@Test
	public void aLookupRunningWhileTheScreenRotatesShowsOnTheNewScreen() throws Exception {
		ActivityController<OutStationDistance> rotating = Robolectric.buildActivity(OutStationDistance.class,
				new Intent().putStringArrayListExtra("stns", new ArrayList<String>(Arrays.asList("Mumbai", "Pune"))))
				.setup();
		((Spinner) rotating.get().findViewById(R.id.distLclEndStnSpin)).setSelection(1);
		// Counting completed tasks on AsyncTask's shared pool tells the loop below when this
		// lookup's background step has ended, without settling the main looper.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long done = pool.getCompletedTaskCount();
		rotating.get().findViewById(R.id.calcLclDistBtn).performClick();
		while (pool.getCompletedTaskCount() == done) {
			Thread.sleep(10);	// the answer is in, but not yet handed to the screen
		}
		// Recreating now means the finished result is handed over after the old screen is gone. It
		// must still show as an open dialog on the new screen.
		rotating.recreate();
		TestSupport.settle();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Mumbai To Pune", text(d, R.id.distResTitTv));
		assertTrue(d.isShowing());
	}

	@Test
	public void resultsDialogWithAndWithoutSecondRoute() throws Exception {
		LocalDistanceActivity act = Robolectric.buildActivity(LocalDistanceActivity.class,
				new Intent().putStringArrayListExtra("stations", new ArrayList<String>(Arrays.asList("A", "B"))))
				.setup().get();
		// Records are '|'-separated 'label: value' fields. The first holds From, To and route one,
		// the second holds route two, and a view count and a map line follow.
		ArrayList<String> two = new ArrayList<String>(Arrays.asList("From: A|To: B|Route: R1|Distance: 5 km|Time: 9 mins",
				"Route: R2|Distance: 6 km|Time: 12 mins", "Viewed 4 times", "Map and Directions: http://m.example/a b"));
		AlertDialog d = act.createAlertBuilder(two, "A To B");
		d.show();
		assertEquals("R2", text(d, R.id.route2ValTv));
		assertEquals("12 mins", text(d, R.id.tt2ValTv));
		assertEquals(View.VISIBLE, d.findViewById(R.id.route2Tv).getVisibility());
		assertEquals("Viewed 4 times", text(d, R.id.viewedTv));
		// The map line's text view shows only its label, not the URL.
		assertEquals("Map and Directions", text(d, R.id.mdTv));

		// A second route of NIL hides its value and time views.
		two.set(1, "Route: NIL|Distance: -|Time: -");
		d = act.createAlertBuilder(two, "A To B");
		d.show();
		assertEquals(View.GONE, d.findViewById(R.id.route2ValTv).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.tt2ValTv).getVisibility());
		assertEquals("5 km", text(d, R.id.km1ValTv));

		// Fewer records than the dialog reads give the failure dialog instead.
		d = act.createAlertBuilder(new ArrayList<String>(Arrays.asList("From: A|To: B")), "A To B");
		// shadowOf reads the title Robolectric recorded for the dialog, which marks the failure
		// dialog.
		assertEquals("Failed to create Results", shadowOf(d).getTitle());
	}

	@Test
	public void parseSplitsRecordsFieldsAndLabels() {
		// Records end at '##', and the blank record ' ' is dropped.
		assertEquals(Arrays.asList("a", "b c"), Parse.convertStringToLines("a## ##b c##"));
		// Without a closing "##" the last record is kept whole.
		assertEquals(Arrays.asList("a", "bc"), Parse.convertStringToLines("a##bc"));
		assertEquals(Arrays.asList("a", "b"), Parse.convertStringToLines("a##b"));

		// Each record's fields become Lines split into label and value, with an entry that marks
		// where a new record starts.
		ArrayList<Line> l = Parse.convertLinesToLines(new ArrayList<String>(Arrays.asList(
				"Route: NIL|Map: http://x.example/m", "Viewed 3 times")));
		// 5 = the first record's two fields, the new-record marker at index 2, the view-count
		// field at index 3, and one more entry after it.
		assertEquals(5, l.size());
		assertEquals("Route", l.get(0).getLeftString());
		assertEquals("NIL", l.get(0).getRightString());
		// The value keeps the colon inside the URL, so only the label separator is split off.
		assertEquals("http://x.example/m", l.get(1).getRightString());
		assertTrue(l.get(2).isNewOne());
		assertEquals("Viewed 3 times", l.get(3).getLeftString());
		// A field with no label separator is kept whole as the left string, with an empty right
		// string.
		assertEquals("", l.get(3).getRightString());
	}
}
