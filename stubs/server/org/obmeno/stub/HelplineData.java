// Part of the stand-in content server: the helpline categories and each category's numbers,
// grouped under "<name> Helpline" headings, from data/helplines.txt.
package org.obmeno.stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class HelplineData {

	static final String MORE_INFO = "More Info";

	static void register(Map<String, StubServer.Endpoint> routes) {
		routes.put("/a/helplines_get_lst.php", r -> StubServer.records(categories()));
		routes.put("/a/helplines_titlewise.php", r -> StubServer.records(numbersOf(r.param("title"))));
	}

	/** The categories in the order the data first names them. */
	static List<String> categories() throws java.io.IOException {
		List<String> cats = new ArrayList<String>();
		for (String line : StubServer.lines("helplines.txt")) {
			String cat = line.split("\\|")[0].trim();
			if (!cats.contains(cat)) {
				cats.add(cat);
			}
		}
		return cats;
	}

	/** A heading line before each helpline's numbers, and the category's page last. */
	static List<String> numbersOf(String title) throws java.io.IOException {
		List<String> out = new ArrayList<String>();
		String heading = null, info = null;
		for (String line : StubServer.lines("helplines.txt")) {
			String[] f = line.split("\\|");
			if (f.length < 3 || !f[0].trim().equalsIgnoreCase(title.trim())) {
				continue;
			}
			if (f[1].trim().equals(MORE_INFO)) {
				info = MORE_INFO + " : " + f[2].trim();
				continue;
			}
			if (!f[1].trim().equals(heading)) {
				heading = f[1].trim();
				out.add(heading + " Helpline");
			}
			out.add(f[2].trim());
		}
		if (info != null && !out.isEmpty()) {
			out.add(info);
		}
		return out;
	}
}
