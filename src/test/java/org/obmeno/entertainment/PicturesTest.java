/*
 * Robolectric tests of the pictures feature. PicturesActivity lists albums and three ordering
 * options, and each choice starts PictureListActivity. That screen fetches pictures five to a
 * page, saves thumbnails to the pictures folder and opens a large view on tap. Several tests hold
 * background tasks with TestSupport.holdTasks, so that a rotation or a teardown happens while a
 * fetch is queued; they then check that exactly one list is opened or one page is loaded.
 * AlbumnDetails and Parse.parseAlbumnPictures are also tested directly.
 */
package org.obmeno.entertainment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obmeno.TestSupport;
import org.obmeno.core.CONSTANTS;
import org.obmeno.core.Mumbai77Activity;
import org.obmeno.core.R;
import org.obmeno.core.web.Parse;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;

@RunWith(RobolectricTestRunner.class)
public class PicturesTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	/** Main menu → Pictures: the album list. */
	private static ActivityController<PicturesActivity> albumsScreen() throws Exception {
		Mumbai77Activity menu = TestSupport.openMainMenu();
		menu.findViewById(R.id.picturesBtn).performClick();
		return Robolectric.buildActivity(PicturesActivity.class, TestSupport.nextStarted(menu)).setup();
	}

	private static PicturesActivity albums() throws Exception {
		return albumsScreen().get();
	}

	/** The album or option tapped → the intent for the list of its pictures. */
	@SuppressWarnings("unchecked")
	private static Intent choose(PicturesActivity albums, String album, int optionId) throws Exception {
		ListView list = (ListView) albums.findViewById(R.id.pictsList);
		if (album != null) {
			// Finds the album's row by name and clicks it through the list, so the screen's item
			// listener runs.
			int pos = ((android.widget.ArrayAdapter<String>) list.getAdapter()).getPosition(album);
			list.performItemClick(list.getAdapter().getView(pos, null, list), pos, 0);
		} else {
			// With no album named, the option button is clicked instead; either way, the intent
			// that was started is returned.
			albums.findViewById(optionId).performClick();
		}
		return TestSupport.nextStarted(albums);
	}

	private static PictureListActivity open(PicturesActivity albums, String album, int optionId) throws Exception {
		Intent next = choose(albums, album, optionId);
		PictureListActivity pictures = Robolectric.buildActivity(PictureListActivity.class, next).setup().get();
		TestSupport.settle();
		return pictures;
	}

	private static String title(PictureListActivity act, int i) {
		return ((PictureEntry) ((ListView) act.findViewById(R.id.pictAlbmList)).getAdapter().getItem(i)).getTitle();
	}

	/**
	 * A buttonId of 0 skips the click and only checks the page already shown. Size, first title
	 * and both buttons' enabled states are checked together.
	 */
	private static void page(PictureListActivity act, int buttonId, int count, String first,
			boolean previous, boolean next) throws Exception {
		if (buttonId != 0) {
			act.findViewById(buttonId).performClick();
			TestSupport.settle();
		}
		assertEquals(count, ((ListView) act.findViewById(R.id.pictAlbmList)).getAdapter().getCount());
		assertEquals(first, title(act, 0));
		assertEquals(previous, act.findViewById(R.id.pictPreviousBtn).isEnabled());
		assertEquals(next, act.findViewById(R.id.pictNextBtn).isEnabled());
	}

	@Test
	public void albumListsItsFirstPageOfPicturesWithThumbnails() throws Exception {
		PictureListActivity act = open(albums(), "Gateway of India", 0);
		ListView list = (ListView) act.findViewById(R.id.pictAlbmList);
		assertEquals("Gateway of India", ((TextView) act.findViewById(R.id.pictListSubTitleTxt)).getText().toString());
		// Five pictures to a page; on the first page Previous is off and Next is on.
		page(act, 0, 5, "Gateway at Dawn", false, true);
		// The thumbnail is on disk under the pictures folder, named after the thumbnail URL's last
		// segment.
		assertTrue(new File(CONSTANTS.SD_PICTURES_PATH, "gw01.png").length() > 0);
		android.view.View row = list.getAdapter().getView(1, null, list);
		assertEquals("2210", ((TextView) row.findViewById(R.id.pictViewsTxt)).getText().toString());
		assertNotNull(((ImageView) row.findViewById(R.id.pictImgId)).getDrawable());

		// Tapping row 1 opens a display page that carries that picture's large image URL.
		list.performItemClick(row, 1, 0);
		String url = TestSupport.nextStarted(act).getDataString();
		assertTrue(url, url.startsWith("http://www.picturesite.example/android/pictures_display_large.php"
				+ "?picurl=http://www.media-portal.example/img/pictures/mobile/gw02.png&type=mobile"));
	}

	@Test
	public void pagingRunsFiveAPageToTheShortLastPageAndBack() throws Exception {
		PictureListActivity act = open(albums(), "Gateway of India", 0);
		// 5 + 5 + 2 = 12 pictures. The third page is short and turns Next off, and going back
		// restores full pages.
		page(act, R.id.pictNextBtn, 5, "Monsoon Waves", true, true);
		page(act, R.id.pictNextBtn, 2, "Horse Carriages", true, false);
		page(act, R.id.pictPreviousBtn, 5, "Monsoon Waves", true, true);
		page(act, R.id.pictPreviousBtn, 5, "Gateway at Dawn", false, true);
	}

	@Test
	public void rotatingWhileAPageLoadsFetchesItOnceForTheNewScreen() throws Exception {
		Intent next = choose(albums(), "Gateway of India", 0);
		// From here, background tasks are queued and not run, so the first page fetch waits.
		PausedExecutorService tasks = TestSupport.holdTasks();
		ActivityController<PictureListActivity> screen = Robolectric.buildActivity(PictureListActivity.class, next).setup();
		// Recreating while the fetch waits must not queue a second one. runAll returning 1 counts
		// the single fetch, and its page lands on the new screen.
		screen.recreate();
		assertEquals(1, tasks.runAll());
		TestSupport.settle();
		page(screen.get(), 0, 5, "Gateway at Dawn", false, true);
	}

	@Test
	public void anAlbumWithoutPicturesListsNone() throws Exception {
		// 'No pictures yet' has no '|' fields, so no picture is parsed from it.
		Intent in = new Intent().putExtra("albumnTitle", "Empty")
				.putStringArrayListExtra("lines", new ArrayList<String>(Arrays.asList("No pictures yet")));
		PausedExecutorService tasks = TestSupport.holdTasks();
		PictureListActivity act = Robolectric.buildActivity(PictureListActivity.class, in).setup().get();
		tasks.runAll();
		TestSupport.settle();
		// With no pictures there is no next page.
		assertFalse(act.findViewById(R.id.pictNextBtn).isEnabled());
	}

	@Test
	public void rotatingAfterAFetchOpensNoListAgain() throws Exception {
		ActivityController<PicturesActivity> screen = albumsScreen();
		choose(screen.get(), null, R.id.byNewPictRb);
		// choose already took the started list, and recreating must not start it again.
		screen.recreate();
		TestSupport.settle();
		assertNull(shadowOf(screen.get()).getNextStartedActivity());
	}

	@Test
	public void aFetchOpensItsListOnceAcrossARotationAndNotAfterLeaving() throws Exception {
		ActivityController<PicturesActivity> screen = albumsScreen();
		PausedExecutorService tasks = TestSupport.holdTasks();
		screen.get().findViewById(R.id.bymostViewedPictRb).performClick();
		// The fetch is held across the rotation, so its result arrives when only the new screen
		// exists.
		screen.recreate();
		tasks.runAll();
		TestSupport.settle();
		assertEquals("Most Viewed Pictures",
				shadowOf(screen.get()).getNextStartedActivity().getStringExtra("albumnTitle"));
		// A second read is null: one list was started, not one for each screen.
		assertNull(shadowOf(screen.get()).getNextStartedActivity());

		PicturesActivity left = screen.get();
		left.findViewById(R.id.byNewPictRb).performClick();
		// The screen is torn down before its fetch runs, so the result must start nothing from the
		// screen that was left.
		screen.pause().stop().destroy();
		tasks.runAll();
		TestSupport.settle();
		assertNull(shadowOf(left).getNextStartedActivity());
	}

	@Test
	public void albumIdsFollowTheSortedNames() {
		AlbumnDetails albums = new AlbumnDetails();
		albums.addAlbumnNames("Gateway of India", "11");
		albums.addAlbumnNames("Marine Drive", "12");
		albums.addAlbumnNames("Ganesh Festival", "13");
		// Names are kept sorted (Ganesh Festival, Gateway of India, Marine Drive) and ids stay
		// paired with them, so index 0 gives 13 and index 2 gives 12.
		assertEquals("Ganesh Festival", albums.getAlbumnNames().get(0));
		assertEquals("13", albums.getAlbumnId(0));
		assertEquals("12", albums.getAlbumnId(2));
		// An index past the end gives null, not an exception.
		assertNull(albums.getAlbumnId(3));
	}

	@Test
	public void optionsOrderPicturesOfAllAlbums() throws Exception {
		PicturesActivity albums = albums();
		PictureListActivity act = open(albums, null, R.id.bytopRatedPictRb);
		assertEquals("Top Rated Pictures", ((TextView) act.findViewById(R.id.pictListSubTitleTxt)).getText().toString());
		assertEquals("Queen's Necklace", title(act, 0));
		act = open(albums, null, R.id.byNewPictRb);
		assertEquals("Sunset over the Bay", title(act, 0));
		act = open(albums, null, R.id.bymostViewedPictRb);
		assertEquals("Lalbaugcha Raja", title(act, 0));
		// one list a choice, none started again when the choice is cleared
		TestSupport.settle();
		assertNull(shadowOf(albums).getNextStartedActivity());
	}

	@Test
	public void parseAlbumnPicturesReadsFiveFieldsAndNamesThumbnailFiles() {
		// Lines split at '|' into title, description, thumbnail URL, large URL and views, and a
		// line without those fields is dropped.
		List<PictureEntry> p = Parse.parseAlbumnPictures(new ArrayList<String>(Arrays.asList(
				"Dawn|At sunrise|http://h/img/t/gw01.png|http://h/img/l/gw01.png|1520",
				"no fields here",
				"Night|Lit up|http://h/img/t/gw07.png|http://h/img/l/gw07.png|1890|extra")));
		assertEquals(2, p.size());
		assertEquals("Dawn", p.get(0).getTitle());
		assertEquals("At sunrise", p.get(0).getDescription());
		// The file name is the last path segment of the thumbnail URL.
		assertEquals("gw01.png", p.get(0).getFileName());
		assertEquals("http://h/img/l/gw01.png", p.get(0).getLargePictLink());
		assertEquals("1520", p.get(0).getViews());
		assertEquals("gw07.png", p.get(1).getFileName());
		// A sixth field stays part of the views text.
		assertEquals("1890|extra", p.get(1).getViews());
		// Parsing downloads nothing, so no entry is marked as saved.
		assertFalse(p.get(1).isFileSaved());
	}
}
