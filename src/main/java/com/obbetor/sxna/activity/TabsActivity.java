package com.obbetor.sxna.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.obbetor.sxna.R;
import com.viewpagerindicator.TabPageIndicator;

/**
 * A tile screen: tabs over a ViewPager, as in DocFlowActivity. The title is the manifest label
 * (the tile's name).
 */
public abstract class TabsActivity extends BaseActionBarActivity {
	private final String[] titles;

	protected TabsActivity(String... titles) {
		this.titles = titles;
	}

	/** The fragment of tab position. */
	protected abstract Fragment getItem(int position);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_viewpager);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return TabsActivity.this.getItem(position);
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return titles[position];
			}

			@Override
			public int getCount() {
				return titles.length;
			}
		});
		((TabPageIndicator) findViewById(R.id.indicator)).setViewPager(pager);
	}

	/** Returns fragment with the one string argument key = value. */
	protected static Fragment withArg(Fragment fragment, String key, String value) {
		Bundle args = new Bundle();
		args.putString(key, value);
		fragment.setArguments(args);
		return fragment;
	}
}
