/*
 * Covers the pull-to-refresh news lists of SouthGov, ZhaoKaoInfoActivity and DocFlowActivity:
 * listing, row taps, paging, an offline start, and error replies to BaseFragment and
 * ZhaokaoFragment hosted on their own. Tabs are found by their index in the activity's fragment
 * manager. count() and titles() read the ListView wrapped inside each PullToRefreshListView. The
 * paging tests change what the server answers, through serve() and news(), between pulls, so each
 * expected count follows from the number of lines served.
 */
package com.obbetor.sxna.activity.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obbetor.sxna.AppTest;
import com.obbetor.sxna.R;
import com.obbetor.sxna.activity.DocFlowActivity;
import com.obbetor.sxna.activity.MainActivity;
import com.obbetor.sxna.activity.NewsWebDetailActivity;
import com.obbetor.sxna.activity.SouthGov;
import com.obbetor.sxna.activity.ZhaoKaoInfoActivity;
import com.obbetor.sxna.config.NetConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class NewsListTest extends AppTest {

	@Test
	public void southGovTabsListNewsAndRowTapOpensPage() {
		SouthGov a = start(SouthGov.class, new Intent());
		View t0 = tab(a, 0), t1 = tab(a, 1);
		// The two tabs load separately, so both counts are awaited together before any title is
		// read.
		waitFor(() -> count(t0) == 10 && count(t1) == 2);
		assertEquals("南岸要闻：区教育工作会议召开", titles(t0).get(0));
		assertEquals("关于做好冬季校园安全工作的通知", titles(t1).get(0));
		assertOpens(a, t0, 2, "/FunctionInfo/Show/2");
	}

	@Test
	public void zhaoKaoTabsListNoticesAndRowTapOpensPage() {
		ZhaoKaoInfoActivity a = start(ZhaoKaoInfoActivity.class, new Intent());
		View t0 = tab(a, 0), t1 = tab(a, 1);
		waitFor(() -> count(t0) == 2 && count(t1) == 2);
		assertEquals("2016年下半年教师资格考试报名公告", titles(t0).get(0));
		assertEquals("2016年中考成绩查询说明", titles(t1).get(0));
		assertOpens(a, t0, 1, "/FunctionInfo/Show/31");
	}

	@Test
	public void docFlowShowsTwoTabsAndHomeOpensMain() {
		DocFlowActivity a = start(DocFlowActivity.class, new Intent());
		ViewPager p = (ViewPager) a.findViewById(R.id.pager);
		// The page titles come from the pager adapter, so they are checked without switching
		// pages.
		assertEquals("已提交公文", p.getAdapter().getPageTitle(0));
		assertEquals("审核列表", p.getAdapter().getPageTitle(1));
		View t0 = tab(a, 0), t1 = tab(a, 1);
		waitFor(() -> count(t0) == 2 && count(t1) == 2);
		assertEquals("关于申请维修第三小学校舍的请示", titles(t0).get(0));
		assertEquals("第二中学实验室建设方案（待审核）", titles(t1).get(0));
		// The home button in the custom action bar view must both start MainActivity and finish
		// this screen.
		a.getSupportActionBar().getCustomView().findViewById(R.id.home).performClick();
		assertEquals(MainActivity.class.getName(), next(a).getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void pullDownReplacesPullUpAppendsEmptyPageStepsBack() throws Exception {
		// The same sequence runs once for each activity, and serve(news(0, 10)) at the top of each
		// pass sets the served lines back to what the first pass began with.
		for (Class<? extends FragmentActivity> c : Arrays.asList(SouthGov.class, ZhaoKaoInfoActivity.class)) {
			serve(news(0, 10));
			View t = tab(start(c, new Intent()), 0);
			waitFor(() -> count(t) == 10);
			// Toasts are reset after down() so that toast() can only return the error raised by
			// the next pull.
			down();
			ShadowToast.reset();
			pull(t.findViewById(R.id.mListView), true);
			waitFor(() -> "网络发生错误!".equals(toast()));
			up(news(0, 10));
			pull(t.findViewById(R.id.mListView), true);
			// Page one shows 10 rows and the next page adds 2, making 12. A further pull finds an
			// empty page, keeps 12 and toasts.
			waitFor(() -> count(t) == 12);
			// The count is captured so that the wait ends on the toast from this pull, not on one
			// shown earlier.
			int n = ShadowToast.shownToastCount();
			pull(t.findViewById(R.id.mListView), true);
			waitFor(() -> ShadowToast.shownToastCount() > n);
			assertEquals("没有更多数据了", toast());
			assertEquals(12, count(t));
			// With more lines served, one pull adds a single row, from 12 to 13. This holds only
			// if the empty page was asked for again rather than skipped. The pull down then
			// replaces every row with the first 10.
			serve(news(9, 19));
			pull(t.findViewById(R.id.mListView), true);
			waitFor(() -> count(t) == 13);
			pull(t.findViewById(R.id.mListView), false);
			waitFor(() -> count(t) == 10);
		}
	}

	@Test
	public void startedOfflineFirstPullDownLoads() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo on = cm.getActiveNetworkInfo();
		for (Class<? extends FragmentActivity> c : Arrays.asList(SouthGov.class, ZhaoKaoInfoActivity.class)) {
			// The active network is removed only while the activity starts. The saved NetworkInfo
			// is restored before the pull down, so rows can only appear through that pull.
			shadowOf(cm).setActiveNetworkInfo(null);
			View t = tab(start(c, new Intent()), 0);
			shadowOf(cm).setActiveNetworkInfo(on);
			pull(t.findViewById(R.id.mListView), false);
			waitFor(() -> count(t) > 0);
		}
	}

	@Test
	public void errorCodeAndEmptyFirstPageShowNoDataTip() {
		// "": the server answers Code "1" (missing CategoryID); "99": Code "0" and no news
		for (String cat : new String[] { "", "99" })
			for (Fragment f : new Fragment[] { new BaseFragment(), new ZhaokaoFragment() }) {
				// Each fragment is attached alone to a plain FragmentActivity, with categoryID as
				// its only argument.
				Bundle b = new Bundle();
				b.putString("categoryID", cat);
				f.setArguments(b);
				FragmentActivity a = Robolectric.setupActivity(FragmentActivity.class);
				a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
				// Both the error Code and the empty first page must end with the no-data tip
				// showing and the list hidden.
				waitFor(() -> text(f.getView(), R.id.tip_info).equals("暂无数据"));
				assertEquals(View.GONE, f.getView().findViewById(R.id.mListView).getVisibility());
			}
	}

	/** Lines of n1 more news in category 1 and n11 more in category 11. */
	private static String[] news(int n1, int n11) {
		List<String> l = new ArrayList<String>();
		// IDs start at 200 and run on across both categories: the first n1 lines get CategoryID 1
		// and the rest get 11. For example, news(9, 19) gives IDs 200 to 208 in category 1 and 209
		// to 227 in category 11.
		for (int i = 0; i < n1 + n11; i++)
			l.add("news|ID=" + (200 + i) + "|CategoryID=" + (i < n1 ? 1 : 11) + "|Title=新闻|Path=|Time=2016-01-01|Details=d");
		return l.toArray(new String[0]);
	}

	/**
	 * Clicks the given position of the tab's inner ListView. The next intent from the activity
	 * must open the web detail activity with API_IP_ADDRESS plus the path as its url extra.
	 */
	private static void assertOpens(FragmentActivity a, View tab, int row, String path) {
		ListView l = list(tab);
		l.performItemClick(null, row, 0);
		Intent i = next(a);
		assertEquals(NewsWebDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(NetConfig.API_IP_ADDRESS + path, i.getStringExtra("url"));
	}

	/**
	 * Waits until the fragment manager holds more than i fragments, then returns the view of the
	 * fragment at index i in the manager's own list order.
	 */
	private static View tab(FragmentActivity a, int i) {
		waitFor(() -> a.getSupportFragmentManager().getFragments() != null
				&& a.getSupportFragmentManager().getFragments().size() > i);
		return a.getSupportFragmentManager().getFragments().get(i).getView();
	}

	private static ListView list(View tab) {
		return ((PullToRefreshListView) tab.findViewById(R.id.mListView)).getRefreshableView();
	}

	/**
	 * Once an adapter is set it is a HeaderViewListAdapter, so counting the wrapped adapter leaves
	 * out header and footer rows. A list with no adapter yet counts as 0.
	 */
	private static int count(View tab) {
		ListAdapter ad = list(tab).getAdapter();
		return ad == null ? 0 : ((HeaderViewListAdapter) ad).getWrappedAdapter().getCount();
	}

	/**
	 * Builds the view of every adapter row, headers included, and keeps only rows that have a
	 * base_title view. Header rows therefore drop out, and index 0 is the first news item.
	 */
	private static List<String> titles(View tab) {
		List<String> t = new ArrayList<String>();
		ListAdapter ad = list(tab).getAdapter();
		for (int i = 0; ad != null && i < ad.getCount(); i++) {
			TextView v = (TextView) ad.getView(i, null, list(tab)).findViewById(R.id.base_title);
			if (v != null)
				t.add(v.getText().toString());
		}
		return t;
	}
}
