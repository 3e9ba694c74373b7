// Part of the stand-in content server: pincode look-ups by pin, by locality and by station side,
// over a small table of pincode, locality, nearest station and side.
package org.obmeno.stub;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

class PincodeData {

	/** A locality search matching more localities than this answers "More". */
	static final int MAX_LOCALITIES = 5;

	static void register(Map<String, StubServer.Endpoint> routes) {
		routes.put("/a/pincode_pincode2location.php", r -> {
			String pin = r.param("pin").replace(" ", "");
			return answer(f -> f[0].equals(pin), false);
		});
		routes.put("/a/pincode_location2pincode.php", r -> {
			String loc = r.param("loc").trim().toLowerCase();
			return answer(f -> loc.length() > 0 && f[1].toLowerCase().contains(loc), true);
		});
		routes.put("/a/pincode_stationwise.php", r -> answer(
				f -> f[2].equalsIgnoreCase(r.param("stn").trim()) && f[3].equalsIgnoreCase(r.param("side")),
				false));
	}

	/**
	 * The matching rows grouped by pincode: a heading "Locations for PIN" and then one line per
	 * locality; "NA" when none matches, "More" for a locality search matching too many.
	 */
	private static String answer(Predicate<String[]> match, boolean limited) throws IOException {
		Map<String, List<String>> byPin = new LinkedHashMap<String, List<String>>();
		int count = 0;
		for (String line : StubServer.lines("pincodes.txt")) {
			String[] f = line.split("\\|");
			if (match.test(f)) {
				byPin.computeIfAbsent(f[0], k -> new ArrayList<String>())
						.add(f[1] + " - near " + f[2] + " station (" + f[3] + ")");
				count++;
			}
		}
		List<String> out = new ArrayList<String>();
		if (limited && count > MAX_LOCALITIES) {
			out.add("More");
			return StubServer.records(out);
		}
		for (Map.Entry<String, List<String>> e : byPin.entrySet()) {
			out.add("Locations for " + e.getKey());
			out.addAll(e.getValue());
		}
		return StubServer.records(out);
	}
}
