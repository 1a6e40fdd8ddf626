/*
 * Two news tabs, each a BaseFragment, with categoryID "5" for the first tab and "7" for the
 * second.
 */
package com.obbetor.sxna.activity;

import android.support.v4.app.Fragment;

import com.obbetor.sxna.activity.Fragment.BaseFragment;

public class EduInfoActivity extends TabsActivity {
	public EduInfoActivity() {
		super("教育新闻", "校园风采");
	}

	@Override
	protected Fragment getItem(int position) {
		return withArg(new BaseFragment(), "categoryID", position == 0 ? "5" : "7");
	}
}
