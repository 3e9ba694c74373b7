/*
 * Exercises the main menu's buttons and dialogs against StubServer: the QR dialog, the
 * announcement link, the web pages, the review dialog shown on quit, clearing stored pictures and
 * videos, and the ad screen. setUp gives each test a fresh first-start state, and most tests reach
 * the menu through TestSupport.openMainMenu so its startup task has finished. Toasts, dialogs and
 * started intents are read back through Robolectric shadows.
 */
package org.obmeno.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obmeno.TestSupport;
import org.obmeno.core.web.OpenWebPage;
import org.obmeno.helps.ClearDataActivity;
import org.obmeno.stub.StubServer;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	@Test
	public void qrImageOpensBigQrDialog() throws Exception {
		Mumbai77Activity menu = TestSupport.openMainMenu();
		menu.findViewById(R.id.qrImageId).performClick();

		Dialog dlg = ShadowDialog.getLatestDialog();
		assertTrue(dlg.isShowing());
		assertNotNull(((ImageView) dlg.findViewById(R.id.qrBigImgId)).getDrawable());
		TypedValue background = new TypedValue();
		dlg.getContext().getTheme().resolveAttribute(android.R.attr.windowBackground, background, true);
		// The dialog's theme must resolve its window background to transparent_color.
		assertEquals(R.color.transparent_color, background.resourceId);
	}

	@Test
	public void announcementOpensItsLink() throws Exception {
		Mumbai77Activity menu = TestSupport.openMainMenu();
		String shout = StubServer.lines("announcement.txt").get(0);
		menu.findViewById(R.id.announceTextId).performClick();

		Intent view = TestSupport.nextStarted(menu);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The first line of the announcement file is text, a |, then the link. The intent must
		// carry everything after the first |.
		assertEquals(shout.substring(shout.indexOf('|') + 1), view.getDataString());
	}

	@Test
	public void shareAndDisclaimerOpenTheirPages() throws Exception {
		Mumbai77Activity menu = TestSupport.openMainMenu();
		menu.findViewById(R.id.tellFBFriendsBtn).performClick();
		// Both pages open in OpenWebPage. assertPageShown builds that activity from the intent to
		// see which URL it loads, with JavaScript on.
		assertPageShown(TestSupport.nextStarted(menu), "http://www.cityportal.example/android/fb-share.php");
		menu.findViewById(R.id.disclaimerTv).performClick();
		assertPageShown(TestSupport.nextStarted(menu), "http://www.cityportal.example/Disclaimer.php");

		// without a url the page only says so
		OpenWebPage blank = Robolectric.buildActivity(OpenWebPage.class, new Intent()).setup().get();
		assertEquals("Url not provided to View the Page!!!", ShadowToast.getTextOfLatestToast());
		// With no url extra the activity only shows a toast and never sets up its web view, so
		// webId is absent.
		assertNull(blank.findViewById(R.id.webId));
	}

	private static void assertPageShown(Intent intent, String url) {
		assertEquals(OpenWebPage.class.getName(), intent.getComponent().getClassName());
		OpenWebPage page = Robolectric.buildActivity(OpenWebPage.class, intent).setup().get();
		WebView web = (WebView) page.findViewById(R.id.webId);
		assertTrue(web.getSettings().getJavaScriptEnabled());
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void quitOnFirstRunShowsReviewAndOkFinishes() throws Exception {
		Mumbai77Activity menu = TestSupport.openMainMenu();
		menu.findViewById(R.id.quitBtn).performClick();
		Dialog review = ShadowDialog.getLatestDialog();
		// On the first run, quitting shows ReviewActivity, a Dialog, instead of finishing.
		assertTrue(review instanceof ReviewActivity);
		assertTrue(review.isShowing());

		review.findViewById(R.id.fbBtn).performClick();
		Intent page = TestSupport.nextStarted(menu);
		assertEquals(OpenWebPage.class.getName(), page.getComponent().getClassName());
		assertEquals("http://www.city-portal.example/android/fb-page.php", page.getStringExtra("url"));

		review.findViewById(R.id.rateStarBtn).performClick();
		assertEquals("Redirecting to Play Store.....", ShadowToast.getTextOfLatestToast());
		assertEquals("market://details?id=org.obmeno.core", TestSupport.nextStarted(menu).getDataString());
		// With activity checking on, an intent that no installed activity can handle fails to
		// start. That is how the point button's branch for a missing Play Store is reached.
		shadowOf(menu.getApplication()).checkActivities(true);		// a device with no store app
		review.findViewById(R.id.pointBtn).performClick();
		assertEquals("Play Store is not available", ShadowToast.getTextOfLatestToast());
		assertTrue(review.isShowing());
		// That failure keeps both the dialog and the menu open.
		assertFalse(menu.isFinishing());

		review.findViewById(R.id.reviewOkBtn).performClick();
		TestSupport.settle();
		// OK dismisses the dialog and then finishes the menu; settle lets both happen before the
		// checks.
		assertFalse(review.isShowing());
		assertTrue(menu.isFinishing());
	}

	@Test
	public void quitShowsReviewOnlyEveryThirdRun() throws Exception {
		// This first opening, with FIRST_START still true from setUp, is run 1. Runs 2 and 3 quit
		// straight away with no new dialog, and run 4 shows a fresh review dialog instead of
		// finishing.
		TestSupport.openMainMenu();
		for (int run = 2; run <= 4; run++) {
			Mumbai77Activity menu = TestSupport.openMainMenu();
			Dialog before = ShadowDialog.getLatestDialog();
			menu.findViewById(R.id.quitBtn).performClick();
			Dialog after = ShadowDialog.getLatestDialog();
			if (run == 4) {
				assertTrue(after instanceof ReviewActivity && after != before);
				assertFalse(menu.isFinishing());
			} else {
				assertTrue(after == before);
				assertTrue(menu.isFinishing());
			}
		}
	}

	private static ClearDataActivity openClearData(Mumbai77Activity menu) {
		// The activity builds its own options menu, so selecting clearDataItem goes through its
		// own handler, which shows ClearDataActivity as the latest dialog.
		RoboMenu options = new RoboMenu(menu);
		menu.onCreateOptionsMenu(options);
		menu.onOptionsItemSelected(options.findItem(R.id.clearDataItem));
		return (ClearDataActivity) ShadowDialog.getLatestDialog();
	}

	private static File place(String dir, String name) throws Exception {
		File file = new File(dir, name);
		FileOutputStream out = new FileOutputStream(file);
		// Three bytes are enough to make a non-empty file that the deletion must remove.
		out.write(new byte[] {1, 2, 3});
		out.close();
		return file;
	}

	private static void answer(int button) throws Exception {
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// Every deletion asks first with this title. After the click, settle lets the deletion and
		// its toast complete.
		assertEquals("Delete Files ? ", shadowOf(ask).getTitle().toString());
		ask.getButton(button).performClick();
		TestSupport.settle();
	}

	@Test
	public void clearDataDeletesChosenPictures() throws Exception {
		Mumbai77Activity menu = TestSupport.openMainMenu();
		File picture = place(CONSTANTS.SD_PICTURES_PATH, "gateway.jpg");
		File video = place(CONSTANTS.SD_VIDEOS_PATH, "marine-drive.jpg");

		ClearDataActivity dlg = openClearData(menu);
		dlg.findViewById(R.id.delPictcheck).performClick();
		dlg.findViewById(R.id.clrDtDelBtn).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);

		assertFalse(picture.exists());
		// Only the files go: the pictures folder stays, and the unchecked videos are left alone.
		assertTrue(new File(CONSTANTS.SD_PICTURES_PATH).isDirectory());
		assertTrue(video.exists());
		assertEquals("Pictures deleted...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void clearDataDeleteNeedsACheckedBoxAndYes() throws Exception {
		Mumbai77Activity menu = TestSupport.openMainMenu();
		File picture = place(CONSTANTS.SD_PICTURES_PATH, "gateway.jpg");
		File video = place(CONSTANTS.SD_VIDEOS_PATH, "marine-drive.jpg");
		ClearDataActivity dlg = openClearData(menu);
		View delete = dlg.findViewById(R.id.clrDtDelBtn);
		View all = dlg.findViewById(R.id.delAllcheck);

		// Delete stays disabled while no box is checked, and turning the only checked box off
		// disables it again.
		assertFalse(delete.isEnabled());
		all.performClick();
		assertTrue(delete.isEnabled());
		all.performClick();
		assertFalse(delete.isEnabled());

		all.performClick();
		delete.performClick();
		// Answering No keeps both files. A second try answered Yes, with All still checked,
		// removes both.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(picture.exists() && video.exists());

		delete.performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertFalse(picture.exists() || video.exists());

		dlg.findViewById(R.id.clrDtRetBtn).performClick();
		assertFalse(dlg.isShowing());
	}

	@Test
	public void adsScreenShowsStandInsThatServeNoAd() throws Exception {
		Mumbai77Activity menu = TestSupport.openMainMenu();
		assertTrue(menu.findViewById(R.id.adView) instanceof com.google.ads.AdView);

		AdsActivity ads = Robolectric.buildActivity(AdsActivity.class).setup().get();
		TestSupport.settle();
		assertTrue(ads.findViewById(R.id.adfonicAd) instanceof com.adfonic.android.AdfonicView);
		assertTrue(ads.findViewById(R.id.inmobiAd) instanceof com.inmobi.androidsdk.IMAdView);
		assertTrue(ads.findViewById(R.id.tapItAd) instanceof com.tapit.adview.AdView);
		// After settle, each network's status still reads waiting, so no ad load result has been
		// reported.
		assertEquals("Adfonic: waiting", ((TextView) ads.findViewById(R.id.adfonicStatus)).getText().toString());
		assertEquals("InMobi: waiting", ((TextView) ads.findViewById(R.id.inmobiStatus)).getText().toString());
		assertEquals("TapIt: waiting", ((TextView) ads.findViewById(R.id.tapitStatus)).getText().toString());
	}
}
