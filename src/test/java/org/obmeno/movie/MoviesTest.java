/*
 * Robolectric tests for the movie timetable. The path runs from the main menu through a splash
 * screen that waits for a touch, to a search screen with three choices: by movie, by theatre or by
 * language. From there it goes through list screens to the timings of one movie at one theatre.
 * The helpers turn screens into plain values: openMovies reaches the search screen, search submits
 * a choice, and list, items and pick read and tap list rows. timings opens the timings screen and
 * row reads one row as text. Some tests build a list screen directly from its intent extras.
 * Others recreate an activity through its ActivityController while a fetch is pending, checking
 * that the answer reaches the new instance exactly once.
 */
package org.obmeno.movie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obmeno.TestSupport;
import org.obmeno.core.Mumbai77Activity;
import org.obmeno.core.R;
import org.obmeno.core.SplashActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoviesTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	/** Main menu → movie splash, touched → the search screen. */
	private ActivityController<MovieTTActivity> openMovies() throws Exception {
		// The splash is told which screen comes next through the "NextClass" extra, asserted
		// below.
		Mumbai77Activity menu = TestSupport.openMainMenu();
		menu.findViewById(R.id.movieBtn).performClick();
		Intent toSplash = TestSupport.nextStarted(menu);
		assertEquals("Movies", toSplash.getStringExtra("NextClass"));
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, toSplash).setup().get();
		// A single ACTION_DOWN at (1, 1), with the same down and event time, is the only touch
		// sent, and it is enough for the splash to start the search screen.
		long now = SystemClock.uptimeMillis();
		splash.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		Intent next = TestSupport.nextStarted(splash);
		assertEquals(MovieTTActivity.class.getName(), next.getComponent().getClassName());
		// The controller, not the activity, is returned so that the rotation test can recreate the
		// search screen.
		return Robolectric.buildActivity(MovieTTActivity.class, next).setup();
	}

	/** Checks a search choice, submits it and opens the screen it starts. */
	private <T extends Activity> T search(MovieTTActivity tt, int rb, Class<T> next) throws Exception {
		tt.findViewById(rb).performClick();
		tt.findViewById(R.id.movieSubmitBtn).performClick();
		// The search shows a spinner and its answer comes later (see the rotation test), so the
		// next started screen is read only after settle.
		TestSupport.settle();
		Intent intent = TestSupport.nextStarted(tt);
		// Asserting the class here makes a wrong screen fail at the search, before any row is
		// read.
		assertEquals(next.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(next, intent).setup().get();
	}

	private static ListView list(Activity a) {
		ListView list = (ListView) a.findViewById(R.id.listList);
		// populateItems has the shadow lay out the rows. Without it getChildAt in row and clicks
		// on rows would find no views.
		shadowOf(list).populateItems();
		return list;
	}

	private static ArrayList<String> items(Activity a) {
		ListAdapter ad = list(a).getAdapter();
		ArrayList<String> items = new ArrayList<String>();
		for (int i = 0; i < ad.getCount(); i++) {
			// Items are read from the adapter, not from the laid-out rows, so this lists
			// everything the list holds.
			items.add(ad.getItem(i).toString());
		}
		return items;
	}

	/** Taps the row showing text and waits for what it starts. */
	private static void pick(ListView list, String text) throws Exception {
		// The list may have been refilled by the previous pick, so its rows are laid out again
		// before clicking. Matching is by substring, so a partial name picks the full row.
		shadowOf(list).populateItems();
		shadowOf(list).clickFirstItemContainingText(text);
		TestSupport.settle();
	}

	private static MovieTimeListActivity timings(Activity from) throws Exception {
		Intent intent = TestSupport.nextStarted(from);
		// Fails here if the tap started anything other than the timings screen.
		assertEquals(MovieTimeListActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(MovieTimeListActivity.class, intent).setup().get();
	}

	/** Row i of the timings list: time, format, language and the format's colour. */
	private static String row(MovieTimeListActivity a, int i) {
		View row = list(a).getChildAt(i);
		TextView type = (TextView) row.findViewById(R.id.movieTypeTV);
		// The format's colour is reduced to a word: in the tests 2D shows yellow, 3D red, and a
		// row without a format falls through to "plain".
		int colour = type.getCurrentTextColor();
		return ((TextView) row.findViewById(R.id.movieNameTV)).getText() + "|" + type.getText() + "|"
				+ ((TextView) row.findViewById(R.id.movieLangTV)).getText() + "|"
				+ (colour == Color.YELLOW ? "yellow" : colour == Color.RED ? "red" : "plain");
	}

	@Test
	public void byMovieReachesTheShowsOfTheMovieAtTheTheatre() throws Exception {
		MovieTTActivity tt = openMovies().get();
		// Submitting with no choice checked only toasts and starts nothing.
		tt.findViewById(R.id.movieSubmitBtn).performClick();
		assertEquals("Please select to Search", ShadowToast.getTextOfLatestToast());

		MoviesListActivity movies = search(tt, R.id.byMoviesRb, MoviesListActivity.class);
		assertEquals("Timetable by Movie names", TestSupport.text(movies, R.id.moviesTitle));
		assertEquals("Last Updated 15-12-2026", TestSupport.text(movies, R.id.updtMovieTitle));
		assertEquals(Arrays.asList("Avatar The Way of Water", "Baipan Bhari Deva",
				"Dilwale Dulhania Le Jayenge", "Jawan", "Oppenheimer", "Sairat"), items(movies));

		// Picking a movie refills the same list with the theatres showing it, with no new screen.
		// Picking a theatre then starts the timings.
		pick(list(movies), "Jawan");
		assertEquals(Arrays.asList("Gaiety Galaxy Bandra", "PVR Phoenix Lower Parel"), items(movies));
		pick(list(movies), "PVR Phoenix");
		MovieTimeListActivity shows = timings(movies);
		assertEquals("Movie : Jawan", TestSupport.text(shows, R.id.moviesTitle));
		assertEquals("PVR Phoenix Lower Parel", TestSupport.text(shows, R.id.updtMovieTitle));
		assertEquals(2, list(shows).getAdapter().getCount());
		assertEquals("10:30 AM|2D|Hindi|yellow", row(shows, 0));
		assertEquals("06:15 PM|2D|Hindi|yellow", row(shows, 1));
	}

	@Test
	public void byTheatreReachesTheShowsOfAMovieThere() throws Exception {
		MoviesListActivity theatres = search(openMovies().get(), R.id.byTheatreRb, MoviesListActivity.class);
		assertEquals("Timetable by Theaters", TestSupport.text(theatres, R.id.moviesTitle));
		assertEquals("Last Updated 15-12-2026", TestSupport.text(theatres, R.id.updtMovieTitle));
		// Seven theatres. Picking one refills the list with its movies, and picking a movie starts
		// the timings.
		assertEquals(7, items(theatres).size());

		pick(list(theatres), "Plaza Dadar");
		assertEquals(Arrays.asList("Baipan Bhari Deva", "Sairat"), items(theatres));
		pick(list(theatres), "Baipan");
		MovieTimeListActivity shows = timings(theatres);
		assertEquals("Movie : Baipan Bhari Deva", TestSupport.text(shows, R.id.moviesTitle));
		assertEquals("Plaza Dadar", TestSupport.text(shows, R.id.updtMovieTitle));
		// These shows have no format, so the middle field is empty and the colour plain.
		assertEquals("03:00 PM||Marathi|plain", row(shows, 0));
		assertEquals("06:15 PM||Marathi|plain", row(shows, 1));
	}

	@Test
	public void byLanguageReachesTheShowsOfAMovieOfThatLanguage() throws Exception {
		MovieLangExpandActivity langs = search(openMovies().get(), R.id.byLangRb, MovieLangExpandActivity.class);
		ExpandableListView groups = (ExpandableListView) langs.findViewById(R.id.ExpList);
		assertEquals(3, groups.getExpandableListAdapter().getGroupCount());
		// Tapping the group row expands it, which turns the movie into a row that the next pick
		// can find.
		pick(groups, "English Movies");
		pick(groups, "Avatar");

		// A movie chosen by language leads to its theatres, not straight to its timings.
		Intent intent = TestSupport.nextStarted(langs);
		MoviesListActivity theatres = Robolectric.buildActivity(MoviesListActivity.class, intent).setup().get();
		assertEquals("Timetable by Theaters", TestSupport.text(theatres, R.id.moviesTitle));
		assertEquals("Last Updated 15-12-2026", TestSupport.text(theatres, R.id.updtMovieTitle));
		assertEquals(Arrays.asList("Cinepolis Andheri", "INOX Nariman Point", "PVR Phoenix Lower Parel",
				"Regal Cinema Colaba"), items(theatres));
		pick(list(theatres), "INOX");
		MovieTimeListActivity shows = timings(theatres);
		assertEquals("Movie : Avatar The Way of Water", TestSupport.text(shows, R.id.moviesTitle));
		assertEquals("11:00 AM|3D|English|red", row(shows, 0));
		assertEquals("07:30 PM|3D|English|red", row(shows, 1));
	}

	@Test
	public void timingsListReadsEachLineShape() throws Exception {
		// Five lines: time, format and language; the format N; a line of spaces; and one with no
		// format at all.
		Intent intent = new Intent().putStringArrayListExtra("lines", new ArrayList<String>(Arrays.asList(
				"10:30 AM 3D Hindi", "01:45 PM 2D English", "06:15 PM N Marathi", "  ", "09:00 PM Tamil")))
				.putExtra("movieName", "Jawan").putExtra("theaterName", "Plaza Dadar");
		MovieTimeListActivity shows = Robolectric.buildActivity(MovieTimeListActivity.class, intent).setup().get();
		// The blank line is dropped, so five lines give four rows. N is shown as no format, and so
		// is a line with only time and language.
		assertEquals(4, list(shows).getAdapter().getCount());
		assertEquals("10:30 AM|3D|Hindi|red", row(shows, 0));
		assertEquals("01:45 PM|2D|English|yellow", row(shows, 1));
		assertEquals("06:15 PM||Marathi|plain", row(shows, 2));
		assertEquals("09:00 PM||Tamil|plain", row(shows, 3));
	}

	@Test
	public void movieListSwitchesFromMoviesToTheatresToTimingsAndStaysWithTheMoviesTheatres() throws Exception {
		// The first line is the update header shown in the title, not a row, so three lines give
		// two movies. "M" makes the list start with movies.
		Intent intent = new Intent().putStringArrayListExtra("lines", new ArrayList<String>(Arrays.asList(
				"Last Updated 15-12-2026", "Avatar The Way of Water", "Jawan"))).putExtra("byMoviesTheatre", "M");
		MoviesListActivity movies = Robolectric.buildActivity(MoviesListActivity.class, intent).setup().get();
		assertEquals(Arrays.asList("Avatar The Way of Water", "Jawan"), items(movies));

		pick(list(movies), "Avatar");
		// Picking the movie turns the list into its four theatres.
		assertEquals(4, items(movies).size());
		pick(list(movies), "Regal");
		MovieTimeListActivity shows = timings(movies);
		assertEquals("06:00 PM|2D|English|yellow", row(shows, 0));

		// back from the timings, the list still holds the movie's theatres and another gives its shows
		assertEquals(4, items(movies).size());
		// Picking from the same theatre list again, without repeating the movie pick, still gives
		// that movie's shows.
		pick(list(movies), "Cinepolis");
		shows = timings(movies);
		assertEquals("Movie : Avatar The Way of Water", TestSupport.text(shows, R.id.moviesTitle));
		assertEquals("04:30 PM|3D|Hindi|red", row(shows, 0));
	}

	@Test
	public void searchRotatedBeforeItsAnswerIsFinishedByTheNewScreenOnce() throws Exception {
		ActivityController<MovieTTActivity> tt = openMovies();
		tt.get().findViewById(R.id.byLangRb).performClick();
		tt.get().findViewById(R.id.movieSubmitBtn).performClick();
		// The first instance's dialog is kept, to show that the recreated screen opens a new one.
		Dialog before = ShadowDialog.getLatestDialog();
		tt.recreate();
		// the new screen takes the search over: it shows its own spinner, which the answer dismisses
		Dialog spinner = ShadowDialog.getLatestDialog();
		assertNotSame(before, spinner);
		TestSupport.settle();
		assertFalse(spinner.isShowing());
		// The intent comes from the recreated instance, which took over the pending search.
		Intent intent = TestSupport.nextStarted(tt.get());
		assertEquals(MovieLangExpandActivity.class.getName(), intent.getComponent().getClassName());

		// rotated again once the languages are open, the search screen does not open them a second time
		tt.recreate();
		TestSupport.settle();
		// getNextStartedActivity gives null, so the finished search is not replayed by the new
		// instance.
		assertNull(shadowOf(tt.get()).getNextStartedActivity());
	}

	@Test
	public void movieWithNoShowsKeepsTheMoviesAndTheNextPickGetsItsTheatres() throws Exception {
		Intent intent = new Intent().putStringArrayListExtra("lines", new ArrayList<String>(Arrays.asList(
				"Last Updated 15-12-2026", "Avatar The Way of Water", "Titanic"))).putExtra("byMoviesTheatre", "M");
		MoviesListActivity movies = Robolectric.buildActivity(MoviesListActivity.class, intent).setup().get();
		pick(list(movies), "Titanic");
		// A movie with no shows only toasts, and the list keeps the movies rather than going to an
		// empty theatre list.
		assertEquals("No match found", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("Avatar The Way of Water", "Titanic"), items(movies));
		pick(list(movies), "Avatar");
		// Four theatres after the failed pick, so that pick did not block the next.
		assertEquals(4, items(movies).size());
	}

	@Test
	public void movieListRotatedDuringAFetchShowsItsAnswerAndAfterwardsStartsAgainFromTheMovies() throws Exception {
		Intent intent = new Intent().putStringArrayListExtra("lines", new ArrayList<String>(Arrays.asList(
				"Last Updated 15-12-2026", "Avatar The Way of Water", "Jawan"))).putExtra("byMoviesTheatre", "M");
		ActivityController<MoviesListActivity> movies = Robolectric.buildActivity(MoviesListActivity.class, intent).setup();
		// The row is clicked without settle, so the fetch is still pending when the activity is
		// recreated.
		shadowOf(list(movies.get())).clickFirstItemContainingText("Avatar");
		movies.recreate();
		TestSupport.settle();
		// The answer to the fetch started before the rotation fills the new instance's list with
		// the movie's theatres.
		assertEquals(4, items(movies.get()).size());
		pick(list(movies.get()), "Regal");
		MovieTimeListActivity shows = timings(movies.get());
		assertEquals("Movie : Avatar The Way of Water", TestSupport.text(shows, R.id.moviesTitle));
		assertEquals("06:00 PM|2D|English|yellow", row(shows, 0));

		// rotated once the timings are open: nothing is opened again and the list is the movies again
		movies.recreate();
		TestSupport.settle();
		assertNull(shadowOf(movies.get()).getNextStartedActivity());
		// After this rotation the list goes back to the two movies from the intent.
		assertEquals(Arrays.asList("Avatar The Way of Water", "Jawan"), items(movies.get()));
	}
}
