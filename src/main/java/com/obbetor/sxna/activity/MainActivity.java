/*
 * Hosts the main screen: a sliding left menu built from LeftMenuFragment and a content area that
 * starts with MainFragment. Picking a menu entry calls selectItem, which swaps the content
 * fragment, retitles the custom action bar and closes the menu. The upgrade dialog is shown at
 * most once per process through static flags. The back key closes an open menu, or needs two quick
 * presses to quit.
 */
package com.obbetor.sxna.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbetor.sxna.R;
import com.obbetor.sxna.activity.Fragment.AboutFragment;
import com.obbetor.sxna.activity.Fragment.LeftMenuFragment;
import com.obbetor.sxna.activity.Fragment.MainFragment;
import com.obbetor.sxna.activity.Fragment.ServicePFragment;
import com.obbetor.sxna.activity.Fragment.UpgradeFragment;
import com.obbetor.sxna.util.UpgradeManager;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MainActivity extends SlidingFragmentActivity implements
		LeftMenuFragment.SLMenuListOnItemClickListener {

	private TextView actiobarText;
	private MyApplication app;
	private SlidingMenu mSlidingMenu;
	private int width;
	private int nowPostion = 0;
	/**
	 * The time of the last back press that showed the exit toast; 0 means none yet.
	 */
	private long exitTime = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main);
		app = (MyApplication) getApplication();
		// selectUpgrade is set right after the dialog is shown, so later instances skip the dialog
		// while the static flag holds.
		if (MyApplication.upgrade && !MyApplication.selectUpgrade) {
			UpgradeManager up = new UpgradeManager(this);
			up.showNoticeDialog();
			MyApplication.selectUpgrade = true;
		}
		// The menu takes 60% of MyApplication.WIDTH; for example, 1080 gives 648.
		width = (int) (MyApplication.WIDTH * 0.6);

		this.setActionBarLayout(R.layout.actionbar_layout);
		// 设置左部菜单布局（通过Fragment的方式）
		this.setBehindContentView(R.layout.left_menu);
		mSlidingMenu = this.getSlidingMenu();
		mSlidingMenu.setMode(SlidingMenu.LEFT);
		mSlidingMenu.setShadowDrawable(R.drawable.shadow);
		mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		mSlidingMenu.setBehindWidth(width);
		mSlidingMenu.setFadeDegree(0.35f);
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		FragmentTransaction fragmentTransaction = this
				.getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.left_menu, new LeftMenuFragment());
		fragmentTransaction.replace(R.id.content, new MainFragment());
		fragmentTransaction.commit();
	}

	@Override
	@SuppressLint("CutPasteId")
	public void setActionBarLayout(int layoutId) {
		// Unlike DocFlowActivity, this does not call the superclass. The return button becomes the
		// menu toggle, and the title view is kept in actiobarText for selectItem.
		View v = getLayoutInflater().inflate(layoutId, null);
		v.findViewById(R.id.return_button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MainActivity.this.toggle();
					}
				});
		// The home button gets an empty handler, so taps on it do nothing.
		v.findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		actiobarText = (TextView) v.findViewById(R.id.title_text);
		ImageView imageView = (ImageView) v.findViewById(R.id.return_button);
		imageView.setImageResource(R.drawable.main_menu);
		TextView tv = (TextView) v.findViewById(R.id.title_text);
		tv.setText(getTitle());
		ActionBar actionbar = getSupportActionBar();
		actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionbar.setCustomView(v);
	}

	@Override
	public void selectItem(int position, String title) {
		// Reselecting the current entry only closes the menu, so the fragment is not rebuilt.
		if (nowPostion == position) {
			mSlidingMenu.showContent();
		} else {
			Fragment fragment = null;
			switch (position) {
			case 0:
				fragment = new MainFragment();
				break;
			case 1:
				fragment = new AboutFragment();
				break;
			case 2:
				fragment = new ServicePFragment();
				break;
			case 3:
				fragment = new UpgradeFragment();
				break;
			}
			if (fragment != null) {
				FragmentManager fragmentManager = this
						.getSupportFragmentManager();
				fragmentManager.beginTransaction()
						.replace(R.id.content, fragment).commit();
				// Entry 0 is the home fragment and shows the app name; other entries show the
				// title passed by the menu.
				if (position != 0) {
					actiobarText.setText(title);
				} else {
					actiobarText.setText(getString(R.string.app_name));
				}
				mSlidingMenu.showContent();
			} else {
				// error in creating fragment
				Log.e("MainActivity", "Error in creating fragment");
			}
			// This is recorded even when no fragment was made, so an unknown position is then
			// treated as the current one.
			nowPostion = position;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ImageLoader.getInstance().clearMemoryCache();
	}

	/**
	 * 当菜单属于展开状态时，按返回键则关闭菜单
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (getSlidingMenu().isMenuShowing()) {
				mSlidingMenu.showContent();
			} else {
				// Two presses within 1500 ms exit. A first press shows the toast; a second press
				// 1000 ms later finishes and ends the process, while one 2000 ms later just shows
				// the toast again.
				if (System.currentTimeMillis() - exitTime > 1500) {
					Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
					exitTime = System.currentTimeMillis();
				} else {
					finish();
					System.exit(0);
				}
			}
			// Only back key-downs are consumed; every other key returns false without reaching the
			// superclass.
			handled = true;
		}
		return handled;
	}
}
