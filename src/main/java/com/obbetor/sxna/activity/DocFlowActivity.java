/*
 * Shows two tabs of document lists, submitted documents and the review list. Each tab is a
 * BaseFragment told which category to load through a categoryID argument. TabPageIndicatorAdapter
 * supplies the fragments and titles, and the indicator is bound to the pager. The custom action
 * bar adds a back button and a home button that closes this screen and opens MainActivity.
 */
package com.obbetor.sxna.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetor.sxna.R;
import com.obbetor.sxna.activity.Fragment.BaseFragment;
import com.viewpagerindicator.TabPageIndicator;

public class DocFlowActivity extends BaseActionBarActivity {
	private static final String[] TITLE = new String[] { "已提交公文", "审核列表" };
	/**
	 * A scratch value overwritten on every getItem call and copied into that fragment's arguments.
	 * It holds the last tab built, not the tab on screen.
	 */
	private String categoryID = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_viewpager);
		FragmentStatePagerAdapter adapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);

		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	public void setActionBarLayout(int layoutId) {
		super.setActionBarLayout(layoutId);
		// Inflates a separate copy of the layout after the superclass call and installs it as the
		// custom view with its own click bindings.
		View v = getLayoutInflater().inflate(layoutId, null);
		v.findViewById(R.id.return_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});
		v.findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DocFlowActivity.this.finish();
				Intent intent = new Intent();
				intent.setClass(DocFlowActivity.this, MainActivity.class);
				DocFlowActivity.this.startActivity(intent);
			}
		});
		// The home view is given the doc_write image; its click still leads to MainActivity.
		ImageView ivDocWrite = (ImageView) v.findViewById(R.id.home);
		ivDocWrite.setImageResource(R.drawable.doc_write);
		TextView tv = (TextView) v.findViewById(R.id.title_text);
		tv.setText(getTitle());
		ActionBar actionbar = getSupportActionBar();
		actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionbar.setCustomView(v);
	}

	class TabPageIndicatorAdapter extends FragmentStatePagerAdapter {
		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = new BaseFragment();
			Bundle args = new Bundle();
			// Tab 0 gets category "6" and tab 1 gets "10". Any other position would reuse the
			// previous categoryID, but getCount limits positions to 0 and 1.
			switch (position) {
			case 0:
				categoryID = "6";
				break;
			case 1:
				categoryID = "10";
				break;
			}
			args.putString("categoryID", categoryID);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLE[position % TITLE.length];
		}

		@Override
		public int getCount() {
			return TITLE.length;
		}
	}

}
