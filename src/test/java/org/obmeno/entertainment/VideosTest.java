/*
 * Robolectric tests of the videos screen, reached from the main menu. They cover the Popular,
 * Latest and By length orders, paging five videos at a time with Previous and Next, the featured
 * marker and thumbnail files, and taps and rotations while a page fetch is held. A reflection test
 * calls the background task's private parseVideos and fetchNewTASK. It checks what lands in the
 * activity's videosList and pageVideosList.
 */
package org.obmeno.entertainment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;

@RunWith(RobolectricTestRunner.class)
public class VideosTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	private static ActivityController<VideoActivity> screen() throws Exception {
		Mumbai77Activity menu = TestSupport.openMainMenu();
		menu.findViewById(R.id.videostn).performClick();
		return Robolectric.buildActivity(VideoActivity.class, TestSupport.nextStarted(menu)).setup();
	}

	private static VideoActivity open() throws Exception {
		return screen().get();
	}

	private static VideoEntry entry(VideoActivity act, int i) {
		return (VideoEntry) ((ListView) act.findViewById(R.id.videoList)).getAdapter().getItem(i);
	}

	/**
	 * Clicks, settles, then checks the page: its size, its first title and the enabled state of
	 * both paging buttons.
	 */
	private static void press(VideoActivity act, int id, int count, String first, boolean previous,
			boolean next) throws Exception {
		act.findViewById(id).performClick();
		TestSupport.settle();
		assertEquals(count, ((ListView) act.findViewById(R.id.videoList)).getAdapter().getCount());
		assertEquals(first, entry(act, 0).getTitle());
		assertEquals(previous, act.findViewById(R.id.previousBtn).isEnabled());
		assertEquals(next, act.findViewById(R.id.nextBtn).isEnabled());
	}

	@Test
	public void popularVideosListFiveWithNextEnabled() throws Exception {
		VideoActivity act = open();
		press(act, R.id.byVideoPopularRb, 5, "Dabbawalas at Work", false, true);
		// The view count is shown with the word Views appended.
		assertEquals("40210 Views", entry(act, 0).getViewCounts());
		assertTrue(new File(CONSTANTS.SD_VIDEOS_PATH, "mUmB77vid031.jpg").length() > 0);
		ListView list = (ListView) act.findViewById(R.id.videoList);
		View row = list.getAdapter().getView(0, null, list);
		// Only the featured row shows its marker. Other rows set it INVISIBLE, which still takes
		// up its space in the row layout.
		assertEquals(View.VISIBLE, row.findViewById(R.id.videoFeaturedId).getVisibility());
		assertNotNull(((ImageView) row.findViewById(R.id.videoImgId)).getDrawable());
		assertEquals(View.INVISIBLE, list.getAdapter().getView(1, null, list)
				.findViewById(R.id.videoFeaturedId).getVisibility());

		list.performItemClick(row, 0, 0);
		// Tapping a row opens the video by its id through the vnd.youtube scheme.
		assertEquals("vnd.youtube://mUmB77vid03", TestSupport.nextStarted(act).getDataString());
	}

	@Test
	public void pagingRunsToTheShortLastPageAndBack() throws Exception {
		VideoActivity act = open();
		press(act, R.id.byVideoLatestRb, 5, "Local Train Rush Hour", false, true);
		press(act, R.id.nextBtn, 5, "Sanjay Gandhi National Park", true, true);
		// Three pages make 5 + 5 + 2 = 12 videos, and the short last page turns Next off.
		press(act, R.id.nextBtn, 2, "Ganesh Visarjan 2011", true, false);
		press(act, R.id.previousBtn, 5, "Sanjay Gandhi National Park", true, true);
		press(act, R.id.previousBtn, 5, "Local Train Rush Hour", false, true);
	}

	@Test
	public void byLengthKeepsTheFeaturedVideoFirstThenShortestFirst() throws Exception {
		VideoActivity act = open();
		press(act, R.id.byVideoLengthRb, 5, "Dabbawalas at Work", false, true);
		assertTrue(entry(act, 0).isFeatured());
		// The featured 12-minute video stays first, and the rest follow by ascending length: 2, 3,
		// 4, 5.
		String[] minutes = {"12", "2", "3", "4", "5"};
		for (int i = 0; i < 5; i++) {
			assertEquals(minutes[i], entry(act, i).getDuration());
		}
		press(act, R.id.nextBtn, 5, "Crawford Market Morning", true, true);
	}

	@Test
	public void aTapWhileTheNextPageLoadsOpensTheVideoShown() throws Exception {
		VideoActivity act = open();
		press(act, R.id.byVideoLatestRb, 5, "Local Train Rush Hour", false, true);
		press(act, R.id.nextBtn, 5, "Sanjay Gandhi National Park", true, true);
		PausedExecutorService tasks = TestSupport.holdTasks();
		// The id of row 3 on the page now shown is kept before Next is pressed.
		String shown = "vnd.youtube://" + entry(act, 3).getId();
		act.findViewById(R.id.nextBtn).performClick();
		// The fetch runs, but without settling its page has not reached the list, so the tap must
		// open the video that row showed.
		tasks.runAll();
		ListView list = (ListView) act.findViewById(R.id.videoList);
		list.performItemClick(list.getAdapter().getView(3, null, list), 3, 0);
		assertEquals(shown, TestSupport.nextStarted(act).getDataString());
	}

	@Test
	public void rotatingWhileAPageLoadsLeavesAWorkingList() throws Exception {
		ActivityController<VideoActivity> screen = screen();
		press(screen.get(), R.id.byVideoLatestRb, 5, "Local Train Rush Hour", false, true);
		PausedExecutorService tasks = TestSupport.holdTasks();
		screen.get().findViewById(R.id.nextBtn).performClick();
		// The next page is held while the screen is recreated, so the new screen stays on the
		// first page after the held result is delivered.
		screen.recreate();
		tasks.runAll();
		TestSupport.settle();
		assertEquals("Local Train Rush Hour", entry(screen.get(), 0).getTitle());
		// Next still works afterwards, showing that the new screen's paging state is intact.
		screen.get().findViewById(R.id.nextBtn).performClick();
		tasks.runAll();
		TestSupport.settle();
		assertEquals("Sanjay Gandhi National Park", entry(screen.get(), 0).getTitle());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void linesMissingFieldsAreSkippedAndNoEntriesSortByLength() throws Exception {
		VideoActivity act = Robolectric.buildActivity(VideoActivity.class).setup().get();
		Class<?> task = Class.forName("org.obmeno.entertainment.VideoActivity$VideoAsyncTask");
		// The task is reached by name, and its constructor takes two VideoActivity arguments; the
		// same activity is passed for both.
		Constructor<?> c = task.getDeclaredConstructor(VideoActivity.class, VideoActivity.class);
		c.setAccessible(true);
		Object vat = c.newInstance(act, act);
		Method parse = task.getDeclaredMethod("parseVideos", ArrayList.class);
		parse.setAccessible(true);
		// The three-field line is skipped, and the six-field line becomes the only entry in the
		// activity's videosList.
		parse.invoke(vat, new ArrayList<String>(Arrays.asList("v1|http://y/v1|One", "v2|http://y/v2|Two|About two|10|3")));
		Field videos = VideoActivity.class.getDeclaredField("videosList");
		videos.setAccessible(true);
		assertEquals("Two", ((List<VideoEntry>) videos.get(act)).get(0).getTitle());
		assertEquals(1, ((List<VideoEntry>) videos.get(act)).size());

		// an answer that holds no entry, by length
		act.bySize = true;
		Field url = task.getDeclaredField("urlForOthers");
		url.setAccessible(true);
		url.set(vat, "http://www.cityportal.example/a/getsplash.php");
		Method fetch = task.getDeclaredMethod("fetchNewTASK");
		fetch.setAccessible(true);
		// Called directly on the test thread with the by-length order on. The answer holds no
		// entry, so the page list ends empty.
		fetch.invoke(vat);
		assertEquals(0, act.pageVideosList.size());
	}
}
