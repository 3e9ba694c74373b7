/*
 * Builds, once per process, a static table of fare objects for every meter reading, keyed the way
 * getAutoFares expects. populateAutoFares must run before any lookup, or getAutoFares returns null
 * for every key. The km strings are computed first. Each fare object then gets its km and its
 * FindAutoFare and FindTaxiFare calls, and FindCoolCabFare sets the cool-cab fields here.
 */
package org.obmeno.mumbaiAutoTaxi;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * The fares of every meter reading from 1.00 to 27.00 in 0.10 steps, keyed the way
 * MumbaiFaresActivity builds its key: the whole part then the two-digit tenths, with no dot
 * ("100" for 1.00, "530" for 5.30, "2700" for 27.00).
 */
public class FaresUtility {
	private static HashMap<String, Fare> autoFares = new HashMap<String, Fare>();
	/**
	 * Kilometres of each reading, indexed by Fare.kmIndex: the reading × 1.6, so 1.00 (the
	 * minimum fare) gives 1.60 and 1.10 gives 1.76. Autos and taxis share it.
	 */
	private static String[] kms = null;

	private static String FIRST_METER = "1.00", LAST_METER = "27.00", METER_STEP = "0.10";
	private static String KM_PER_UNIT = "1.6";

	/*
	 * Cool cabs, Oct 2012 revision: Rs 15.42 a km. The minimum for the first 1.6 km is not
	 * known here: Rs 25 is a figure to correct.
	 */
	private static double CoolCab_MinFare = 25, CoolCab_IncrePerKm = 15.42;
	private static double MinKm = 1.6;
	private static DecimalFormat decFrmt = new DecimalFormat("##.##");

	/** Fills the table once; later calls keep it. */
	public static void populateAutoFares() {
		if (!autoFares.isEmpty())
			return;

		BigDecimal first = new BigDecimal(FIRST_METER);
		BigDecimal last = new BigDecimal(LAST_METER);
		BigDecimal step = new BigDecimal(METER_STEP);
		BigDecimal kmPerUnit = new BigDecimal(KM_PER_UNIT);

		// (27.00 − 1.00) / 0.10 = 260 steps, plus 1 for the first reading, gives 261 entries.
		// BigDecimal keeps every step exact, where repeated double additions would drift.
		int count = last.subtract(first).divide(step).intValue() + 1;
		kms = new String[count];
		BigDecimal u = first;
		for (int i = 0; i < count; i++) {
			// The product has three decimals and the last is always 0 (5.30 × 1.6 = 8.480), so
			// setScale(2) needs no rounding and gives 8.48.
			kms[i] = u.multiply(kmPerUnit).setScale(2).toPlainString();
			u = u.add(step);
		}

		// Walks the same 261 readings a second time, so each fare's kmIndex has to fall inside
		// kms.
		for (u = first; u.compareTo(last) <= 0; u = u.add(step)) {
			String meter = u.toPlainString();
			TaxiFare fare = new TaxiFare(meter);
			String km = kms[fare.kmIndex];
			fare.setAutoKms(km);
			fare.setTaxiKms(km);
			fare.FindAutoFare(km);
			fare.FindTaxiFare(km);
			FindCoolCabFare(fare, km);
			autoFares.put(meter.replace(".", ""), fare);
		}
	}

	/** The Fare of a reading keyed as "530" for 5.30, or null for a key not held. */
	public static Fare getAutoFares(String units) {
		return autoFares.get(units);
	}

	/*
	 * As TaxiFare.FindTaxiFare computes taxis: the minimum up to 1.6 km, then the rate a km
	 * added unrounded; night 25% more.
	 */
	private static void FindCoolCabFare(Fare fare, String km) {
		double amt, addup, km1;
		amt = CoolCab_MinFare;
		km1 = Double.parseDouble(km);
		// Worked examples: 1.60 km is not above MinKm, so the day fare is "25" and the night fare
		// "31.25". For 1.76 km, 25 + 0.16 × 15.42 = 27.4672, shown as "27.47", and the night fare
		// is "34.33".
		if (km1 > MinKm)
			amt = ((km1 - MinKm) * CoolCab_IncrePerKm) + CoolCab_MinFare;

		fare.setCoolCabDayFare(decFrmt.format(amt));

		addup = 0.25 * amt;
		amt = amt + addup;
		fare.setCoolCabNightFare(decFrmt.format(amt));
	}
}
