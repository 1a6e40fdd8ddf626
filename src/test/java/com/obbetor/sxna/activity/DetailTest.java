/*
 * Tests three screens that fetch a record by ID (news, school) and one that loads a URL into a
 * WebView. Fetching tests run the main looper until a text view is filled, then check the
 * formatted labels; unknown IDs must end in a toast.
 */
package com.obbetor.sxna.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.obbetor.sxna.AppTest;
import com.obbetor.sxna.R;

import org.junit.Test;

public class DetailTest extends AppTest {

	@Test
	public void newsDetailShowsTitleTimeContentImage() {
		Activity a = start(BaseFragmentItemActivity.class, new Intent().putExtra("ID", "1"));
		View v = a.getWindow().getDecorView();
		waitFor(() -> !text(v, R.id.details_title).isEmpty());
		assertEquals("南岸要闻：区教育工作会议召开", text(v, R.id.details_title));
		// Publisher and date are joined by two spaces.
		assertEquals("区教育局  2016-11-01", text(v, R.id.details_publish));
		assertEquals("\u3000\u3000会议总结了上一年度教育工作，部署了本年度重点任务。", text(v, R.id.details_content));
		ImageView img = (ImageView) v.findViewById(R.id.details_img);
		// The image loads apart from the text, so it gets its own wait, until the drawable's
		// bitmap is 120 pixels wide.
		waitFor(() -> ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() == 120);
	}

	@Test
	public void newsDetailOfUnknownIdToastsNoData() {
		start(BaseFragmentItemActivity.class, new Intent().putExtra("ID", "999"));
		// ID 999 is not in the data, so the screen answers with the no-data toast.
		waitFor(() -> "服务器没有数据...".equals(toast()));
	}

	@Test
	public void schoolDetailShowsContactTelEmailAddressIntro() {
		Activity a = start(SchoolDetailActivity.class, new Intent().putExtra("ID", "1"));
		View v = a.getWindow().getDecorView();
		// The school screen reuses the book detail layout's ids for its contact fields.
		waitFor(() -> !text(v, R.id.book_name).isEmpty());
		assertEquals("联 系 人: 刘主任", text(v, R.id.book_name));
		assertEquals("联系电话: 0915-3211001", text(v, R.id.book_author));
		assertEquals("联系邮箱: yizhong@example.com", text(v, R.id.book_publish));
		assertEquals("联系地址: 南岸区滨江路12号", text(v, R.id.book_time));
		assertEquals("学校简介:\n        创建于1952年，现有教学班36个，学生一千八百余名。", text(v, R.id.book_content));
	}

	@Test
	public void webPageLoadsUrlUnderActionBar() {
		// Built from the app's configured server address so the loaded URL can be compared
		// exactly.
		String url = com.obbetor.sxna.config.NetConfig.API_IP_ADDRESS + "/FunctionInfo/Show/1";
		NewsWebDetailActivity a = start(NewsWebDetailActivity.class, new Intent().putExtra("url", url));
		assertEquals("详情", text(a.getSupportActionBar().getCustomView(), R.id.title_text));
		// The WebView is the first child of the content frame; its shadow records the last URL
		// asked for.
		WebView w = (WebView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(url, shadowOf(w).getLastLoadedUrl());
	}
}
