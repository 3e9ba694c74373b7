/*
 * Adds the fare formulas to Fare: FindFares parses a distance in km, fills both auto fares and
 * then both taxi fares on this same object, and returns it. Night fares add 25% to the day amount.
 * Cool cab fares and distances keep the "0.00" the constructor set.
 */
package org.obmeno.mumbaiAutoTaxi;

import java.text.DecimalFormat;

public class TaxiFare extends Fare
{
	
	private double Taxi_MinFare = 19,Taxi_IncrePerKm = 12.35 ;
	private double MinKm = 1.6;
	private double Auto_MinFare = 15, Auto_IncrePerKm = 9.87 ;
	private DecimalFormat decFrmt = new DecimalFormat("##.##");
	public TaxiFare(String units)
	{
		super(units);
	}
	
	public TaxiFare FindFares(String km)
	{
		FindAutoFare(km);
		FindTaxiFare(km);
		return this;
	}
	public void FindAutoFare(String km)
	{
		double amt,addup,au;
		amt=Auto_MinFare;
		au=Double.parseDouble(km);
		// Up to 1.6 km gives the 15 minimum. Any longer distance is ceil(km × 9.87), e.g. 2.0 km
		// gives "20" by day and ceil(20 × 1.25) = "25" at night. "##.##" drops trailing zeros.
		if(au<=MinKm)
			amt=Auto_MinFare;
		else
			amt=Math.ceil(au*( Auto_IncrePerKm));
		
		setAutoDayFare(decFrmt.format(amt));
		
		addup = 0.25*amt;
	    amt = Math.ceil(amt+addup);
	    setAutoNightFare(decFrmt.format(amt));
		
	}
	
	public void FindTaxiFare(String km)
	{
		double amt,addup,m,km1;
		amt=Taxi_MinFare;
		km1=Double.parseDouble(km);
		// Only the distance past 1.6 km is charged at 12.35 per km, with no rounding: 3.6 km gives
		// 19 + 2.0 × 12.35 = "43.7".
		if(km1>MinKm)
		{
			m=km1- MinKm;
			amt=(m*Taxi_IncrePerKm)+Taxi_MinFare;
		}
		
		
		setTaxiDayFare(decFrmt.format(amt));
		
		// Unlike the auto fare there is no ceil, so up to 1.6 km the night fare is 19 × 1.25 =
		// "23.75".
		addup = 0.25*amt;
	    amt = amt+addup;
	    setTaxiNightFare(decFrmt.format(amt));
		
	}
	

}
