// Part of the stand-in content server: the city guide's pages, listed as
// /city/<id>/<category>/<title>/ paths made from data/cityguide.txt.
package org.obmeno.stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class CityGuideData {

	static void register(Map<String, StubServer.Endpoint> routes) {
		routes.put("/a/cityguide_createlist.php", r -> StubServer.records(pages()));
	}

	static List<String> pages() throws java.io.IOException {
		List<String> paths = new ArrayList<String>();
		for (String[] f : StubServer.table("cityguide.txt", 3)) {
			paths.add("/city/" + f[0].trim() + "/" + slug(f[1]) + "/" + slug(f[2]) + "/");
		}
		return paths;
	}

	/** "Places of Worship" becomes "places-of-worship". */
	static String slug(String text) {
		return text.trim().toLowerCase().replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
	}
}
