// Part of the stand-in content server: the movie show timings, worked out from the table of
// shows in data/movies_shows.txt (movie|theatre|language|format|times).
package org.obmeno.stub;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MoviesData {

	static final String FILE = "movies_shows.txt";

	static void register(Map<String, StubServer.Endpoint> routes) {
		routes.put("/a/movies_getlist.php", r -> withDate(distinct(shows(), 0, -1, null)));
		routes.put("/a/movies_gettheaterlist.php", r -> withDate(distinct(shows(), 1, -1, null)));
		routes.put("/a/movies_languagelist.php", r -> byLanguage());
		routes.put("/a/movies_mv2th.php", r -> StubServer.records(distinct(shows(), 1, 0, r.param("movie"))));
		routes.put("/a/movies_th2mv.php", r -> StubServer.records(distinct(shows(), 0, 1, r.param("theater"))));
		routes.put("/a/movies_showtimings.php", r -> timings(r.param("movie"), r.param("theater")));
	}

	/** The table's shows, each split into movie, theatre, language, format and times. */
	static List<String[]> shows() throws IOException {
		return StubServer.table(FILE, 5);
	}

	/** The date line of the table, as the app shows it after "Last Updated". */
	static String date() throws IOException {
		for (String line : StubServer.lines(FILE)) {
			if (line.startsWith("date|")) {
				return line.substring(5);
			}
		}
		return "";
	}

	/** Sorted distinct values of field, of the shows whose field key matches value (all when key < 0). */
	static List<String> distinct(List<String[]> shows, int field, int key, String value) {
		List<String> found = new ArrayList<String>();
		for (String[] show : shows) {
			if ((key < 0 || show[key].equalsIgnoreCase(value.trim())) && !found.contains(show[field])) {
				found.add(show[field]);
			}
		}
		Collections.sort(found);
		return found;
	}

	static String withDate(List<String> names) throws IOException {
		if (names.isEmpty()) {
			return StubServer.records(names);
		}
		names.add(0, date());
		return StubServer.records(names);
	}

	/** Date, then for each language a "<language> Movies" heading and its movies. */
	static String byLanguage() throws IOException {
		List<String[]> shows = shows();
		List<String> lines = new ArrayList<String>();
		for (String language : distinct(shows, 2, -1, null)) {
			lines.add(language + " Movies");
			lines.addAll(distinct(shows, 0, 2, language));
		}
		return withDate(lines);
	}

	/** One record a show of the movie at the theatre, "time format language", earliest first. */
	static String timings(String movie, String theater) throws IOException {
		List<String> times = new ArrayList<String>();
		for (String[] show : shows()) {
			if (show[0].equalsIgnoreCase(movie.trim()) && show[1].equalsIgnoreCase(theater.trim())) {
				for (String time : show[4].split(",")) {
					times.add(time.trim() + " " + show[3] + " " + show[2]);
				}
			}
		}
		times.sort((a, b) -> minutes(a) - minutes(b));
		return StubServer.records(times);
	}

	/** Minutes since midnight of a record that starts "hh:mm AM" or "hh:mm PM". */
	static int minutes(String record) {
		int hour = Integer.parseInt(record.substring(0, 2)) % 12;
		int minute = Integer.parseInt(record.substring(3, 5));
		return (record.substring(6, 8).equals("PM") ? hour + 12 : hour) * 60 + minute;
	}
}
