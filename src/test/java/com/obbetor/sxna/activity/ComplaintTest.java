/*
 * Tests the complaint flow over four screens: home shows the phone and opens the query, the query
 * checks the number before opening the list, the list pages complaints by phone and opens a detail
 * with the record's fields as extras, and the detail shows the reply or a no-reply text.
 * Navigation is checked through the next started intent, so target screens are started separately
 * with hand-built intents.
 */
package com.obbetor.sxna.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obbetor.sxna.AppTest;
import com.obbetor.sxna.R;

import java.util.stream.IntStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class ComplaintTest extends AppTest {

	private static Intent to(Class<?> c) {
		// An explicit intent gives next(a)'s component a class name to compare.
		return new Intent(RuntimeEnvironment.getApplication(), c);
	}

	private static String t(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static String target(Intent i) {
		return i.getComponent().getClassName();
	}

	@Test
	public void homeShowsPhoneAndOpensQuery() {
		ComplaintActivity a = start(ComplaintActivity.class, to(ComplaintActivity.class).putExtra("mobile", "13800138000"));
		assertEquals("查询手机号:13800138000", t(a, R.id.tvMobile));
		// The home button lives in the action bar's custom view, not in the activity's layout.
		a.getSupportActionBar().getCustomView().findViewById(R.id.home).performClick();
		assertEquals(ComplaintQueryActivity.class.getName(), target(next(a)));
	}

	@Test
	public void queryChecksPhoneThenOpensList() {
		ComplaintQueryActivity a = start(ComplaintQueryActivity.class, to(ComplaintQueryActivity.class));
		EditText e = (EditText) a.findViewById(R.id.etMobile);
		// Ten digits, one short: the warning shows and nothing is started.
		e.setText("1380013800");
		a.findViewById(R.id.idea_submit).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.tvWarn).getVisibility());
		assertNull(next(a));
		e.setText("13800138000");
		a.findViewById(R.id.idea_submit).performClick();
		Intent i = next(a);
		assertEquals(ComplaintListActivity.class.getName(), target(i));
		assertEquals("13800138000", i.getStringExtra("mobile"));
	}

	private static ComplaintListActivity list(String mobile, int rows) {
		ComplaintListActivity a = start(ComplaintListActivity.class, to(ComplaintListActivity.class).putExtra("mobile", mobile));
		// The list holds two items besides the data rows, and data starts at position 1, so 2
		// complaints give a count of 4.
		waitFor(() -> rows(a).getCount() == rows + 2);
		return a;
	}

	private static ListView rows(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.mListView)).getRefreshableView();
	}

	@Test
	public void listShowsComplaintsAndOpensDetail() {
		ComplaintListActivity a = list("13800138000", 2);
		ListView l = rows(a);
		View row = l.getAdapter().getView(1, null, l);
		assertEquals("食堂饭菜偏咸，希望改进。", text(row, R.id.complaint_content));
		assertEquals("未回复", text(row, R.id.complaint_state));
		assertEquals("已回复", text(l.getAdapter().getView(2, null, l), R.id.complaint_state));
		// Position 1 is the first complaint row, the unreplied one read above.
		l.performItemClick(row, 1, 1);
		Intent i = next(a);
		assertEquals(ComplaintDetailActivity.class.getName(), target(i));
		// Four extras joined in one string keep this to one assert; the unreplied record yields
		// "null" for both reply fields.
		assertEquals("食堂饭菜偏咸，希望改进。|2016-10-25 12:40:00|null|null", i.getStringExtra("content") + "|"
				+ i.getStringExtra("ctime") + "|" + i.getStringExtra("reply") + "|" + i.getStringExtra("replytime"));
	}

	@Test
	public void listPagesByTel() throws Exception {
		// Eleven complaints C1 to C11 for a number with no shipped ones; ctime rises with n, so
		// C11 is the newest and appears first.
		String[] d = IntStream.range(1, 12).mapToObj(n -> "complaint|Tel=13700137000|content=C" + n
				+ "|ctime=2016-11-" + (10 + n) + " 08:00:00").toArray(String[]::new);
		serve(d);
		ActivityController<ComplaintListActivity> c = Robolectric.buildActivity(ComplaintListActivity.class,
				to(ComplaintListActivity.class).putExtra("mobile", "13700137000")).setup();
		ComplaintListActivity a = c.get();
		ListView l = rows(a);
		// 10 data rows of page 1 plus the two extra items give 12.
		waitFor(() -> l.getCount() == 12);
		assertEquals("C11", text(l.getAdapter().getView(1, null, l), R.id.complaint_content));
		// With the server stopped, the pull up ends in the network-error toast and the list keeps
		// its 12.
		down();
		pull(a.findViewById(R.id.mListView), true);
		waitFor(() -> "网络发生错误!".equals(toast()));
		// up restarts on the same port, and the lines are passed again because a fresh server
		// serves only the shipped data.
		up(d);
		pull(a.findViewById(R.id.mListView), true);
		waitFor(() -> l.getCount() == 13);
		// 13 = 11 rows + 2; C1, the oldest, is the last data row at position 11.
		assertEquals("C1", text(l.getAdapter().getView(11, null, l), R.id.complaint_content));
		// back from a complaint's detail: page 1 again, and pull up appends page 2
		c.pause().stop().restart().start().resume();
		// After the stop and restart the list is back to page 1 alone, 12 items.
		waitFor(() -> l.getCount() == 12);
		pull(a.findViewById(R.id.mListView), true);
		waitFor(() -> l.getCount() == 13);
		pull(a.findViewById(R.id.mListView), true);
		// Page 2 held only C1, so a further pull up finds nothing.
		waitFor(() -> "没有更多数据了".equals(toast()));
		pull(a.findViewById(R.id.mListView), false);
		// Pull down replaces both pages with page 1.
		waitFor(() -> l.getCount() == 12);
	}

	@Test
	public void listWithoutComplaintsShowsTip() {
		ComplaintListActivity a = start(ComplaintListActivity.class, to(ComplaintListActivity.class).putExtra("mobile", "13600136000"));
		// With no complaints for this number the list is hidden and the tip is shown instead.
		waitFor(() -> a.findViewById(R.id.mListView).getVisibility() == View.GONE);
		assertEquals("暂无数据", t(a, R.id.tip_info));
	}

	private static ComplaintDetailActivity detail(String reply, String replytime) {
		return start(ComplaintDetailActivity.class, to(ComplaintDetailActivity.class).putExtra("content", "食堂饭菜偏咸")
				.putExtra("ctime", "2016-10-25 12:40:00").putExtra("reply", reply).putExtra("replytime", replytime));
	}

	@Test
	public void detailShowsReply() {
		ComplaintDetailActivity a = detail("已改进", "2016-10-26 09:00:00");
		assertEquals("食堂饭菜偏咸2016-10-25 12:40:00", t(a, R.id.tvComplantTitle) + t(a, R.id.tvCommitTime));
		assertEquals("已改进2016-10-26 09:00:00", t(a, R.id.tvComplantContent) + t(a, R.id.tvReplyTime));
		assertEquals(View.VISIBLE, a.findViewById(R.id.tvReplyTimeLabel).getVisibility());
	}

	@Test
	public void detailWithoutReply() {
		// The string "null" is how a missing reply reaches this screen; it then shows the no-reply
		// text and hides both the reply time and its label.
		ComplaintDetailActivity a = detail("null", "null");
		assertEquals("暂无回复", t(a, R.id.tvComplantContent));
		assertEquals(View.GONE, a.findViewById(R.id.tvReplyTime).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.tvReplyTimeLabel).getVisibility());
	}
}
