/*
 * Robolectric test harness. launch and start resolve an intent the way the system would, build the
 * activity through its lifecycle and keep its controller; follow and awaitNext start the
 * activities the app itself asked for; waitFor advances the main looper's clock until a condition
 * holds; drain waits until AsyncTask's pool stays idle. workflowLogin chains these: it fills the
 * shell's context parameters, starts the home screen and waits for it to finish. texts and
 * screenshot read what a screen shows.
 */
package com.dornemex.ecp.android.workflow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import com.dornemex.emp.shell.module.ShellContextParamsModule;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The host side of a run under Robolectric: starts activities as the system would (implicit
 * intents resolved through the manifest), moves the main looper and its clock on, and reads
 * what a screen shows.
 */
public class AppHost {
	/**
	 * Holds a controller for every activity started here; entries are only ever added.
	 */
	private static final List<ActivityController<? extends Activity>> running = new ArrayList<>();

	/** The manifest's launcher activity, started as the launcher would. */
	public static Activity launch() {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		// setPackage limits resolution to this app, so a launcher activity of another package
		// cannot be chosen.
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
		return start(intent);
	}

	/** Starts the activity the intent names or resolves to. */
	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) {
		ComponentName c = intent.getComponent();
		if (c == null) {
			// An intent with no component is resolved against the manifest; no match is reported
			// as IllegalStateException naming the intent.
			ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
			if (ri == null) {
				throw new IllegalStateException("no activity for " + intent);
			}
			c = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
		}
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(c.getClassName());
			// The intent is copied with the resolved component, so the activity sees an explicit
			// intent and the caller's intent stays unchanged; setup takes the activity through
			// create, start, postCreate, resume and visible.
			ActivityController<? extends Activity> ctl = Robolectric.buildActivity(cls, new Intent(intent).setComponent(c)).setup();
			running.add(ctl);
			return ctl.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The shell's signed-in user of customer 10001 handed to AppHomeActivity, which logs in to the
	 * workflow server (Config and EcpHttpRESTHelper then hold its URL and token) and opens the list.
	 */
	public static void workflowLogin(String user) {
		ShellContextParamsModule sc = ShellContextParamsModule.getInstance();
		sc.setServerUrl("http://127.0.0.1:6899/easoa/mobile");
		sc.setCurCustName("华东示例科技有限公司");
		sc.setCurCust3gNo("10001");
		sc.setCurUserName(user);
		sc.setCurPassword("123456");
		// The home screen finishing is taken as a successful login; without it within 10 seconds
		// the test fails.
		Activity home = start(new Intent(RuntimeEnvironment.getApplication(), AppHomeActivity.class));
		if (!waitFor(home::isFinishing, 10000)) {
			throw new AssertionError("workflow login failed for " + user);
		}
		// Drops the activities the login path asked to start, so a later follow or awaitNext sees
		// only what the test itself triggers.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	/** Starts the next activity the app asked for, or returns null when it asked for none. */
	public static Activity follow() {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return next == null ? null : start(next);
	}

	/** Runs the main looper, 100 ms of its clock a step, until the condition holds (false after timeoutMs of wall time). */
	public static boolean waitFor(BooleanSupplier cond, long timeoutMs) {
		// The timeout counts wall time, not looper time: each pass sleeps 20 ms, so 10000 ms
		// allows at most about 500 passes, which can move the looper clock by up to about 50
		// seconds.
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			// Advancing the clock runs every message due within those 100 ms, including delayed
			// posts and replies already handed back from background threads.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (cond.getAsBoolean()) {
				return true;
			}
			try {
				// The real sleep gives background threads time to work between looper steps.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the wait as a failure.
				return false;
			}
		}
		return false;
	}

	/**
	 * Lets the app's background requests (AsyncTask's pool) finish and their results run, until the
	 * pool stays idle: a reply that outlives its test would land in the next one.
	 */
	public static void drain() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		int[] quiet = { 0 };
		// quiet counts consecutive passes with no active thread and an empty queue, and any busy
		// pass resets it to 0, so the pool must stay idle for three passes in a row before drain
		// returns; it gives up without failing after 10 seconds. The one-element array is needed
		// because a lambda cannot assign a captured local.
		waitFor(() -> (quiet[0] = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet[0] + 1 : 0) >= 3, 10000);
	}

	/** Waits for the app to start an activity and starts it. */
	public static Activity awaitNext(long timeoutMs) {
		Activity[] found = new Activity[1];
		// The array carries the started activity out of the lambda; null comes back when nothing
		// was started within timeoutMs.
		waitFor(() -> (found[0] = follow()) != null, timeoutMs);
		return found[0];
	}

	/** The text of every visible TextView of the screen, in layout order. */
	public static List<String> texts(Activity a) {
		List<String> out = new ArrayList<>();
		collect(a.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// A view that is not VISIBLE is skipped with its whole subtree.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			// Empty texts are left out, so a blank label adds no entry.
			if (t != null && t.length() > 0) {
				out.add(t.toString());
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			// Children are visited depth first in index order, which gives layout order.
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}

	/** Draws the screen into a PNG (needs native graphics). */
	public static void screenshot(Activity a, File png) throws Exception {
		View root = a.getWindow().getDecorView();
		// A view not yet laid out has size 0, so a 480 by 800 bitmap is used instead.
		int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bmp));
		// Creates the missing directories first; PNG is lossless, so the quality value 100 has no
		// effect.
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
