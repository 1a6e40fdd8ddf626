/*
 * Base class for the app's screens that wraps the support action bar in a custom layout. onCreate
 * installs R.layout.actionbar_layout through setActionBarLayout, and subclasses override that
 * method to change the buttons. In this default, the return button finishes the screen, the home
 * button does nothing and the title text shows the activity title.
 */
package com.obbetor.sxna.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.TextView;

import com.obbetor.sxna.R;

/**
 * 基本ActionBar界面
 * 
 */
public abstract class BaseActionBarActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This runs inside onCreate, before a subclass calls setContentView, so an override must
		// not rely on fields that the subclass binds afterwards.
		this.setActionBarLayout(R.layout.actionbar_layout);
	}

	/**
	 * setup and bind the action bar
	 * 
	 * @param layoutId
	 */
	public void setActionBarLayout(int layoutId) {
		View v = getLayoutInflater().inflate(layoutId, null);
		v.findViewById(R.id.return_button).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						BaseActionBarActivity.this.finish();
					}
				});
		// The listener is empty, so tapping home here has no effect until a subclass replaces it.
		v.findViewById(R.id.home).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
		TextView tv = (TextView) v.findViewById(R.id.title_text);
		tv.setText(getTitle());

		ActionBar actionbar = getSupportActionBar();
		// DISPLAY_SHOW_CUSTOM alone drops the default title and icon, so only the inflated view is
		// shown.
		actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionbar.setCustomView(v);

	}

}
