/*
 * Two public-information tabs, each a BaseFragment, with categoryID "3" for the first tab and "4"
 * for the second.
 */
package com.obbetor.sxna.activity;

import android.support.v4.app.Fragment;

import com.obbetor.sxna.activity.Fragment.BaseFragment;

public class GovPublicActivity extends TabsActivity {
	public GovPublicActivity() {
		super("信息公开", "政策法规");
	}

	@Override
	protected Fragment getItem(int position) {
		return withArg(new BaseFragment(), "categoryID", position == 0 ? "3" : "4");
	}
}
