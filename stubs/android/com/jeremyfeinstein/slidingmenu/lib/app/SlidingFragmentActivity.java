/* Stand-in for the SlidingMenu library: written from the app's calls only; a menu beside the content, opened and closed without animation. */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * An appcompat activity whose content view is a SlidingMenu: setContentView(int) fills its
 * content and setBehindContentView(int) its menu, so findViewById and fragment containers see both.
 */
public class SlidingFragmentActivity extends ActionBarActivity {
	private SlidingMenu slidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
		super.setContentView(slidingMenu);
	}

	@Override
	public void setContentView(int layoutResID) {
		slidingMenu.setContent(getLayoutInflater().inflate(layoutResID, slidingMenu, false));
	}

	public void setBehindContentView(int layoutResID) {
		slidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, slidingMenu, false));
	}

	/** Hook for a custom action bar view; subclasses override it and call it themselves. */
	public void setActionBarLayout(int layoutId) {
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public void toggle() {
		slidingMenu.toggle();
	}
}
