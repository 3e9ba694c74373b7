/*
 * Prints the main menu as a user would see it and asserts nothing. It opens the menu through
 * TestSupport, walks the lldata layout writing each text line to standard output, then adds the
 * latest toast if there is one.
 */
package org.obmeno.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obmeno.TestSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app the way its launcher does, under Robolectric against the stub server, and prints
 * what the main menu shows: mvn -q test -Dtest=StartApp. With -Dstub.start=false it starts no
 * server and uses whatever listens on the proxy port (a server started by hand, or none).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Any value other than exactly "false", including no property at all, starts the server.
		if (!"false".equals(System.getProperty("stub.start"))) {
			TestSupport.startServer();
		}
		Mumbai77Activity menu = TestSupport.openMainMenu();
		StringBuilder out = new StringBuilder("Main menu of " + menu.getString(R.string.app_name) + ":\n");
		print((ViewGroup) menu.findViewById(R.id.lldata), out);
		if (ShadowToast.getTextOfLatestToast() != null) {
			out.append("Toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		}
		System.out.println(out);
	}

	private static void print(ViewGroup group, StringBuilder out) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			// Groups are walked depth first, in child order, and views that are neither groups nor
			// TextViews are skipped. Button extends TextView, so the instanceof test is what marks
			// the buttons.
			if (child instanceof ViewGroup) {
				print((ViewGroup) child, out);
			} else if (child instanceof TextView) {
				String kind = child instanceof Button ? "[button] " : "";
				out.append("  ").append(kind).append(((TextView) child).getText()).append('\n');
			}
		}
	}
}
