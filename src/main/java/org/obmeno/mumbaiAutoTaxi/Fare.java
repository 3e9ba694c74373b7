/*
 * Holds one meter reading with the auto, taxi and cool cab fares for day and night and the auto
 * and taxi distances, all as text that is stored and returned unchanged. The only derived value is
 * kmIndex, which the main constructor works out from the reading once every other field is set.
 * The two shorter constructors put "0.00" in each fare and distance.
 */
package org.obmeno.mumbaiAutoTaxi;

import java.math.BigDecimal;

public class Fare {
	/**
	 * Number of 0.10 steps from 1.00 up to the meter reading, or -1 when the reading is below
	 * 1.00; protected so subclasses can read it.
	 */
	protected int kmIndex = 0;

	private String meter;
	private String a_dayFare;
	private String a_nightFare;
	private String t_dayFare;
	private String t_nightFare;
	private String cc_dayFare;
	private String cc_nightFare;
	private String autoKms;
	private String taxiKms;
	
	
	public Fare()
	{
		this("", "0.00", "0.00", "0.00", "0.00","0.00", "0.00","0.00", "0.00");
	}
	
	public Fare(String meterUnits)
	{
		this(meterUnits, "0.00", "0.00", "0.00", "0.00","0.00", "0.00","0.00", "0.00");
	}

	/**
	 * meterRead must be decimal text that BigDecimal accepts, or kmIndex cannot be computed and
	 * NumberFormatException is thrown.
	 */
	public Fare(String meterRead,String autoDay,String autoNight,String taxiDay,String taxiNight,String coolCabDayFares,String coolCabNightFares, String autoKm, String taxiKm)
	{
		meter = meterRead;
		a_dayFare = autoDay;
		a_nightFare = autoNight;
		t_dayFare = taxiDay;
		t_nightFare = taxiNight;
		this.setCoolCabDayFare(coolCabDayFares);
		this.setCoolCabNightFare(coolCabNightFares);
		setAutoKms(autoKm);
		setTaxiKms(taxiKm);
		getKmIndexOfUnits();
	}
	
	public String getMeter() {
		return meter;
	}

	public String getAutoDayFare() {
		return a_dayFare;
	}

	public String getAutoNightFare() {
		return a_nightFare;
	}

	public String getTaxiDayFare() {
		return t_dayFare;
	}

	public String getTaxiNightFare() {
		return t_nightFare;
	}
	
	public void setAutoDayFare(String fare)
	{
		a_dayFare = fare;
	}

	public void setAutoNightFare(String fare)
	{
		a_nightFare = fare;
	}
	
	public void setTaxiDayFare(String fare)
	{
		t_dayFare = fare;
	}

	public void setTaxiNightFare(String fare)
	{
		t_nightFare = fare;
	}

	// Finds where in the list of kilometers this meter reading will be
	private void getKmIndexOfUnits()
	{
		int index = -1;
		BigDecimal u = new BigDecimal(String.valueOf(meter));
		BigDecimal i = new BigDecimal("1.00");
		// BigDecimal adds 0.10 exactly, so an equal reading is still reached. compareTo returns 1
		// only once i passes u: "1.00" leaves index 0 and "1.50" leaves 5.
		while(i.compareTo(u) != 1)
		{
			index++;
			i = i.add(new BigDecimal("0.10"));
		}
		
		kmIndex = index;
	}

	public void setAutoKms(String autoKms) {
		this.autoKms = autoKms;
	}

	public String getAutoKms() {
		return autoKms;
	}

	public void setTaxiKms(String taxiKms) {
		this.taxiKms = taxiKms;
	}

	public String getTaxiKms() {
		return taxiKms;
	}

	public void setCoolCabDayFare(String cc_dayFare) {
		this.cc_dayFare = cc_dayFare;
	}

	public String getCoolCabDayFare() {
		return cc_dayFare;
	}

	public void setCoolCabNightFare(String cc_nightFare) {
		this.cc_nightFare = cc_nightFare;
	}

	public String getCoolCabNightFare() {
		return cc_nightFare;
	}

}
