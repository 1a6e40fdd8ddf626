/*
 * Four tabs of book content: the titles go up to TabsActivity, whose pager calls getItem for a new
 * fragment whenever it needs the page at a position.
 */
package com.obbetor.sxna.activity;

import android.support.v4.app.Fragment;

import com.obbetor.sxna.activity.Fragment.ArticleShareFragment;
import com.obbetor.sxna.activity.Fragment.BookCommunicationFragment;
import com.obbetor.sxna.activity.Fragment.BookSendFragment;
import com.obbetor.sxna.activity.Fragment.BookSendFragment2;

public class BookSouthActivity extends TabsActivity {
	public BookSouthActivity() {
		super("图书推荐", "图书列表", "文章分享", "读书交流");
	}

	@Override
	protected Fragment getItem(int position) {
		switch (position) {
		case 0:
			return new BookSendFragment();
		case 1:
			return new BookSendFragment2();
		case 2:
			return new ArticleShareFragment();
		// Position 3 lands here, because the pager's count is the four titles given above.
		default:
			return new BookCommunicationFragment();
		}
	}
}
