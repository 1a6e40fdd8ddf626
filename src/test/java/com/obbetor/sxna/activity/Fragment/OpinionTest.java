/*
 * Tests the three pages of OpinionActivity's pager: the feedback form on page 0, the complaint
 * form on page 1 and the survey list on page 2. tab() moves the pager to a page and gets that
 * page's fragment back from the adapter. submit() fills the three fields, clicks submit and
 * returns toast() read at once. form() joins the field texts, so an empty result proves every
 * field was cleared. The records that each post writes are read back through server.records.
 */
package com.obbetor.sxna.activity.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obbetor.sxna.AppTest;
import com.obbetor.sxna.R;
import com.obbetor.sxna.activity.ComplaintActivity;
import com.obbetor.sxna.activity.OpinionActivity;
import com.obbetor.sxna.activity.SurveyDetail;

import java.util.Map;
import java.util.stream.IntStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class OpinionTest extends AppTest {

	/**
	 * Starts a new OpinionActivity on every call.
	 */
	private static Fragment tab(int i) {
		return tab(start(OpinionActivity.class, new Intent(RuntimeEnvironment.getApplication(), OpinionActivity.class)), i);
	}

	private static Fragment tab(OpinionActivity a, int i) {
		ViewPager p = (ViewPager) a.findViewById(R.id.pager);
		// The page is selected before the adapter is asked, so instantiateItem hands back the
		// fragment the pager already attached rather than a new one.
		p.setCurrentItem(i);
		waitFor(() -> true);
		return (Fragment) p.getAdapter().instantiateItem(p, i);
	}

	private static String submit(Fragment f, String content, String name, String phone) {
		View v = f.getView();
		((EditText) v.findViewById(R.id.idea_content)).setText(content);
		((EditText) v.findViewById(R.id.idea_name)).setText(name);
		((EditText) v.findViewById(R.id.idea_phone)).setText(phone);
		v.findViewById(R.id.idea_submit).performClick();
		return toast();
	}

	private static String form(Fragment f) {
		View v = f.getView();
		return text(v, R.id.idea_content) + text(v, R.id.idea_name) + text(v, R.id.idea_phone);
	}

	@Test
	public void feedbackPostsAndClears() {
		Fragment f = tab(0);
		// Padded with one space on each side, the text is 502 characters long and is still
		// accepted, so the length is checked after trimming. The stored Opinion must be exactly
		// the 500 characters, with no spaces.
		String c = "意".repeat(500);
		submit(f, " " + c + " ", "王老师", "13912345678");
		waitFor(() -> "提交成功".equals(toast()));
		Map<String, String> r = server.records("opinion").get(0);
		assertEquals(c + "王老师13912345678", r.get("Opinion") + r.get("UserName") + r.get("Tel"));
		assertEquals("", form(f));
	}

	@Test
	public void feedbackChecksInOrderPhoneOptional() {
		Fragment f = tab(0);
		assertEquals("内容不能超过500字", submit(f, "意".repeat(501), "", "1"));
		assertEquals("内容不能为空", submit(f, "  ", "", "1"));
		assertEquals("请输入正确的电话号码 !", submit(f, "意见", "", "1381234567"));
		// Rejected submits must leave the button clickable, so a failed check cannot lock the
		// form.
		assertTrue(f.getView().findViewById(R.id.idea_submit).isClickable());
		submit(f, "意见", "", "");
		waitFor(() -> "提交成功".equals(toast()));
		assertEquals(1, server.records("opinion").size());
		assertEquals("", server.records("opinion").get(0).get("Tel"));
	}

	@Test
	public void complaintPostsAndOpensComplaintHome() {
		Fragment f = tab(1);
		submit(f, "操场的灯坏了", "张先生", "13712345678");
		// A one-element array holds the intent so the lambda can store the one it waits for.
		Intent[] i = new Intent[1];
		waitFor(() -> (i[0] = next(f.getActivity())) != null);
		assertEquals(ComplaintActivity.class.getName(), i[0].getComponent().getClassName());
		assertEquals("13712345678", i[0].getStringExtra("mobile"));
		// Record index 3 is the new complaint, because the served data already holds three
		// complaint records, as complaintChecksInOrder shows.
		Map<String, String> r = server.records("complaint").get(3);
		assertEquals("13712345678操场的灯坏了张先生", r.get("Tel") + r.get("content") + r.get("UserName"));
		assertEquals("", form(f));
	}

	@Test
	public void replyAfterLeavingIsDropped() {
		// Built by hand so that both forms can be submitted and the screen destroyed before the
		// replies arrive. The wait confirms the server received both posts, and settle() lets the
		// replies come in with no screen left.
		ActivityController<OpinionActivity> c = Robolectric.buildActivity(OpinionActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), OpinionActivity.class)).setup();
		Fragment idea = tab(c.get(), 0), complaint = tab(c.get(), 1);
		submit(idea, "意见", "", "");
		submit(complaint, "操场的灯坏了", "张先生", "13712345678");
		c.pause().stop().destroy();
		waitFor(() -> server.records("opinion").size() == 1 && server.records("complaint").size() == 4);
		settle();
	}

	@Test
	public void complaintChecksInOrder() {
		// The checks run in order: content length, blank content, name, phone presence, then phone
		// format. Each failure is toasted, and the count staying at 3 confirms that nothing was
		// posted.
		Fragment f = tab(1);
		assertEquals("内容不能超过500字", submit(f, "意".repeat(501), "", ""));
		assertEquals("内容不能为空", submit(f, " ", "", ""));
		assertEquals("请输入您的姓名", submit(f, "意见", " ", ""));
		assertEquals("请输入您的联系电话", submit(f, "意见", "张", " "));
		assertEquals("请输入正确的电话号码 !", submit(f, "意见", "张", "12345"));
		assertTrue(f.getView().findViewById(R.id.idea_submit).isClickable());
		assertEquals(3, server.records("complaint").size());
	}

	/**
	 * Returns the ListView wrapped inside the survey page's PullToRefreshListView.
	 */
	private static ListView surveys(Fragment f) {
		return ((PullToRefreshListView) f.getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	@Test
	public void surveyListOpensDetail() {
		Fragment f = tab(2);
		ListView l = surveys(f);
		// The ListView count includes rows besides the surveys, so the 4 and 14 awaited in these
		// tests are not survey counts. Position 1 is the survey with ID 1, as the id extra
		// confirms.
		waitFor(() -> l.getCount() == 4);
		View row = l.getAdapter().getView(1, null, l);
		assertEquals("家长对学校课后服务满意度调查", text(row, R.id.survey_name));
		l.performItemClick(row, 1, 1);
		Intent i = next(f.getActivity());
		assertEquals(SurveyDetail.class.getName(), i.getComponent().getClassName());
		assertEquals("1", i.getStringExtra("id"));
		assertEquals("家长对学校课后服务满意度调查", i.getStringExtra("name"));
		assertEquals("为改进课后服务工作，请您填写本问卷。", i.getStringExtra("content"));
		assertEquals("区教育局\t\t\t\t2016-10-01", i.getStringExtra("other"));
	}

	@Test
	public void surveyListPages() throws Exception {
		// IntStream.range stops before 13, so ten surveys, IDs 3 to 12 titled T3 to T12, are
		// served before the page opens.
		String[] d = IntStream.range(3, 13).mapToObj(n -> "survey|ID=" + n + "|Title=T" + n
				+ "|Foreword=F|CreateTime=2016-11-01|Founders=A|Underway=2016-12-01").toArray(String[]::new);
		serve(d);
		Fragment f = tab(2);
		ListView l = surveys(f);
		View p = f.getView().findViewById(R.id.pull_refresh_list);
		BookSouthTest.pages(p, l, 12, d);
		pull(p, true);
		waitFor(() -> l.getCount() == 14);
		assertEquals("T12", text(l.getAdapter().getView(12, null, l), R.id.survey_name));
	}
}
