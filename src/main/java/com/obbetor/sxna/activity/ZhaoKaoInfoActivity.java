/*
 * Two exam tabs that share ZhaokaoFragment and differ only in categoryID, "11" for the first and
 * "12" for the second.
 */
package com.obbetor.sxna.activity;

import android.support.v4.app.Fragment;

import com.obbetor.sxna.activity.Fragment.ZhaokaoFragment;

public class ZhaoKaoInfoActivity extends TabsActivity {
	public ZhaoKaoInfoActivity() {
		super("考试报名", "成绩查询");
	}

	@Override
	protected Fragment getItem(int position) {
		return withArg(new ZhaokaoFragment(), "categoryID", position == 0 ? "11" : "12");
	}
}
