/*
 * Shared helpers for the Robolectric tests. startServer gives each test a running StubServer and a
 * first-start app state, openMainMenu walks from the splash to the main menu, and settle or
 * nextStarted wait out the main looper and the AsyncTask pool before assertions. Call startServer
 * before openMainMenu, since the menu's startup reads from the server.
 */
package org.obmeno;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import java.util.concurrent.ThreadPoolExecutor;

import org.obmeno.core.CONSTANTS;
import org.obmeno.core.Mumbai77Activity;
import org.obmeno.core.ModuleStatus;
import org.obmeno.core.SplashActivity;
import org.obmeno.core.web.Line;
import org.obmeno.stub.StubServer;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Starts the stub server, drives the app from its launcher and waits for its tasks. */
public final class TestSupport {

	private TestSupport() {
	}

	/** The stub server on the port the proxy setting names, and the app's static state fresh. */
	public static void startServer() throws Exception {
		// The port is the http.proxyPort system property when it is set, else
		// StubServer.DEFAULT_PORT.
		StubServer.ensureStarted(Integer.getInteger("http.proxyPort", StubServer.DEFAULT_PORT));
		// Static fields survive between tests in the same JVM, so they are reset here to look like
		// a first launch.
		CONSTANTS.FIRST_START = true;
		CONSTANTS.moduleStatus = new ModuleStatus();
		CONSTANTS.announceLine = new Line();
	}

	/** Runs the main looper and waits for AsyncTasks until nothing is left to do. */
	public static void settle() throws InterruptedException {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long end = System.currentTimeMillis() + 30000;
		int quiet = 0;
		// Stops after three quiet passes in a row (about 60 ms with no active or queued task) or
		// after 30 s. Work started by a callback resets the count to zero.
		while (quiet < 3 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (pool.getActiveCount() == 0 && pool.getQueue().isEmpty()) {
				quiet++;
			} else {
				quiet = 0;
			}
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the activity to start another one (from any thread) and returns its intent. */
	public static Intent nextStarted(Activity activity) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		Intent next;
		// Returns null if nothing is started within 10 s. Each wait also runs settle, so
		// background work gets the chance to trigger the start.
		while ((next = shadowOf(activity).getNextStartedActivity()) == null
				&& System.currentTimeMillis() < end) {
			settle();
		}
		return next;
	}

	/** The launcher's splash, touched, and the main menu it opens, with its init task done. */
	public static Mumbai77Activity openMainMenu() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		long now = SystemClock.uptimeMillis();
		// A single ACTION_DOWN at (1, 1) is the touch the splash answers by starting the menu.
		splash.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		Intent next = nextStarted(splash);
		Mumbai77Activity menu = Robolectric.buildActivity(Mumbai77Activity.class, next).setup().get();
		settle();
		return menu;
	}

	/** Background tasks held until the test runs them. */
	public static PausedExecutorService holdTasks() {
		PausedExecutorService tasks = new PausedExecutorService();
		// Tasks queue in the returned service until the test runs them, for example through
		// runAll.
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		return tasks;
	}

	/** The text of the activity's TextView with that id. */
	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
