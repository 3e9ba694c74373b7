/*
 * Robolectric tests for the local train timetables. openTimings walks the screens by position:
 * main menu, route list, a direction dialog, the train list, a station dialog, and finally the
 * timings list. Each dialog is found as the latest alert dialog, so its row can only be clicked
 * after the click that opened it. Other tests cover the special-train message and the station-wise
 * search. The data layer is tested directly: TrainRoute works out each station's times as the
 * origin time plus a fixed number of minutes, and ResourceReader splits file lines.
 */
package org.obmeno.mumbaiLocal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.ListView;


import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obmeno.TestSupport;
import org.obmeno.core.Mumbai77Activity;
import org.obmeno.core.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MumbaiLocalTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	@Test
	public void routeWiseGivesEveryTrainsTimeAtTheBoardingStation() throws Exception {
		// Central, up, Kalyan - CST Slow, Dadar (64 minutes from Kalyan)
		TimingListActivity timings = openTimings(0, 0, 0, 18);

		// Rows read "hh:mm am" followed by two spaces and the train number. The last train, at
		// 12:54 am, comes after 11:54 pm because the list keeps train order rather than time of
		// day.
		String[] expected = { "05:06 am  #01", "06:22 am  #02", "07:38 am  #03", "08:55 am  #04",
				"10:11 am  #05", "11:48 am  #06", "01:30 pm  #07", "03:13 pm  #08", "04:57 pm  #09",
				"06:40 pm  #10", "08:24 pm  #11", "10:09 pm  #12", "11:54 pm  #13", "12:54 am  #14" };
		ListView list = (ListView) timings.findViewById(R.id.listList);
		String[] shown = new String[list.getAdapter().getCount()];
		for (int i = 0; i < shown.length; i++)
			shown[i] = list.getAdapter().getItem(i).toString();
		assertArrayEquals(expected, shown);

		// the first train not yet gone today is checked, else the first
		Calendar now = Calendar.getInstance();
		int nowMins = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		int next = 0;
		for (int i = 0; i < expected.length; i++) {
			// Converts to 24-hour time: "12:54 am" gives 0 and "01:30 pm" gives 13. The scan stops
			// at the first row not earlier than now in list order, so at 00:30 (30 minutes) row 0,
			// 05:06 (306 minutes), is chosen rather than 12:54 am. When every row is earlier, next
			// stays 0.
			int h = Integer.parseInt(expected[i].substring(0, 2)) % 12 + (expected[i].contains("pm") ? 12 : 0);
			if (h * 60 + Integer.parseInt(expected[i].substring(3, 5)) >= nowMins) {
				next = i;
				break;
			}
		}
		assertEquals(next, list.getCheckedItemPosition());
	}

	@Test
	public void specialRowOpensTheTrainsMessage() throws Exception {
		// Central, up, Thane - CST Fast (marked [special]), Thane
		TimingListActivity timings = openTimings(0, 0, 1, 0);
		ListView list = (ListView) timings.findViewById(R.id.listList);
		// A special train's row gets " <MoreInfo>" appended. Positions count from 0, so position 3
		// is train #04.
		assertEquals("09:15 am  #04 <MoreInfo>", list.getAdapter().getItem(3));
		assertEquals("10:50 am  #05", list.getAdapter().getItem(4));

		list.performItemClick(null, 3, 3);
		assertEquals("Ladies special: every coach of this train is reserved for women passengers.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void stationWiseFindToastsThePairAndLastRowCloses() throws Exception {
		Mumbai77Activity menu = TestSupport.openMainMenu();
		// Opens the locals in mode 1, where route row 2 opens the station-wise screen and row 3
		// closes the routes.
		menu.startMumbaiLocal(1);
		RouteWiseLocalActivity routes = Robolectric.buildActivity(RouteWiseLocalActivity.class,
				TestSupport.nextStarted(menu)).setup().get();
		ListView routeList = (ListView) routes.findViewById(R.id.routeList);
		routeList.performItemClick(null, 2, 2);
		StationWiseLocalActivity stations = Robolectric.buildActivity(StationWiseLocalActivity.class,
				TestSupport.nextStarted(routes)).setup().get();

		((android.widget.Spinner) stations.findViewById(R.id.startStnSpin)).setSelection(0);
		((android.widget.Spinner) stations.findViewById(R.id.destStnSpin)).setSelection(28);
		stations.findViewById(R.id.stnFindTrainBtn).performClick();
		assertEquals("Find Train From Churchgate To Virar", ShadowToast.getTextOfLatestToast());

		// The same routes instance is clicked after the station screen was started from it.
		routeList.performItemClick(null, 3, 3);
		assertTrue(routes.isFinishing());
	}

	@Test
	public void minutesFromTheOriginCarryAcrossTheHourAndMidnight() {
		Context ctx = RuntimeEnvironment.getApplication();
		TrainRoute route = new TrainRoute(ctx, "Kalyan - CST Slow", 1, "central/up", false);
		assertEquals("Kalyan", route.getStationsNames()[0]);
		// getTimings gives unpadded "h:m", while getTimeOfStation pads to "hh:mm".
		assertEquals("4:2", route.getTimings("Kalyan")[0]);
		assertEquals("04:02", route.getTimeOfStation(0));

		String[] atDadar = route.getTimings("Dadar");
		assertEquals("10:11", atDadar[4]);		// 09:07 + 64
		assertEquals("0:54", atDadar[13]);		// 23:50 + 64
		// 36 + 24 makes 60 minutes, which carries to hour 18, and the minute is shown as "0".
		assertEquals("18:0", route.getTimings("Kalwa")[9]);	// 17:36 + 24
		assertEquals("1:11", route.getTimings("CST")[13]);	// 23:50 + 81
	}

	@Test
	public void resourceReaderCutsCrlfAndSplitsOnHash() {
		Context ctx = RuntimeEnvironment.getApplication();
		String[] lines = ResourceReader.GetLines(ctx, "westernstations.txt");
		// 29 lines with no carriage returns left on the names, so a name compares equal.
		assertEquals(29, lines.length);
		assertEquals("Churchgate", lines[0]);
		assertEquals("Virar", lines[28]);

		String[][] routes = ResourceReader.GetValues(ctx, "central/up/routes.txt", 2);
		assertArrayEquals(new String[] { "Kalyan - CST Slow", "1" }, routes[0]);
		// Each line is split on '#' into the number of parts asked for, and a "[special]" mark
		// stays on the second part.
		assertArrayEquals(new String[] { "Thane - CST Fast", "2[special]" }, routes[1]);
		// a line with no '#' leaves its parts null
		assertNull(ResourceReader.GetValues(ctx, "westernstations.txt", 2)[0][0]);
	}

	/**
	 * Each argument is a row position: the route, the direction in the two-item dialog, the train,
	 * and the station in the dialog that follows.
	 */
	private static TimingListActivity openTimings(int route, int direction, int train, int station)
			throws Exception {
		Mumbai77Activity menu = TestSupport.openMainMenu();
		menu.findViewById(R.id.mumLocBtn).performClick();
		RouteWiseLocalActivity routes = Robolectric.buildActivity(RouteWiseLocalActivity.class,
				TestSupport.nextStarted(menu)).setup().get();
		((ListView) routes.findViewById(R.id.routeList)).performItemClick(null, route, route);
		clickDialogRow(R.id.twoItemList, direction);
		TrainsListActivity trains = Robolectric.buildActivity(TrainsListActivity.class,
				TestSupport.nextStarted(routes)).setup().get();
		((ListView) trains.findViewById(R.id.trainsList)).performItemClick(null, train, train);
		clickDialogRow(R.id.genList, station);
		return Robolectric.buildActivity(TimingListActivity.class, TestSupport.nextStarted(trains))
				.setup().get();
	}

	private static void clickDialogRow(int listId, int row) {
		// Only the most recent alert dialog is searched, so this must follow the click that opened
		// the dialog wanted. The position is also passed as the row id.
		ListView list = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(listId);
		list.performItemClick(null, row, row);
	}
}
