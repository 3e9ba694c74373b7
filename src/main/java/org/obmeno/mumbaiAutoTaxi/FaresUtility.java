package org.obmeno.mumbaiAutoTaxi;

import java.util.HashMap;

public class FaresUtility {
	private static HashMap<String, Fare> autoFares = new HashMap<String, Fare>();

	public static void populateAutoFares() {
	}

	public static Fare getAutoFares(String units) {
		return autoFares.get(units);
	}
}
