/*
 * Drives the brands search from the main menu through BrandsActivity to BrandsResultsActivity
 * against StubServer. It checks the intent extras a search passes on and the toast each invalid
 * entry gives. A search that fails validation or finds nothing starts no activity, which submit
 * reports as null.
 */
package org.obmeno.brandsBranches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obmeno.TestSupport;
import org.obmeno.core.Mumbai77Activity;
import org.obmeno.core.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BrandsTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	/**
	 * Reaches BrandsActivity the way a user does, so it gets the intent the menu builds.
	 */
	private BrandsActivity openBrands() throws Exception {
		Mumbai77Activity menu = TestSupport.openMainMenu();
		menu.findViewById(R.id.branchBtn).performClick();
		return Robolectric.buildActivity(BrandsActivity.class, TestSupport.nextStarted(menu)).setup().get();
	}

	/**
	 * Returns the intent of the next started activity once background work has settled, or null
	 * when the submit started nothing.
	 */
	private Intent submit(BrandsActivity brands) throws Exception {
		brands.findViewById(R.id.brandsSubmitBtn).performClick();
		TestSupport.settle();
		return shadowOf(brands).getNextStartedActivity();
	}

	@Test
	public void brandNameListsItsBranchesAsLinks() throws Exception {
		BrandsActivity brands = openBrands();
		assertEquals("Featured : Croma - 3 branches in Mumbai",
				((TextView) brands.findViewById(R.id.brandAdvTxt)).getText().toString());
		brands.findViewById(R.id.byBrandRadio).performClick();
		((EditText) brands.findViewById(R.id.brandTxt)).setText("croma");

		BrandsResultsActivity results = Robolectric.buildActivity(BrandsResultsActivity.class,
				submit(brands)).setup().get();
		assertEquals("Brands & Branches", ((TextView) results.findViewById(R.id.brandsTitleTxt)).getText().toString());
		ListView list = (ListView) results.findViewById(R.id.listList);
		assertEquals(3, list.getCount());
		// The row is built straight from the list's adapter, so this checks the HTML handling: the
		// visible text is plain, and its one URLSpan holds the branch link.
		TextView row = (TextView) list.getAdapter().getView(1, null, new FrameLayout(results))
				.findViewById(R.id.listRowView);
		assertEquals("Croma, Dadar West (near Dadar station) : Kohinoor Square, N C Kelkar Road",
				row.getText().toString());
		URLSpan[] spans = ((Spanned) row.getText()).getSpans(0, row.length(), URLSpan.class);
		assertEquals("http://www.citydirectory.example/branch-address/croma/dadar-west/", spans[0].getURL());

		((EditText) brands.findViewById(R.id.brandTxt)).setText("Zara");
		// An unknown brand gives no intent, only a toast.
		assertNull(submit(brands));
		assertEquals("No match found", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void validateEntryNeedsAChoiceANameAndAStationOnlyWhenOneIsPicked() throws Exception {
		BrandsActivity brands = openBrands();
		// The checks come in this order: no radio choice; a brand name of spaces only; a category
		// on its own, which passes; then brand with station, which needs a non-empty station.
		assertNull(submit(brands));
		assertEquals("Select Brand Name or Category", ShadowToast.getTextOfLatestToast());

		brands.findViewById(R.id.byBrandRadio).performClick();
		((EditText) brands.findViewById(R.id.brandTxt)).setText("  ");
		assertNull(submit(brands));
		assertEquals("Enter Brand Name", ShadowToast.getTextOfLatestToast());

		brands.findViewById(R.id.byCatRadio).performClick();
		((Spinner) brands.findViewById(R.id.categoryCmb)).setSelection(2);
		Intent catAlone = submit(brands);
		assertEquals("Category : Electronics", catAlone.getStringExtra("resultsOf"));
		assertEquals(5, catAlone.getStringArrayListExtra("lines").size());

		brands.findViewById(R.id.byBrndStnRadio).performClick();
		assertNull(submit(brands));
		assertEquals("Enter Station", ShadowToast.getTextOfLatestToast());

		((EditText) brands.findViewById(R.id.stnLocTxt)).setText("Dadar");
		Intent withStation = submit(brands);
		// With Dadar filled in, two lines come back, and the second names a Dadar West branch.
		assertEquals(2, withStation.getStringArrayListExtra("lines").size());
		assertTrue(withStation.getStringArrayListExtra("lines").get(1).contains("Vijay Sales, Dadar West"));

		// Built from an empty Intent rather than through the menu. Choosing by category here gives
		// the Select Category toast instead of running a search.
		BrandsActivity noCategories = Robolectric.buildActivity(BrandsActivity.class, new Intent()).setup().get();
		noCategories.findViewById(R.id.byCatRadio).performClick();
		assertNull(submit(noCategories));
		assertEquals("Select Category", ShadowToast.getTextOfLatestToast());
	}
}
