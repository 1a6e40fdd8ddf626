/*
 * Tests the book, article and comment screens against the stub server. Each test starts an
 * activity with an ID extra, runs the main looper until the network answer fills a view or shows a
 * toast, then checks the formatted text. Records the shipped data lacks are added with serve, and
 * server.records reads back what the app posted. Comment paging reuses BookSouthTest.pages.
 */
package com.obbetor.sxna.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obbetor.sxna.AppTest;
import com.obbetor.sxna.R;
import com.obbetor.sxna.activity.Fragment.BookSouthTest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class BookDetailsTest extends AppTest {

	@Test
	public void bookDetailShowsBook() {
		BookSendDetail a = start(BookSendDetail.class, new Intent().putExtra("ID", "2"));
		View v = a.getWindow().getDecorView();
		waitFor(() -> text(v, R.id.book_name).equals("书名: 围城"));
		assertEquals("作者: 钱钟书", text(v, R.id.book_author));
		assertEquals("出版社: 人民文学出版社", text(v, R.id.book_publish));
		assertEquals("出版时间: 1991-02", text(v, R.id.book_time));
		assertEquals("内容简介:\n        讲述了方鸿渐留学归国后的人生经历。", text(v, R.id.book_content));
	}

	@Test
	public void bookWithoutCoverAuthorOrPublisher() throws Exception {
		// The record has no Author, no publisher field and no Path, so the screen must fall back
		// to its placeholder texts and cover.
		serve("book|ID=40|TypeId=1|Title=无封面|Time=2000|Content=无");
		BookSendDetail a = start(BookSendDetail.class, new Intent().putExtra("ID", "40"));
		View v = a.getWindow().getDecorView();
		waitFor(() -> text(v, R.id.book_name).equals("书名: 无封面"));
		assertEquals("作者: 未知", text(v, R.id.book_author));
		assertEquals("出版社: 未知", text(v, R.id.book_publish));
		ImageView img = (ImageView) v.findViewById(R.id.book_img);
		// getCreatedFromResId tells which resource the drawable was built from, so this proves the
		// fallback cover was used.
		assertEquals(R.drawable.cover_txt, shadowOf(img.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void articleDetailShowsArticle() {
		ArticleShareDetailsActivity a = start(ArticleShareDetailsActivity.class, new Intent().putExtra("ID", "8"));
		View v = a.getWindow().getDecorView();
		waitFor(() -> text(v, R.id.article_name).equals("《分数的初步认识》教案"));
		assertEquals("李老师", text(v, R.id.article_author));
		assertEquals("2016-10-08", text(v, R.id.article_time));
		assertEquals("\u3000\u3000借助分蛋糕等情境，让学生理解分数的意义。", text(v, R.id.article_content));
	}

	@Test
	public void articleDetailOfUnknownIdToastsServerError() {
		// ID 99 has no article in the served data, so the screen can only answer with the
		// server-error toast.
		start(ArticleShareDetailsActivity.class, new Intent().putExtra("ID", "99"));
		waitFor(() -> "服务器出错啦...".equals(toast()));
	}

	@Test
	public void commentsListAndCommentIsStoredAndShown() {
		BookComDetails a = start(BookComDetails.class, new Intent().putExtra("id", "1"));
		ListView lv = list(a);
		// rows counts the wrapped adapter, so the pull-to-refresh header and footer are not in the
		// three.
		waitFor(() -> rows(lv) == 3);
		assertEquals("建议大家读完后再看看电视剧。", text(row(lv, 0), R.id.comment_content));
		assertEquals("2016-10-22 20:05:00", text(row(lv, 0), R.id.comment_time));
		a.findViewById(R.id.com_submit).performClick();
		// An empty box is refused without a request, so the toast is there at once and needs no
		// waitFor.
		assertEquals("内容不能为空", toast());
		EditText box = (EditText) a.findViewById(R.id.com_content);
		box.setText("好书值得一读");
		a.findViewById(R.id.com_submit).performClick();
		// Waiting on both the success toast and the fourth row makes sure the list was reloaded
		// after the post; the new comment then sits at row 0.
		waitFor(() -> "提交成功".equals(toast()) && rows(lv) == 4);
		assertEquals("好书值得一读", text(row(lv, 0), R.id.comment_content));
		assertEquals("", box.getText().toString());
		List<Map<String, String>> c = server.records("comment");
		// Four comments are shipped (see the count of 4 below), so the posted one is the fifth and
		// last record, tied to post 1 from the "id" extra.
		assertEquals(5, c.size());
		assertEquals("1", c.get(4).get("PostID"));
		assertEquals("好书值得一读", c.get(4).get("Content"));
	}

	@Test
	public void commentsNoDataTipAndFailedComment() {
		// Post 3 has no comments and post 99 does not exist; both cases show the same no-data tip.
		View v = start(BookComDetails.class, new Intent().putExtra("id", "3")).getWindow().getDecorView();
		waitFor(() -> text(v, R.id.tip_info).equals("暂无数据"));
		View w = start(BookComDetails.class, new Intent().putExtra("id", "99")).getWindow().getDecorView();
		waitFor(() -> text(w, R.id.tip_info).equals("暂无数据"));
		assertEquals(View.VISIBLE, w.findViewById(R.id.tip_info).getVisibility());
		assertEquals(View.GONE, w.findViewById(R.id.pull_refresh_list).getVisibility());
		((EditText) w.findViewById(R.id.com_content)).setText("无处可评");
		w.findViewById(R.id.com_submit).performClick();
		// The failed post re-enables the submit button; waiting for that too keeps the record
		// count below from being read while the request is still out.
		waitFor(() -> "提交失败".equals(toast()) && w.findViewById(R.id.com_submit).isClickable());
		assertEquals(4, server.records("comment").size());
	}

	@Test
	public void commentsPageUpAndDown() throws Exception {
		List<String> l = new ArrayList<String>();
		// Ten extra comments for post 2 (IDs 10 to 19) plus its shipped one make 11: a first page
		// of 10, then one more on pull up.
		for (int i = 10; i < 20; i++)
			l.add("comment|ID=" + i + "|PostID=2|Content=评" + i + "|Time=2016-11-" + i);
		String[] d = l.toArray(new String[0]);
		serve(d);
		BookComDetails a = start(BookComDetails.class, new Intent().putExtra("id", "2"));
		// The outer pull-to-refresh view receives the pulls; the inner list is where rows are
		// counted.
		BookSouthTest.pages(a.findViewById(R.id.pull_refresh_list), list(a), 11, d);
	}

	private static ListView list(BookComDetails a) {
		return ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	private static ListAdapter adapter(ListView v) {
		// Unwrapping leaves only the data rows, without the header and footer views.
		return ((HeaderViewListAdapter) v.getAdapter()).getWrappedAdapter();
	}

	private static int rows(ListView v) {
		return adapter(v).getCount();
	}

	private static View row(ListView v, int i) {
		// A null convertView builds a fresh row, so rows that are not laid out can still be read.
		return adapter(v).getView(i, null, v);
	}
}
