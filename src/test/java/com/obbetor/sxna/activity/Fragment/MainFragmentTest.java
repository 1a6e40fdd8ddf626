/*
 * Tests the main screen: the focus carousel and its timer, the tiles, and taps while offline. A
 * carousel page's slot is its pager position modulo 5, matched against the server's focus records,
 * so expected titles and IDs are computed from server.records("focus").
 */
package com.obbetor.sxna.activity.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.obbetor.sxna.AppRunner;
import com.obbetor.sxna.AppTest;
import com.obbetor.sxna.R;
import com.obbetor.sxna.activity.BookSouthActivity;
import com.obbetor.sxna.activity.EduInfoActivity;
import com.obbetor.sxna.activity.EduMapListActivity;
import com.obbetor.sxna.activity.GovGuideActivity;
import com.obbetor.sxna.activity.GovPublicActivity;
import com.obbetor.sxna.activity.MainActivity;
import com.obbetor.sxna.activity.NewsWebDetailActivity;
import com.obbetor.sxna.activity.OpinionActivity;
import com.obbetor.sxna.activity.SouthGov;
import com.obbetor.sxna.activity.ZhaoKaoInfoActivity;
import com.obbetor.sxna.view.CustomIndicator;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainFragmentTest extends AppTest {
	private static final String NET = "网络不可用,请检查网络设置";

	private String focus(int slot, String key) {
		// slot % 5 maps any pager position to a record index; for c = 50000, slots c+4, c, c+1
		// give records 4, 0 and 1.
		return server.records("focus").get(slot % 5).get(key);
	}

	@Test
	public void carouselShowsFocusAdvancesAndOpens() {
		MainActivity a = start(MainActivity.class, new Intent());
		ViewPager p = (ViewPager) a.findViewById(R.id.news_pager);
		waitFor(() -> !text(p.getChildAt(0), R.id.title).isEmpty());
		int c = p.getCurrentItem();
		Set<String> seen = new HashSet<String>();
		for (int i = 0; i < p.getChildCount(); i++)
			seen.add(text(p.getChildAt(i), R.id.title));
		// The three laid-out children are the current page and its two neighbours; c+4 stands for
		// c-1 modulo 5.
		assertEquals(Set.of(focus(c + 4, "Title"), focus(c, "Title"), focus(c + 1, "Title")), seen);
		ImageView img = (ImageView) p.getChildAt(0).findViewById(R.id.news_img);
		// Waits until the downloaded picture replaces the placeholder image.
		waitFor(() -> shadowOf(img.getDrawable()).getCreatedFromResId() != R.drawable.news_img);
		// Only the carousel timer moves the pager here, so passing 50000 shows the timer stepping
		// it.
		waitFor(() -> p.getCurrentItem() > 50000);
		int slot = p.getCurrentItem() % 5;
		// The indicator tracks the same slot as the pager.
		assertEquals(slot, ((CustomIndicator) a.findViewById(R.id.indicator)).getCurrentPosition());
		p.getChildAt(0).performClick();
		Intent i = next(a);
		assertEquals(NewsWebDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("http://127.0.0.1:" + server.port() + "/FunctionInfo/Show/" + focus(slot, "ID"),
				i.getStringExtra("url"));
	}

	@Test
	public void carouselWithThreeEntriesAndViewMadeAgain() throws Exception {
		Path d = Files.createTempFile("data", ".txt");
		// Dropping focus records 104 and 105 leaves three entries, so slots 3 and 4 have no
		// record.
		Files.write(d, Files.readAllLines(Paths.get(AppRunner.DATA)).stream()
				.filter(l -> !l.matches("focus\\|ID=10[45]\\|.*")).collect(Collectors.toList()));
		server.load(d.toString());
		MainActivity a = start(MainActivity.class, new Intent());
		FragmentManager m = a.getSupportFragmentManager();
		Fragment f = m.findFragmentById(R.id.content);
		// Detach and attach rebuild the fragment's view, so the carousel must fill its new pager.
		m.beginTransaction().detach(f).commitNow();
		m.beginTransaction().attach(f).commitNow();
		ViewPager p = (ViewPager) a.findViewById(R.id.news_pager);
		waitFor(() -> !text(p.getChildAt(0), R.id.title).isEmpty());
		// Step to slot 3, the first slot without a record; tapping it asks to wait and starts
		// nothing.
		while (p.getCurrentItem() % 5 != 3)
			p.setCurrentItem(p.getCurrentItem() + 1, false);
		p.getChildAt(0).performClick();
		assertEquals("努力获取数据中,请稍候...", toast());
		assertNull(next(a));
	}

	@Test
	public void carouselTimerEndsWithTheScreen() {
		Robolectric.buildActivity(MainActivity.class, new Intent()).setup().pause().stop().destroy();
		// After destroy no Timer- thread may remain, so the carousel timer must be cancelled with
		// the screen.
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("Timer-")));
	}

	@Test
	public void tilesOpenTheirScreens() throws Exception {
		MainActivity a = start(MainActivity.class, new Intent());
		GridView g = (GridView) a.findViewById(R.id.main_item);
		Class<?>[] c = { SouthGov.class, GovPublicActivity.class, EduInfoActivity.class, GovGuideActivity.class,
				ZhaoKaoInfoActivity.class, EduMapListActivity.class, BookSouthActivity.class, OpinionActivity.class };
		for (int i = 0; i < c.length; i++) {
			g.performItemClick(null, i, i);
			ComponentName n = next(a).getComponent();
			assertEquals(c[i].getName(), n.getClassName());
			// Each tile's text must equal the label of the activity it opens, read from the
			// package manager.
			assertEquals(a.getPackageManager().getActivityInfo(n, 0).loadLabel(a.getPackageManager()),
					text(g.getAdapter().getView(i, null, g), R.id.main_item_text));
		}
		// Tile 8 has no screen: it toasts and starts nothing.
		g.performItemClick(null, 8, 8);
		assertEquals("更多应用,敬请期待", toast());
		assertNull(next(a));
	}

	@Test
	public void offlineTapsToast() {
		MainActivity a = start(MainActivity.class, new Intent());
		ViewPager p = (ViewPager) a.findViewById(R.id.news_pager);
		waitFor(() -> !text(p.getChildAt(0), R.id.title).isEmpty());
		// No active network makes both carousel and tile taps show the network toast and start
		// nothing.
		shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		p.getChildAt(0).performClick();
		assertEquals(NET, toast());
		GridView g = (GridView) a.findViewById(R.id.main_item);
		g.performItemClick(null, 0, 0);
		assertEquals(NET, toast());
		assertNull(next(a));
		// started offline: no data is fetched, so a carousel tap only asks to wait
		a = start(MainActivity.class, new Intent());
		View page = ((ViewPager) a.findViewById(R.id.news_pager)).getChildAt(0);
		page.performClick();
		assertEquals("努力获取数据中,请稍候...", toast());
		assertEquals("", text(page, R.id.title));
	}
}
