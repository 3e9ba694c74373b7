/*
 * Tests the conversion of a meter reading into kilometres and fares. Kilometres are the reading
 * times 1.6, auto fares are whole rupees, taxi and cool cab fares have two decimals, and every
 * night fare is the day fare times 1.25. The first test drives the fares screen: its plus button,
 * and typed readings that are clamped. The others call TaxiFare directly and look up
 * FaresUtility's table, whose keys are readings in hundredths written without a point. That table
 * must be filled with populateAutoFares before getAutoFares is called.
 */
package org.obmeno.mumbaiAutoTaxi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obmeno.TestSupport;
import org.obmeno.core.Mumbai77Activity;
import org.obmeno.core.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FaresTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	@Test
	public void plusShowsTheNextReadingsFaresAndTypingAbove27Clamps() throws Exception {
		Mumbai77Activity menu = TestSupport.openMainMenu();
		menu.findViewById(R.id.mumFaresBtn).performClick();
		MumbaiFaresActivity fares = Robolectric.buildActivity(MumbaiFaresActivity.class,
				TestSupport.nextStarted(menu)).setup().get();
		// The kilometres are the same for auto, taxi and cool cab at one reading: 1.00 × 1.6 =
		// 1.60. The night fares are 15 × 1.25 = 18.75, shown as 19, and 19 × 1.25 = 23.75.
		assertArrayEquals(new String[] { "1.60", "15", "19", "1.60", "19", "23.75", "1.60", "25", "31.25" },
				shown(fares));

		// Plus raises the reading by 0.10, from 1.00 to 1.10, which gives 1.10 × 1.6 = 1.76 km.
		fares.findViewById(R.id.subAddBtn).performClick();
		assertArrayEquals(new String[] { "1.76", "18", "23", "1.76", "20.98", "26.22", "1.76", "27.47", "34.33" },
				shown(fares));

		EditText sub = (EditText) fares.findViewById(R.id.subTxt);
		sub.setFilters(new InputFilter[0]);		// as a field without the layout's two-digit limit
		sub.setText("100");
		// The minor part is clamped to 90. The reading is then 1.90, which gives 1.90 × 1.6 = 3.04
		// km.
		assertEquals("90", TestSupport.text(fares, R.id.subTxt));
		assertEquals("3.04", TestSupport.text(fares, R.id.autoKmTv));

		((TextView) fares.findViewById(R.id.mainTxt)).setText("30");
		assertEquals("27", TestSupport.text(fares, R.id.mainTxt));
		assertEquals("0", TestSupport.text(fares, R.id.subTxt));
		assertEquals("43.20", TestSupport.text(fares, R.id.autoKmTv));
		assertEquals("Meter readings greater than 27.00 is not registered by Mumbai RTO...",
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void faresAtTheMinimumAndAbove() {
		TaxiFare min = new TaxiFare("1.00");
		// The argument here is kilometres, 1.60 for a reading of 1.00, which is the minimum for
		// both auto and taxi.
		min.FindAutoFare("1.60");
		min.FindTaxiFare("1.60");
		assertArrayEquals(new String[] { "15", "19", "19", "23.75" }, fares(min));
		// Below 1.6 km both still charge the minimum.
		assertArrayEquals(new String[] { "15", "19", "19", "23.75" }, fares(new TaxiFare("1.00").FindFares("1.00")));

		// 5.30 on the meter: 8.48 km
		TaxiFare above = new TaxiFare("5.30");
		// Taxi night fare: 103.97 × 1.25 = 129.9625, shown as 129.96.
		above.FindAutoFare("8.48");
		above.FindTaxiFare("8.48");
		assertArrayEquals(new String[] { "84", "105", "103.97", "129.96" }, fares(above));

		// The table is filled before any lookup, and each test that reads it does this first.
		FaresUtility.populateAutoFares();
		Fare cc = FaresUtility.getAutoFares("530");
		assertEquals("131.09", cc.getCoolCabDayFare());		// 25 + 6.88 × 15.42
		// 131.09 × 1.25 = 163.8625, shown as 163.86.
		assertEquals("163.86", cc.getCoolCabNightFare());
	}

	@Test
	public void tableHoldsReadingsFrom100To2700Only() {
		FaresUtility.populateAutoFares();
		Fare first = FaresUtility.getAutoFares("100");
		assertEquals("1.00", first.getMeter());
		// The lowest reading gives the minimum cool cab fare of 25.
		assertEquals("1.60", first.getTaxiKms());
		assertEquals("25", first.getCoolCabDayFare());

		Fare last = FaresUtility.getAutoFares("2700");
		assertEquals("27.00", last.getMeter());
		assertEquals("43.20", last.getAutoKms());
		// Auto night fare: 427 × 1.25 = 533.75, shown as 534.
		assertArrayEquals(new String[] { "427", "534", "532.76", "665.95" }, fares(last));
		assertEquals("666.47", last.getCoolCabDayFare());
		assertEquals("833.09", last.getCoolCabNightFare());

		// Keys above 2700 or below 100 give null, and so does a reading written with a decimal
		// point.
		assertNull(FaresUtility.getAutoFares("2710"));
		assertNull(FaresUtility.getAutoFares("090"));
		assertNull(FaresUtility.getAutoFares("5.30"));
	}

	private static String[] fares(Fare f) {
		// Order: auto day, auto night, taxi day, taxi night.
		return new String[] { f.getAutoDayFare(), f.getAutoNightFare(), f.getTaxiDayFare(), f.getTaxiNightFare() };
	}

	private static String[] shown(Activity a) {
		// Kilometres, then day and night fare, for auto, taxi and cool cab in turn. This matches
		// the arrays asserted above.
		int[] ids = { R.id.autoKmTv, R.id.autoDayFareTv, R.id.autoNightFareTv, R.id.taxiKmTv, R.id.taxiDayFareTv,
				R.id.taxiNightFareTv, R.id.cctaxiKmTv, R.id.cctaxiDayFareTv, R.id.cctaxiNightFareTv };
		String[] out = new String[ids.length];
		for (int i = 0; i < ids.length; i++)
			out[i] = TestSupport.text(a, ids[i]);
		return out;
	}
}
