// Part of the stand-in content server: road distances between Mumbai local stations (worked out
// from each station's coordinates) and from Mumbai to other cities (from a table of cities).
package org.obmeno.stub;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class DistanceData {

	static final double ROAD_FACTOR = 1.3;
	static final double AVERAGE_KMPH = 20;

	/** How often each pair was asked since the server started, keyed "from|to" in lower case. */
	private static final Map<String, Integer> views = new ConcurrentHashMap<String, Integer>();

	static void register(Map<String, StubServer.Endpoint> routes) {
		routes.put("/a/distance_stn2stn.php", DistanceData::stationToStation);
		routes.put("/a/distance_frm_mumbai_lst.php", r -> {
			List<String> names = new ArrayList<String>();
			for (String line : StubServer.lines("distance_cities.txt")) {
				names.add(line.split("\\|")[0]);
			}
			return StubServer.records(names);
		});
		routes.put("/a/distance_frm_mumbai.php", DistanceData::mumbaiToCity);
	}

	/** The data line whose first field is name (any case), split on "|"; null when none. */
	private static String[] find(String file, String name) throws IOException {
		for (String line : StubServer.lines(file)) {
			String[] f = line.split("\\|");
			if (f[0].equalsIgnoreCase(name.trim())) {
				return f;
			}
		}
		return null;
	}

	private static String stationToStation(StubServer.Request r) throws IOException {
		String[] a = find("distance_stations.txt", r.param("src"));
		String[] b = find("distance_stations.txt", r.param("dst"));
		List<String> out = new ArrayList<String>();
		if (a == null || b == null || a[0].equals(b[0])) {
			return StubServer.records(out);
		}
		double km = roadKm(Double.parseDouble(a[1]), Double.parseDouble(a[2]),
				Double.parseDouble(b[1]), Double.parseDouble(b[2]));
		String route = a[3].equals(b[3]) ? "Via " + a[3] : "Via " + a[3] + " and " + b[3];
		long mins = Math.round(km / AVERAGE_KMPH * 60);
		return answer(a[0], b[0], route, String.format("%.1f km", km), mins + " mins", null);
	}

	private static String mumbaiToCity(StubServer.Request r) throws IOException {
		String[] c = find("distance_cities.txt", r.param("dst"));
		if (c == null || c.length < 4) {
			return StubServer.records(new ArrayList<String>());
		}
		String alt = c.length >= 7 ? "Route: " + c[4] + "|Distance: " + c[5] + " km|Time: " + c[6] : null;
		return answer("Mumbai", c[0], c[2], c[1] + " km", c[3], alt);
	}

	/** The four records the app's results dialog reads by position. */
	private static String answer(String from, String to, String route, String km, String time,
			String alternative) {
		String key = (from + "|" + to).toLowerCase();
		int seen = views.merge(key, 1, Integer::sum);
		List<String> out = new ArrayList<String>();
		out.add("From: " + from + "|To: " + to + "|Route: " + route + "|Distance: " + km + "|Time: " + time);
		out.add(alternative != null ? alternative : "Route: NIL|Distance: -|Time: -");
		out.add("Viewed " + seen + (seen == 1 ? " time" : " times"));
		out.add("Map and Directions: http://www.cityportal.example/directions/" + from + "/" + to + "/");
		return StubServer.records(out);
	}

	/** Straight-line (haversine) km between two points, times the road factor, to 0.1 km. */
	static double roadKm(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		double km = 2 * 6371 * Math.asin(Math.sqrt(h)) * ROAD_FACTOR;
		return Math.round(km * 10) / 10.0;
	}
}
