/*
 * Two tabs of BaseFragment lists, with categoryID "1" for the first tab and "2" for the second.
 */
package com.obbetor.sxna.activity;

import android.support.v4.app.Fragment;

import com.obbetor.sxna.activity.Fragment.BaseFragment;

public class SouthGov extends TabsActivity {
	public SouthGov() {
		super("教育要闻", "通知公告");
	}

	@Override
	protected Fragment getItem(int position) {
		return withArg(new BaseFragment(), "categoryID", position == 0 ? "1" : "2");
	}
}
