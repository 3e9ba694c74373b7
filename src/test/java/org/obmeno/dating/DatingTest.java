/*
 * Robolectric tests of the dating screen, each run after TestSupport.startServer. One test enters
 * from the main menu's confirmation dialog and drives the Popular, More, Latest and New choices
 * and the register button. The other calls the background task's private line parser by
 * reflection. Order matters in the first test: the list adapter and the More label are read after
 * each choose call, so every assert sees the most recent choice.
 */
package org.obmeno.dating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obmeno.TestSupport;
import org.obmeno.core.Mumbai77Activity;
import org.obmeno.core.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DatingTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	/**
	 * Reads row i from whatever the list's adapter holds now, so it must follow the choice that
	 * filled the list.
	 */
	private static DateRowItem item(DatingActivity act, int i) {
		return (DateRowItem) ((ListView) act.findViewById(R.id.datList)).getAdapter().getItem(i);
	}

	/**
	 * Settling after the click lets the fetch started by a radio button or the More label finish
	 * before the caller asserts.
	 */
	private static void choose(DatingActivity act, int id) throws Exception {
		act.findViewById(id).performClick();
		TestSupport.settle();
	}

	@Test
	public void datingCategoriesListNamesWithImagesAndMore() throws Exception {
		Mumbai77Activity menu = TestSupport.openMainMenu();
		menu.findViewById(R.id.datingBtn).performClick();
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		// Declining must only show the toast and start nothing; the menu button is clicked again
		// below to reach the Yes button.
		dlg.findViewById(R.id.datDisNoBtn).performClick();
		assertEquals("OOPS !! Can't Proceed...", ShadowToast.getTextOfLatestToast());

		menu.findViewById(R.id.datingBtn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.datDisYesBtn).performClick();
		Intent next = TestSupport.nextStarted(menu);
		DatingActivity act = Robolectric.buildActivity(DatingActivity.class, next).setup().get();
		ListView list = (ListView) act.findViewById(R.id.datList);
		TextView more = (TextView) act.findViewById(R.id.datLayMoreId);

		choose(act, R.id.byPopularRb);
		// Six rows and a More label mean the Popular list has a further page.
		assertEquals(6, list.getAdapter().getCount());
		assertEquals("Priya Nair", item(act, 0).getUserName());
		assertEquals("http://www.cityportal.example/dating/profile/priya-nair/", item(act, 0).getUserLink());
		assertNotNull(item(act, 0).getImage());
		assertEquals("More", more.getText().toString());

		choose(act, R.id.datLayMoreId);
		assertEquals("Rohan Mehta", item(act, 0).getUserName());
		assertNotNull(item(act, 5).getImage());
		// After More, the label is empty because no page follows the one now shown.
		assertEquals("", more.getText().toString());

		choose(act, R.id.byLatestRb);
		assertEquals("Tara Fernandes", item(act, 0).getUserName());
		// Latest leaves the label empty, so this list has no further page.
		assertEquals("", more.getText().toString());

		choose(act, R.id.byNewRb);
		assertEquals("Meera Joshi", item(act, 0).getUserName());
		// Inflates row 0 with no recycled view, checking that the adapter binds the name into the
		// row layout and not only into the item.
		TextView name = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.dateUserNameId);
		assertEquals("Meera Joshi", name.getText().toString());
		assertEquals("More", more.getText().toString());

		choose(act, R.id.datgRegbtn);
		assertEquals("http://www.cityportal.example/dating/account/register/",
				TestSupport.nextStarted(act).getDataString());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void parseDateItemsSplitsLinkNameAndImageUrl() throws Exception {
		DatingActivity act = Robolectric.buildActivity(DatingActivity.class).setup().get();
		Class<?> task = Class.forName("org.obmeno.dating.DatingActivity$DatingAsyncTask");
		// The task class is reached by name, and its constructor takes two DatingActivity
		// arguments; the same activity is passed for both.
		Constructor<?> c = task.getDeclaredConstructor(DatingActivity.class, DatingActivity.class);
		c.setAccessible(true);
		Method parse = task.getDeclaredMethod("parseDateItems", ArrayList.class);
		parse.setAccessible(true);
		// Five input lines give four items. The blank line yields none, and the rest split at '|'
		// into link, name and image URL.
		List<DateRowItem> items = (List<DateRowItem>) parse.invoke(c.newInstance(act, act),
				new ArrayList<String>(Arrays.asList("http://d/p/a/|Asha Rao|http://d/img/a.png", " ",
						"http://d/p/b/|Bina Shah|http://d/img/b.png?s=1|2", "http://d/p/c/|Chitra Iyer", "http://d/p/d/")));
		assertEquals(4, items.size());
		assertEquals("http://d/p/a/", items.get(0).getUserLink());
		assertEquals("Asha Rao", items.get(0).getUserName());
		assertEquals("http://d/img/a.png", items.get(0).getImageUrl());
		// the image URL takes everything after the second "|"
		assertEquals("http://d/img/b.png?s=1|2", items.get(1).getImageUrl());
		// fields missing at the end are left empty
		assertEquals("Chitra Iyer", items.get(2).getUserName());
		assertEquals("", items.get(2).getImageUrl());
		assertEquals("http://d/p/d/", items.get(3).getUserLink());
		assertEquals("", items.get(3).getUserName());
	}
}
