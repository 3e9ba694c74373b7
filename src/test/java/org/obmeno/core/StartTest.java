/*
 * Checks app start with and without StubServer, and how Parse.parseModuleStatus reads the
 * ##-separated CODE|status records.
 */
package org.obmeno.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obmeno.TestSupport;
import org.obmeno.core.web.Parse;
import org.obmeno.stub.StubServer;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
	}

	@Test
	public void launcherOpensMainMenuWithServersAnnouncementAndSavesSplash() throws Exception {
		Mumbai77Activity menu = TestSupport.openMainMenu();

		TextView announce = (TextView) menu.findViewById(R.id.announceTextId);
		assertTrue(announce.getText().toString().startsWith("Mega block on the Central line"));
		// Module statuses and both splash images come in during start; each splash file must be
		// non-empty in the app's files directory.
		assertEquals("1", CONSTANTS.moduleStatus.getStatus(ModuleCode.PIC));
		assertTrue(new File(menu.getFilesDir(), CONSTANTS.MAIN_SPLASH_FILENAME).length() > 0);
		assertTrue(new File(menu.getFilesDir(), CONSTANTS.MOVIE_SPLASH_FILENAME).length() > 0);
	}

	@Test
	public void withoutServerDefaultsApplyAndInactiveModulesAreUnderMaintenance() throws Exception {
		// The server is stopped here and restarted in finally, so later tests still find it
		// running.
		StubServer.stop();
		try {
			Mumbai77Activity menu = TestSupport.openMainMenu();
			assertEquals("Low Internet Connection....", ShadowToast.getTextOfLatestToast());
			// With no server, PIC falls back to "0", and opening it only shows the maintenance
			// toast.
			assertEquals("0", CONSTANTS.moduleStatus.getStatus(ModuleCode.PIC));

			menu.findViewById(R.id.picturesBtn).performClick();
			assertEquals(CONSTANTS.UnderMaintenanceMsg, ShadowToast.getTextOfLatestToast());
		} finally {
			TestSupport.startServer();
		}
	}

	@Test
	public void parseModuleStatusFallsBackToRdAndNeedsThePipe() {
		// XYZ is no known code, and its value lands on RD. HLP, which is not listed, reads "1".
		ModuleStatus ms = Parse.parseModuleStatus("PIC|1##XYZ|0##MV|0##");
		assertEquals("1", ms.getStatus(ModuleCode.PIC));
		assertEquals("0", ms.getStatus(ModuleCode.RD));
		assertEquals("0", ms.getStatus(ModuleCode.MV));
		assertEquals("1", ms.getStatus(ModuleCode.HLP));
		try {
			// A record with no | throws StringIndexOutOfBoundsException rather than being skipped.
			Parse.parseModuleStatus("PIC1##");
			fail("a record without | is not parsed");
		} catch (StringIndexOutOfBoundsException expected) {
		}
	}
}
