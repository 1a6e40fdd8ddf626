/*
 * Tests the four tabs of the book screen (shelves grid, book list, articles, exchange posts), all
 * reached by switching the ViewPager of one activity per test. tab starts the activity on first
 * use, moves the pager and returns the fragment's view; list, rows and row unwrap the
 * pull-to-refresh view and any header adapter to count data rows. pages is the shared paging
 * scenario, also used by BookDetailsTest, driving pulls with the server stopped and restarted.
 */
package com.obbetor.sxna.activity.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.obbetor.sxna.AppTest;
import com.obbetor.sxna.R;
import com.obbetor.sxna.activity.BookComDetails;
import com.obbetor.sxna.activity.BookSendDetail;
import com.obbetor.sxna.activity.BookSouthActivity;
import com.obbetor.sxna.activity.MainActivity;
import com.obbetor.sxna.activity.NewsWebDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BookSouthTest extends AppTest {
	/**
	 * JUnit makes a new instance per test, so this is null at each test's start until set by the
	 * main-screen path or by tab.
	 */
	private BookSouthActivity a;

	@Test
	public void shelvesShowBooksAndOpenDetail() {
		MainActivity main = start(MainActivity.class, new Intent());
		((GridView) main.findViewById(R.id.main_item)).performItemClick(null, 6, 6);
		Intent in = next(main);
		assertEquals(BookSouthActivity.class.getName(), in.getComponent().getClassName());
		a = start(BookSouthActivity.class, in);
		View v = tab(0, BookSendFragment.class);
		GridView grid = (GridView) list(v, R.id.list_shelves);
		waitFor(() -> rows(grid) == 6);
		assertEquals(View.VISIBLE, v.findViewById(R.id.list_shelves).getVisibility());
		// A GridView has no header, so position 1 is the second book, ID 2.
		grid.performItemClick(null, 1, 1);
		in = next(a);
		assertEquals(BookSendDetail.class.getName(), in.getComponent().getClassName());
		assertEquals("2", in.getStringExtra("ID"));
	}

	@Test
	public void bookListShowsTitlesAndOpensPage() {
		ListView lv = list(tab(1, BookSendFragment2.class), R.id.mListView);
		waitFor(() -> rows(lv) == 6);
		assertEquals("平凡的世界", text(row(lv, 0), R.id.book_title));
		assertEquals("路遥", text(row(lv, 0), R.id.book_author));
		lv.performItemClick(null, 2, 2);
		assertWeb("/BookInfo/showSchool/2");
	}

	@Test
	public void articlesShowAndOpenPage() {
		ListView lv = list(tab(2, ArticleShareFragment.class), R.id.pull_refresh_list);
		waitFor(() -> rows(lv) == 4);
		assertEquals("《背影》教学设计", text(row(lv, 0), R.id.article_name));
		assertEquals("王老师", text(row(lv, 0), R.id.article_author));
		lv.performItemClick(null, 1, 1);
		assertWeb("/BookInfo/show/7");
	}

	@Test
	public void exchangeListsPostsTogglesFormAndOpensComments() {
		View v = tab(3, BookCommunicationFragment.class);
		ListView lv = list(v, R.id.pull_refresh_list);
		waitFor(() -> rows(lv) == 3);
		assertEquals("《平凡的世界》读后感交流", text(row(lv, 0), R.id.book_com_name));
		assertEquals("评论 3", text(row(lv, 0), R.id.book_com_count));
		View send = v.findViewById(R.id.send), invite = v.findViewById(R.id.send_invitation);
		invite.performClick();
		// The form's visibility is waited for on the looper; the invite button hides while the
		// form shows, and cancel undoes both.
		waitFor(() -> send.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, invite.getVisibility());
		v.findViewById(R.id.cancle).performClick();
		waitFor(() -> send.getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, invite.getVisibility());
		lv.performItemClick(null, 2, 2);
		Intent in = next(a);
		assertEquals(BookComDetails.class.getName(), in.getComponent().getClassName());
		assertEquals("2", in.getStringExtra("id"));
	}

	@Test
	public void shelvesArticlesAndExchangePageUpAndDown() throws Exception {
		// Books 11 to 20 go to the shelves and book list, articles 21 to 30 to the article tab,
		// posts 4 to 11 to the exchange tab.
		List<String> l = books(20);
		for (int i = 21; i <= 30; i++)
			l.add("book|ID=" + i + "|TypeId=2|Title=文" + i + "|Author=甲|Content=乙|Path=/upload/book/7.png");
		for (int i = 4; i <= 11; i++)
			l.add("post|ID=" + i + "|Title=帖" + i + "|Content=丙");
		String[] d = l.toArray(new String[0]);
		serve(d);
		View v = tab(0, BookSendFragment.class);
		// 6 shipped books + 10 = 16; below, 4 shipped articles + 10 = 14, and 3 shipped posts + 8
		// = 11.
		pages(v.findViewById(R.id.list_shelves), list(v, R.id.list_shelves), 16, d);
		v = tab(2, ArticleShareFragment.class);
		pages(v.findViewById(R.id.pull_refresh_list), list(v, R.id.pull_refresh_list), 14, d);
		v = tab(3, BookCommunicationFragment.class);
		pages(v.findViewById(R.id.pull_refresh_list), list(v, R.id.pull_refresh_list), 11, d);
	}

	@Test
	public void bookListPagingStepsBackAndKeepsSameFirstPage() throws Exception {
		String[] d = books(20).toArray(new String[0]);
		serve(d);
		View v = tab(1, BookSendFragment2.class);
		View p = v.findViewById(R.id.mListView);
		ListView lv = list(v, R.id.mListView);
		// 6 shipped books + 10 served = 16, of which page 1 shows 10.
		waitFor(() -> rows(lv) == 10);
		down();
		pull(p, true);
		// This tab has its own toasts: a timeout while the server is down.
		waitFor(() -> "网络超时 !".equals(toast()));
		up(d);
		pull(p, true);
		waitFor(() -> rows(lv) == 16);
		pull(p, true);
		waitFor(() -> "没有更多数据了 !".equals(toast()));
		// Books 11 to 30 make 26 in all, so page 3 adds 6 and the list reaches 22.
		serve(books(30).toArray(new String[0]));
		pull(p, true);
		waitFor(() -> rows(lv) == 22);
		pull(p, false);
		// Pull down with page 1 unchanged keeps all 22 rows and only says the data is current.
		waitFor(() -> "已经是最新数据 !".equals(toast()));
		assertEquals(22, rows(lv));
		// a second refresh keeps the pages shown, so pull up goes on after page 3
		ShadowToast.reset();
		pull(p, false);
		waitFor(() -> "已经是最新数据 !".equals(toast()));
		pull(p, true);
		waitFor(() -> "没有更多数据了 !".equals(toast()));
		assertEquals(22, rows(lv));
		// a changed page 1 is shown alone, so pull up then appends page 2
		List<String> l = books(30);
		// Changing one served book's title makes pull down replace the list with page 1's ten
		// rows.
		l.set(0, l.get(0).replace("书11", "新书11"));
		serve(l.toArray(new String[0]));
		pull(p, false);
		waitFor(() -> rows(lv) == 10);
		pull(p, true);
		waitFor(() -> rows(lv) == 20);
	}

	@Test
	public void bookWithoutCoverOrAuthorOnShelvesAndList() throws Exception {
		serve("book|ID=40|TypeId=1|Title=无封面");
		GridView grid = list(tab(0, BookSendFragment.class), R.id.list_shelves);
		ListView lv = list(tab(1, BookSendFragment2.class), R.id.mListView);
		// The one added book makes 7 on both tabs.
		waitFor(() -> rows(grid) == 7 && rows(lv) == 7);
		// The grid and the list have different fallback covers for a book without Path.
		assertRes(R.drawable.translate_bg, grid.getAdapter().getView(6, null, grid).findViewById(R.id.img_cover));
		View r = row(lv, 6);
		assertEquals("未知", text(r, R.id.book_author));
		assertRes(R.drawable.cover_txt, r.findViewById(R.id.book_cover));
	}

	private View tab(int i, Class<? extends Fragment> c) {
		if (a == null)
			a = start(BookSouthActivity.class, new Intent());
		((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(i, false);
		// Idling lets the pager create and add the fragment before it is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (c.isInstance(f))
				return f.getView();
		// No fragment of that class was attached.
		throw new AssertionError(c);
	}

	@SuppressWarnings("unchecked")
	private static <T extends AdapterView<?>> T list(View v, int id) {
		return (T) ((PullToRefreshBase<?>) v.findViewById(id)).getRefreshableView();
	}

	private static ListAdapter adapter(AdapterView<?> v) {
		Object ad = v.getAdapter();
		// A ListView with pull-to-refresh header and footer holds a HeaderViewListAdapter; the
		// shelves grid holds its adapter directly.
		return (ListAdapter) (ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad);
	}

	private static int rows(AdapterView<?> v) {
		// The adapter can be unset before the first answer; counting 0 lets waitFor keep polling.
		return adapter(v) == null ? 0 : adapter(v).getCount();
	}

	private static View row(AdapterView<?> v, int i) {
		return adapter(v).getView(i, null, v);
	}

	private static List<String> books(int to) {
		List<String> l = new ArrayList<String>();
		for (int i = 11; i <= to; i++)
			l.add("book|ID=" + i + "|TypeId=1|Title=书" + i + "|Author=某|Path=/upload/book/1.png");
		return l;
	}

	/**
	 * With the server down, a failed pull down keeps the rows shown and a failed pull up is asked for
	 * again; then pull up appends the rest, pull up again finds no more, pull down puts page 1 back.
	 * lines: the test's own data, served again.
	 */
	public static void pages(View p, AdapterView<?> lv, int all, String... lines) throws Exception {
		// Page 1 holds 10 rows.
		waitFor(() -> rows(lv) == 10);
		down();
		pull(p, false);
		// A failed pull down changes nothing to wait for, so settle just runs the looper for a
		// second.
		settle();
		assertEquals(View.VISIBLE, p.getVisibility());
		assertEquals(10, rows(lv));
		// Cleared so the wait below cannot match an earlier toast.
		ShadowToast.reset();
		pull(p, true);
		// The failed pull up shows the same toast as a real end of data; the next pull up still
		// loads the rest, so the page was not counted as loaded.
		waitFor(() -> "没有更多数据了".equals(toast()));
		// The server comes back with the test's own lines served again.
		up(lines);
		pull(p, true);
		waitFor(() -> rows(lv) == all);
		ShadowToast.reset();
		pull(p, true);
		waitFor(() -> "没有更多数据了".equals(toast()));
		// At the end, the extra pull up leaves the count at all.
		assertEquals(all, rows(lv));
		pull(p, false);
		waitFor(() -> rows(lv) == 10);
	}

	private void assertWeb(String path) {
		Intent in = next(a);
		assertEquals(NewsWebDetailActivity.class.getName(), in.getComponent().getClassName());
		// The URL is the failure message, and it must end with the stub server's port and the
		// given path.
		assertTrue(in.getStringExtra("url"), in.getStringExtra("url").endsWith(":" + server.port() + path));
	}

	static void assertRes(int res, View img) {
		// Compares the resource the image's drawable was built from.
		assertEquals(res, shadowOf(((ImageView) img).getDrawable()).getCreatedFromResId());
	}
}
