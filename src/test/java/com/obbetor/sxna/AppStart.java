/*
 * Starts the main screen against the stub server the runner started, waits until the carousel's
 * first page has a title, then prints the server address, the action bar title, every carousel
 * title met over five page steps, and the label of each tile. It relies on AppTest's start,
 * waitFor and text helpers.
 */
package com.obbetor.sxna;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.obbetor.sxna.activity.MainActivity;

import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.Test;

/**
 * The app's start here (README): Robolectric is its host. Run by name only:
 * mvn -q test -Dtest=AppStart. Prints what the main screen shows, filled from the stub server.
 */
public class AppStart extends AppTest {

	@Test
	public void start() {
		System.out.println("server: http://127.0.0.1:" + server.port());
		final MainActivity a = start(MainActivity.class, new Intent());
		final ViewPager pager = (ViewPager) a.findViewById(R.id.news_pager);
		// The titles come from a network answer handled on the main looper, so without this wait
		// every text read below would still be empty.
		waitFor(() -> !text(pager.getChildAt(0), R.id.title).isEmpty());
		System.out.println("action bar: " + text(a.getSupportActionBar().getCustomView(), R.id.title_text));
		// The pager keeps the current page and its neighbours laid out, so the same title turns up
		// on several steps; the linked set drops repeats and keeps first-seen order.
		Set<String> titles = new LinkedHashSet<String>();
		for (int page = 0; page < 5; page++) {
			for (int i = 0; i < pager.getChildCount(); i++)
				titles.add(text(pager.getChildAt(i), R.id.title));
			// Moving without animation (false) lets the next step read the following page's
			// children at once.
			pager.setCurrentItem(pager.getCurrentItem() + 1, false);
		}
		for (String t : titles)
			System.out.println("carousel: " + t);
		GridView tiles = (GridView) a.findViewById(R.id.main_item);
		for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
			// Each tile is built from the adapter with a null convertView, so tiles outside the
			// laid-out area are printed too.
			View tile = tiles.getAdapter().getView(i, null, tiles);
			System.out.println("tile: " + ((TextView) tile.findViewById(R.id.main_item_text)).getText());
		}
	}
}
