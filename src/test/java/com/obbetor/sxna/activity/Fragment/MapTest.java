/*
 * Drives the school map tab and the school list tab of EduMapListActivity under Robolectric,
 * checking marker taps, searches and row taps against the school records the shared test server
 * holds. Each test reaches a tab's root view through tab(), which starts the activity on first use
 * when no test has set it. search() types into the tab's school field and clicks its search
 * button. assertOpens() then reads the next started intent and checks that it targets the web
 * detail activity with the school page URL.
 */
package com.obbetor.sxna.activity.Fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.obbetor.sxna.AppTest;
import com.obbetor.sxna.R;
import com.obbetor.sxna.activity.EduMapListActivity;
import com.obbetor.sxna.activity.NewsWebDetailActivity;
import com.obbetor.sxna.config.NetConfig;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MapTest extends AppTest {
	private EduMapListActivity a;

	@Test
	public void markerTapShowsNameAndWindowTapOpensSchoolPage() {
		MapView m = (MapView) tab(EduMapFragment.class).findViewById(R.id.bmapView);
		// Tapping marker 0 adds a fifth child at index 4, the window that holds the school name.
		// Clicking that window opens the school page and removes it again, which the final count
		// of 4 checks.
		waitFor(() -> m.getChildCount() == 4);
		m.getChildAt(0).performClick();
		View w = m.getChildAt(4);
		assertEquals("南岸区第一中学", text(w, R.id.textcache));
		w.performClick();
		assertOpens("/School/Show/1");
		assertEquals(4, m.getChildCount());
	}

	@Test
	public void mapSearchRedrawsAndRecentres() {
		View v = tab(EduMapFragment.class);
		MapView m = (MapView) v.findViewById(R.id.bmapView);
		waitFor(() -> m.getChildCount() == 4);
		// A query of only spaces is answered by a toast right after the click, so there is no wait
		// before reading it.
		search(v, "  ");
		assertEquals("请输入正确的学校名称", toast());
		search(v, "实验");
		waitFor(() -> m.getChildCount() == 1);
		// Record index 2 of the served schools is the one this query matches. The map must be
		// centred on that record's coordinates to within 1e-9.
		Map<String, String> r = server.records("school").get(2);
		assertEquals("南岸区实验小学", r.get("Name"));
		MapStatus s = m.getMap().getMapStatus();
		assertEquals(Double.parseDouble(r.get("Latitude")), s.target.latitude, 1e-9);
		assertEquals(Double.parseDouble(r.get("Longitude")), s.target.longitude, 1e-9);
		// The toast count is taken first because the no-match reply arrives later. Waiting for the
		// count to grow makes sure toast() reads the new message, and after that reply every
		// marker must be gone.
		int n = ShadowToast.shownToastCount();
		search(v, "不存在的学校");
		waitFor(() -> ShadowToast.shownToastCount() > n);
		assertEquals("暂无数据", toast());
		assertEquals(0, m.getChildCount());
		// Searching again after an empty result must bring the matching marker back.
		search(v, "实验");
		waitFor(() -> m.getChildCount() == 1);
	}

	@Test
	public void schoolListShowsRowsSearchesAndRowTapOpensPage() {
		View v = tab(EduMapListFragment.class);
		ListView l = (ListView) v.findViewById(R.id.map_list);
		// All four served schools must be listed before any search narrows them. Row 0 is checked
		// by building its view directly from the adapter.
		waitFor(() -> l.getAdapter().getCount() == 4);
		View row = l.getAdapter().getView(0, null, l);
		assertEquals("南岸区第一中学", text(row, R.id.map_name));
		assertEquals("南岸区滨江路12号", text(row, R.id.map_address));
		search(v, "不存在的学校");
		waitFor(() -> l.getAdapter().getCount() == 0);
		search(v, "二中");
		waitFor(() -> l.getAdapter().getCount() == 1);
		// After the narrowing search, position 0 is the only match, and tapping it opens school
		// 2's page.
		l.performItemClick(null, 0, 0);
		assertOpens("/School/Show/2");
	}

	@Test
	public void failedSearchAfterLeavingIsDropped() {
		// The activity is built by hand and stored in a, so tab() reuses it and the controller can
		// destroy it. Both searches are issued after down(), then the screen is destroyed and
		// settle() lets the late replies run with no screen left.
		ActivityController<EduMapListActivity> c = Robolectric.buildActivity(EduMapListActivity.class, new Intent())
				.setup();
		a = c.get();
		View map = tab(EduMapFragment.class), list = tab(EduMapListFragment.class);
		down();
		search(map, "实验");
		search(list, "二中");
		c.pause().stop().destroy();
		settle();
	}

	/**
	 * Waits until the fragment manager holds more than one fragment, so both tabs exist. Returns
	 * the view of the first fragment that is an instance of c, or null if none is.
	 */
	private View tab(Class<? extends Fragment> c) {
		if (a == null)
			a = start(EduMapListActivity.class, new Intent());
		waitFor(() -> a.getSupportFragmentManager().getFragments() != null
				&& a.getSupportFragmentManager().getFragments().size() > 1);
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (c.isInstance(f))
				return f.getView();
		return null;
	}

	private static void search(View v, String name) {
		((EditText) v.findViewById(R.id.school)).setText(name);
		v.findViewById(R.id.search).performClick();
	}

	/**
	 * The URL extra must equal NetConfig.API_IP_ADDRESS followed by the given path.
	 */
	private void assertOpens(String path) {
		Intent i = next(a);
		assertEquals(NewsWebDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(NetConfig.API_IP_ADDRESS + path, i.getStringExtra("url"));
	}
}
