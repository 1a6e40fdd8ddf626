/*
 * Two guide tabs, each a BaseFragment, with categoryID "8" for the first tab and "9" for the
 * second.
 */
package com.obbetor.sxna.activity;

import android.support.v4.app.Fragment;

import com.obbetor.sxna.activity.Fragment.BaseFragment;

public class GovGuideActivity extends TabsActivity {
	public GovGuideActivity() {
		super("学生办事", "教师办事");
	}

	@Override
	protected Fragment getItem(int position) {
		return withArg(new BaseFragment(), "categoryID", position == 0 ? "8" : "9");
	}
}
