package com.obbetor.sxna;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import apiserver.ApiServer;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.obbetor.sxna.activity.MyApplication;

import java.lang.reflect.Field;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Base of the app's tests: the stub server's data is reset before each test. */
@RunWith(AppRunner.class)
public abstract class AppTest {
	protected final ApiServer server = AppRunner.server;
	private static boolean down;

	/** Stops the stub server: the app's requests then fail as with no connection. */
	public static void down() {
		down = true;
		AppRunner.server.stop();
	}

	/** Starts the stub server again on its port, serving the shipped data with these lines added. */
	public static void up(String... lines) throws Exception {
		down = false;
		AppRunner.server = ApiServer.start(Integer.parseInt(System.getProperty("sxna.server").replaceAll(".*:", "")),
				AppRunner.DATA);
		serve(lines);
	}

	@After
	public void upAgain() throws Exception {
		if (down)
			up();
	}

	@Before
	public void resetServer() throws Exception {
		server.load(AppRunner.DATA);
		MyApplication.upgrade = false;
		MyApplication.selectUpgrade = false;
	}

	/**
	 * MainFragment's carousel task loops for good on its Timer thread; one left by a test would
	 * move its old pager by many pages at once in a later test.
	 */
	@After
	@SuppressWarnings("removal")
	public void stopCarouselTimers() {
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getName().startsWith("Timer-"))
				t.stop();
	}

	/** Serves the shipped data with these record lines added. */
	protected static void serve(String... lines) throws Exception {
		List<String> all = new ArrayList<String>(Files.readAllLines(Paths.get(AppRunner.DATA), StandardCharsets.UTF_8));
		all.addAll(Arrays.asList(lines));
		Path f = Files.createTempFile("data", ".txt");
		Files.write(f, all, StandardCharsets.UTF_8);
		AppRunner.server.load(f.toString());
	}

	/** Runs the main looper, where the app's network answers arrive, until cond holds. */
	public static void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean())
				return;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out");
	}

	/** Runs the main looper for a second, for an answer that changes nothing to wait for. */
	public static void settle() {
		long end = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/** What a pull gesture calls: the listener that the pull-to-refresh view holds. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void pull(View view, boolean up) throws Exception {
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2 l = (PullToRefreshBase.OnRefreshListener2) f.get(view);
		if (up)
			l.onPullUpToRefresh((PullToRefreshBase) view);
		else
			l.onPullDownToRefresh((PullToRefreshBase) view);
	}

	public static <T extends Activity> T start(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}
}
