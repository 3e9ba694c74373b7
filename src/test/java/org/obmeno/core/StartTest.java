package org.obmeno.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obmeno.TestSupport;
import org.robolectric.RobolectricTestRunner;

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
		assertEquals("1", CONSTANTS.moduleStatus.getStatus(ModuleCode.PIC));
		assertTrue(new File(menu.getFilesDir(), CONSTANTS.MAIN_SPLASH_FILENAME).length() > 0);
		assertTrue(new File(menu.getFilesDir(), CONSTANTS.MOVIE_SPLASH_FILENAME).length() > 0);
	}
}
