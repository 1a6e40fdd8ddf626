/*
 * Three feedback tabs for ideas, complaints and surveys, each a new fragment made when the pager
 * asks for that position.
 */
package com.obbetor.sxna.activity;

import android.support.v4.app.Fragment;

import com.obbetor.sxna.activity.Fragment.ComplaintFragment;
import com.obbetor.sxna.activity.Fragment.IdeaFragment;
import com.obbetor.sxna.activity.Fragment.SurveyFragment;

public class OpinionActivity extends TabsActivity {
	public OpinionActivity() {
		super("意见反馈", "投诉", "意见调查");
	}

	@Override
	protected Fragment getItem(int position) {
		switch (position) {
		case 0:
			return new IdeaFragment();
		case 1:
			return new ComplaintFragment();
		// Position 2, the last of the three titles, lands here.
		default:
			return new SurveyFragment();
		}
	}
}
