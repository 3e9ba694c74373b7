/*
 * Robolectric tests of the city guide. The UI test browses by category, where the chosen category
 * opens BrandsResultsActivity with one HTML anchor per title, and searches by title, where the
 * picked suggestion opens that title's page. The parser test feeds Parse.parseCityGuideList a
 * '##'-separated string of /city/id/category/title/ paths. It checks how category names and titles
 * come from the path segments, and which paths are dropped.
 */
package org.obmeno.entertainment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.CompletionInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obmeno.TestSupport;
import org.obmeno.brandsBranches.BrandsResultsActivity;
import org.obmeno.core.Mumbai77Activity;
import org.obmeno.core.R;
import org.obmeno.core.web.Parse;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CityGuideTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	@Test
	public void categoryListsItsLinksAndAPickedTitleOpensItsPage() throws Exception {
		Mumbai77Activity menu = TestSupport.openMainMenu();
		menu.findViewById(R.id.cityBtn).performClick();
		CityGuideActivity guide = Robolectric.buildActivity(CityGuideActivity.class,
				TestSupport.nextStarted(menu)).setup().windowFocusChanged(true).get();

		guide.findViewById(R.id.byCityCatRadio).performClick();
		Spinner cats = (Spinner) guide.findViewById(R.id.cityCatSpin);
		assertEquals("Heritage", cats.getItemAtPosition(1));
		cats.setSelection(1);
		// The intent is taken before settling. The repeat start described below is cleared
		// afterwards so it can't be read as a later result.
		Intent byCat = TestSupport.nextStarted(guide);
		// Robolectric's spinner shadow calls the listener on setSelection as well as the view's own
		// notifier, so the list opens twice here.
		TestSupport.settle();
		shadowOf(guide).clearNextStartedActivities();
		BrandsResultsActivity results = Robolectric.buildActivity(BrandsResultsActivity.class, byCat).setup().get();
		assertEquals("City Guide", ((TextView) results.findViewById(R.id.brandsTitleTxt)).getText().toString());
		assertEquals("Results of Heritage", ((TextView) results.findViewById(R.id.brandResultTitle)).getText().toString());
		// Each list line is an HTML anchor whose text is the title made from the path.
		assertEquals("<a href=\"http://www.city-portal.example/city/961/heritage/gateway-of-india/\">Gateway of india</a>",
				byCat.getStringArrayListExtra("lines").get(0));

		guide.findViewById(R.id.byCitySearchRadio).performClick();
		AutoCompleteTextView search = (AutoCompleteTextView) guide.findViewById(R.id.cityAutoSearchId);
		search.requestFocus();
		search.setText("Haji");
		TestSupport.settle();
		// Typing 'Haji' narrows the suggestions to a single title.
		assertEquals(1, search.getAdapter().getCount());
		// The suggestions shown and laid out, then the first one picked.
		search.showDropDown();
		TestSupport.settle();
		// Commits suggestion 0 the way an input method would, which opens the picked title's page
		// as an ACTION_VIEW intent.
		search.onCommitCompletion(new CompletionInfo(0, 0, null));
		Intent page = TestSupport.nextStarted(guide);
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://www.city-portal.example/city/972/places-of-worship/haji-ali-dargah/",
				page.getDataString());
	}

	@Test
	public void titlesAndCategoriesComeFromThePathsSegments() throws Exception {
		// '##' separates the paths. The broken record and the trailing path after the last '##'
		// give no entry, which leaves three titles.
		CityGuide cg = Parse.parseCityGuideList("/city/990/night-life/blue-frog/##broken##"
				+ "/city/956/beaches/juhu-beach/##/city/958/beaches/aksa-beach/##/city/1/unended/x/");
		// Categories come back sorted, with hyphens turned into spaces and the first letter
		// capitalised, so night-life becomes Night life.
		assertEquals(Arrays.asList("Beaches", "Night life"), cg.getCategoryKeys());
		assertEquals(3, cg.getTitlesKeys().size());
		assertEquals("http://www.city-portal.example/city/990/night-life/blue-frog/", cg.getTitlesUrl("Blue frog"));
		// Title lookup is exact and case-sensitive.
		assertNull(cg.getTitlesUrl("blue frog"));
		// A category's links keep the input order.
		assertEquals(Arrays.asList("<a href=\"http://www.city-portal.example/city/956/beaches/juhu-beach/\">Juhu beach</a>",
				"<a href=\"http://www.city-portal.example/city/958/beaches/aksa-beach/\">Aksa beach</a>"),
				cg.getTitlesUrlLinks("Beaches"));
	}
}
