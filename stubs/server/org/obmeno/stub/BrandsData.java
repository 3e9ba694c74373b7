// Part of the stand-in content server: brands & branches, searched by brand name, by category and
// by category with a station or locality, over the branch table in data/brands.txt.
package org.obmeno.stub;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class BrandsData {

	static final String SITE = "http://www.citydirectory.example/branch-address/";

	static void register(Map<String, StubServer.Endpoint> routes) {
		routes.put("/a/brands_ads.php", r -> featured());
		routes.put("/a/brands_getcat.php", r -> StubServer.records(categories()));
		routes.put("/a/brands_byname.php", r -> StubServer.records(search(r.param("name"), "", "", "")));
		routes.put("/a/brands_bycat.php", r -> StubServer.records(search("", r.param("cat"), "", "")));
		routes.put("/a/brands_bycatlocstn.php",
				r -> StubServer.records(search("", r.param("cat"), r.param("stn"), r.param("loc"))));
	}

	/** The table's rows, each split into brand, category, station, locality, address, page. */
	static List<String[]> branches() throws IOException {
		return StubServer.table("brands.txt", 6);
	}

	/** The brand with the most branches, as "text|url". */
	static String featured() throws IOException {
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		for (String[] f : branches()) {
			counts.put(f[0], counts.containsKey(f[0]) ? counts.get(f[0]) + 1 : 1);
		}
		String best = null;
		for (String brand : counts.keySet()) {
			if (best == null || counts.get(brand) > counts.get(best)) {
				best = brand;
			}
		}
		if (best == null) {
			return "";
		}
		return best + " - " + counts.get(best) + " branches in Mumbai|" + SITE
				+ best.toLowerCase().replaceAll("[^a-z0-9]+", "-") + "/";
	}

	static List<String> categories() throws IOException {
		List<String> cats = new ArrayList<String>();
		for (String[] f : branches()) {
			if (!cats.contains(f[1])) {
				cats.add(f[1]);
			}
		}
		java.util.Collections.sort(cats);
		return cats;
	}

	/**
	 * The branches whose brand holds name, whose category is cat, near station stn, in locality
	 * loc (each ignoring case; an empty one does not filter), as "Branch text|page". Asking with
	 * neither a name nor a category finds nothing.
	 */
	static List<String> search(String name, String cat, String stn, String loc) throws IOException {
		List<String> hits = new ArrayList<String>();
		if (name.trim().length() == 0 && cat.trim().length() == 0) {
			return hits;
		}
		for (String[] f : branches()) {
			if (holds(f[0], name) && (cat.length() == 0 || f[1].equalsIgnoreCase(cat.trim()))
					&& holds(f[2], stn) && holds(f[3], loc)) {
				hits.add(f[0] + ", " + f[3] + " (near " + f[2] + " station) : " + f[4] + "|" + f[5]);
			}
		}
		return hits;
	}

	private static boolean holds(String field, String part) {
		return field.toLowerCase().contains(part.trim().toLowerCase());
	}
}
