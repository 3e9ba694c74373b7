// Part of the stand-in content server: dating profiles, picture albums and videos, with the
// images they name served by StubServer itself.
package org.obmeno.stub;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class MediaData {

	static final int DATING_PAGE = 6;
	static final int LATEST_VIDEOS = 25;

	static void register(Map<String, StubServer.Endpoint> routes) {
		routes.put("/a/dating_get.php", MediaData::dating);
		routes.put("/a/pictures_get_albumdetails.php", r -> StubServer.records(StubServer.lines("pictures_albums.txt")));
		routes.put("/a/pictures_read_rss.php", MediaData::pictures);
		routes.put("/a/videos_get.php", MediaData::videos);
	}

	/** Sorts rows by one column, highest first: numbers as numbers, others as text. */
	static void sortDown(List<String[]> rows, final int col, final boolean number) {
		Collections.sort(rows, new Comparator<String[]>() {
			public int compare(String[] a, String[] b) {
				if (number) {
					return Double.compare(Double.parseDouble(b[col]), Double.parseDouble(a[col]));
				}
				return b[col].compareTo(a[col]);
			}
		});
	}

	/** category=popular|latest|new; popular and new in pages (qtype=one|two), latest one page. */
	static String dating(StubServer.Request r) throws IOException {
		List<String[]> rows = StubServer.table("dating_profiles.txt", 5);
		String category = r.param("category");
		if (category.equals("popular")) {
			sortDown(rows, 3, true);
		} else if (category.equals("new")) {
			sortDown(rows, 2, false);
		} else if (category.equals("latest")) {
			sortDown(rows, 4, false);
		} else {
			return "NA##";
		}
		int from = 0;
		if (!category.equals("latest") && r.param("qtype").equals("two")) {
			from = DATING_PAGE;
		}
		List<String> out = new ArrayList<String>();
		for (int i = from; i < Math.min(from + DATING_PAGE, rows.size()); i++) {
			String[] p = rows.get(i);
			out.add("http://www.cityportal.example/dating/profile/" + p[0] + "/|" + p[1] + "|"
					+ r.imageUrl("dating/" + p[0]));
		}
		return StubServer.records(out);
	}

	/** album=<id>|lastup|topn|toprated, type=mobile|tablet. */
	static String pictures(StubServer.Request r) throws IOException {
		List<String[]> rows = StubServer.table("pictures.txt", 7);
		String album = r.param("album");
		String type = r.param("type").equals("tablet") ? "tablet" : "mobile";
		if (album.equals("lastup")) {
			sortDown(rows, 4, false);
		} else if (album.equals("topn")) {
			sortDown(rows, 5, true);
		} else if (album.equals("toprated")) {
			sortDown(rows, 6, true);
		} else {
			List<String[]> inAlbum = new ArrayList<String[]>();
			for (String[] p : rows) {
				if (p[0].equals(album)) {
					inAlbum.add(p);
				}
			}
			rows = inAlbum;
		}
		List<String> out = new ArrayList<String>();
		for (String[] p : rows) {
			out.add(p[2] + "|" + p[3] + "|" + r.imageUrl("pictures/thumbs/" + p[1]) + "|"
					+ r.imageUrl("pictures/" + type + "/" + p[1]) + "|" + p[5]);
		}
		return StubServer.records(out);
	}

	/** type=latest25: newest first, at most 25; type=others: most viewed first. */
	static String videos(StubServer.Request r) throws IOException {
		List<String[]> rows = StubServer.table("videos.txt", 6);
		String type = r.param("type");
		if (type.equals("latest25")) {
			sortDown(rows, 3, false);
			rows = rows.subList(0, Math.min(LATEST_VIDEOS, rows.size()));
		} else if (type.equals("others")) {
			sortDown(rows, 4, true);
		} else {
			return "NA##";
		}
		List<String> out = new ArrayList<String>();
		for (String[] v : rows) {
			out.add(v[0] + "|http://www.youtube.com/watch?v=" + v[0] + "|" + v[1] + "|" + v[2] + "|"
					+ v[4] + "|" + v[5]);
		}
		return StubServer.records(out);
	}
}
