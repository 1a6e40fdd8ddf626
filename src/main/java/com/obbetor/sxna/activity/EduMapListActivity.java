/*
 * Map and list tabs over one data set: both fragments get the argument catergoryId "1", with the
 * map at position 0 and the list at position 1.
 */
package com.obbetor.sxna.activity;

import android.support.v4.app.Fragment;

import com.obbetor.sxna.activity.Fragment.EduMapFragment;
import com.obbetor.sxna.activity.Fragment.EduMapListFragment;

public class EduMapListActivity extends TabsActivity {
	public EduMapListActivity() {
		super("地图", "列表");
	}

	@Override
	protected Fragment getItem(int position) {
		return withArg(position == 0 ? new EduMapFragment() : new EduMapListFragment(), "catergoryId", "1");
	}
}
