/*
 * Walks the app from its launcher activity through each screen it opens by itself, printing each
 * screen's visible texts and saving a numbered screenshot. The loop ends when no new activity is
 * started within 8 seconds of the last one. NATIVE graphics mode lets screenshot draw real pixels.
 */
package com.dornemex.ecp.android.workflow;

import android.app.Activity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.StandIn;

/**
 * The start (README): the stand-in servers, then the app from its manifest in its host. The app
 * moves on by itself (splash, then the login screen, or home and the to-do list where a login is
 * saved); each screen's visible text is printed and a screenshot saved under target/screens/.
 * Run with: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		StandIn.start();
		Activity screen = AppHost.launch();
		int n = 0;
		while (screen != null) {
			show(++n, screen);
			screen = AppHost.awaitNext(8000);
		}
	}

	private static void show(int n, Activity a) throws Exception {
		// A condition that never holds makes waitFor simply run the looper for one second of wall
		// time, so the screen's own loading can finish before it is read.
		AppHost.waitFor(() -> false, 1000);
		String name = a.getClass().getSimpleName();
		System.out.println("== screen " + n + ": " + name + " ==");
		for (String t : AppHost.texts(a)) {
			System.out.println("  " + t);
		}
		// The file name joins the screen number and class name, e.g. a third screen of class X
		// gives 3-X.png.
		File png = new File("target/screens/" + n + "-" + name + ".png");
		AppHost.screenshot(a, png);
		System.out.println("  (screenshot " + png + ")");
	}
}
