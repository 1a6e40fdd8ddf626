/*
 * Checks MainActivity's start screen, its sliding left menu of four pages, the back key, and the
 * upgrade flow driven by MyApplication's static upgrade and serverVisionName fields. newVersion()
 * serves a newer version record and runs checkUpgrade(), and each test starts MainActivity only
 * after that. pick() opens the menu from the action bar, taps a row and returns the fragment then
 * in R.id.content. restoreVersion() reloads AppRunner.DATA after every test.
 */
package com.obbetor.sxna.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obbetor.sxna.AppRunner;
import com.obbetor.sxna.AppTest;
import com.obbetor.sxna.R;
import com.obbetor.sxna.activity.Fragment.AboutFragment;
import com.obbetor.sxna.activity.Fragment.MainFragment;
import com.obbetor.sxna.activity.Fragment.ServicePFragment;
import com.obbetor.sxna.activity.Fragment.UpgradeFragment;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainActivityTest extends AppTest {

	@After
	public void restoreVersion() throws Exception {
		// the next test's Application.onCreate asks "Version" before its @Before resets the data
		server.load(AppRunner.DATA);
	}

	/**
	 * MyApplication.upgrade is static, so this wait ends as soon as checkUpgrade has handled the
	 * served 2.0 record.
	 */
	private void newVersion() throws Exception {
		serve("version|ID=2|path=/apk/sxna2.apk|versionsName=2.0");
		((MyApplication) RuntimeEnvironment.getApplication()).checkUpgrade();
		waitFor(() -> MyApplication.upgrade);
	}

	private static String title(MainActivity a) {
		return text(a.getSupportActionBar().getCustomView(), R.id.title_text);
	}

	private static ListView menu(MainActivity a) {
		// The root view of the left_menu fragment is the ListView itself.
		return (ListView) a.getSupportFragmentManager().findFragmentById(R.id.left_menu).getView();
	}

	/** Opens the menu with the action bar button and taps the row. */
	private static Fragment pick(MainActivity a, int row) {
		a.getSupportActionBar().getCustomView().findViewById(R.id.return_button).performClick();
		assertTrue(a.getSlidingMenu().isMenuShowing());
		// Position and id are both set to the row. Idling the main looper lets the page switch and
		// the menu close finish before the checks.
		menu(a).performItemClick(null, row, row);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(a.getSlidingMenu().isMenuShowing());
		return a.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	private static void back(MainActivity a) {
		// Only an ACTION_DOWN event is sent, and these tests rely on it alone both to close the
		// menu and to raise the exit toast.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void startShowsMainScreen() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		MainActivity a = start(MainActivity.class, new Intent());
		assertEquals("南安教育", title(a));
		Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.content);
		assertTrue(f instanceof MainFragment);
	}

	@Test
	public void newerVersionShowsNoticeThenDownload() throws Exception {
		newVersion();
		start(MainActivity.class, new Intent());
		// The notice dialog is read right after start, so the upgrade flag must already be set.
		// Confirming it brings up the download dialog, which must then close by itself.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本 2.0，是否现在更新？", shadowOf(d).getMessage());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog down = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("正在下载新版本", shadowOf(down).getTitle());
		waitFor(() -> !down.isShowing());
	}

	@Test
	public void sameVersionNoNoticeAndUpdatePageSaysLatest() {
		// serverVisionName is cleared first so that the wait ends on the value from this check
		// rather than one left by another test. The served version matches the local one, so
		// upgrade stays false.
		MyApplication.serverVisionName = null;
		((MyApplication) RuntimeEnvironment.getApplication()).checkUpgrade();
		waitFor(() -> MyApplication.serverVisionName != null);
		assertFalse(MyApplication.upgrade);
		MainActivity a = start(MainActivity.class, new Intent());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		View v = pick(a, 3).getView();
		assertEquals("已经是最新版本", text(v, R.id.server_vision));
		v.findViewById(R.id.test_upgrade).performClick();
		assertEquals("已经是最新版本!", toast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void leftMenuSwitchesPagesAndTitle() {
		MainActivity a = start(MainActivity.class, new Intent());
		assertFalse(a.getSlidingMenu().isMenuShowing());
		ListView l = menu(a);
		// The four rows are picked as 0 main, 1 about, 2 service and 3 update throughout these
		// tests.
		assertEquals(4, l.getCount());
		assertTrue(pick(a, 3) instanceof UpgradeFragment);
		// The title shown for a picked page is the text of its menu row.
		assertEquals(text(l.getAdapter().getView(3, null, l), R.id.left_menu_title), title(a));
		assertTrue(pick(a, 0) instanceof MainFragment);
		assertEquals("南安教育", title(a));
	}

	@Test
	public void menuPickOfShownPageAndBackKey() {
		MainActivity a = start(MainActivity.class, new Intent());
		Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.content);
		// Picking the page already shown keeps the same fragment instance.
		assertSame(f, pick(a, 0));
		a.toggle();
		// With the menu open, the first back press only closes it and shows no toast. The second
		// press shows the exit prompt and does not finish the activity.
		back(a);
		assertFalse(a.getSlidingMenu().isMenuShowing());
		assertNull(toast());
		back(a);
		assertEquals("再按一次退出程序", toast());
		assertFalse(a.isFinishing());
	}

	@Test
	public void aboutPage() {
		MainActivity a = start(MainActivity.class, new Intent());
		View v = pick(a, 1).getView();
		assertEquals("关于我们", title(a));
		assertEquals("版本: V1.0", text(v, R.id.about_version));
	}

	@Test
	public void servicePage() {
		MainActivity a = start(MainActivity.class, new Intent());
		Fragment f = pick(a, 2);
		assertTrue(f instanceof ServicePFragment);
		assertEquals("服务平台", title(a));
		// The first child of the service page is a TextView that holds the whole text.
		String s = ((TextView) ((ViewGroup) f.getView()).getChildAt(0)).getText().toString();
		assertTrue(s.startsWith("服务平台\n\n·信息查询"));
	}

	@Test
	public void updatePageShowsVersionsAndDownloads() throws Exception {
		newVersion();
		MainActivity a = start(MainActivity.class, new Intent());
		View v = pick(a, 3).getView();
		assertEquals("当前版本: V1.0", text(v, R.id.local_version));
		assertEquals("2.0", text(v, R.id.server_vision));
		v.findViewById(R.id.test_upgrade).performClick();
		assertEquals("正在下载新版本", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// A one-element array lets the lambda keep the intent it waited for.
		Intent[] i = new Intent[1];
		waitFor(() -> (i[0] = next(a)) != null);
		assertEquals(Intent.ACTION_VIEW, i[0].getAction());
		assertEquals("application/vnd.android.package-archive", i[0].getType());
		// The data URI of the VIEW intent points at sxna.apk in MyApplication.AppFile, and that
		// file must hold exactly the body served for the download.
		File apk = new File(i[0].getData().getPath());
		assertEquals(new File(MyApplication.AppFile, "sxna.apk"), apk);
		assertEquals("SXNA APK stand-in, version 2.0\n", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
	}
}
