/* Stand-in for the SlidingMenu library: written from the app's calls only; a menu beside the content, opened and closed without animation. */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the behind view (the menu, at the left, the behind width wide) and the content over it.
 * While the menu shows, the content is moved right by the behind width and casts the shadow on
 * the menu's right edge; otherwise the menu is GONE.
 */
public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int TOUCHMODE_MARGIN = 0;

	private View content;
	private View menu;
	private Drawable shadow;
	private int shadowWidth;
	private int behindWidth;
	private boolean showing;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setContent(View view) {
		if (content != null) {
			removeView(content);
		}
		content = view;
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		update();
	}

	public void setMenu(View view) {
		if (menu != null) {
			removeView(menu);
		}
		menu = view;
		addView(view, 0, new LayoutParams(behindWidth, LayoutParams.MATCH_PARENT));
		update();
	}

	/** Only LEFT is offered. */
	public void setMode(int mode) {
	}

	public void setShadowDrawable(int resId) {
		shadow = ContextCompat.getDrawable(getContext(), resId);
		invalidate();
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setBehindWidth(int width) {
		behindWidth = width;
		if (menu != null) {
			menu.getLayoutParams().width = width;
			menu.requestLayout();
		}
		update();
	}

	/** The menu opens and closes at once, with no slide to fade it along. */
	public void setFadeDegree(float degree) {
	}

	/** The menu opens by toggle only; no drag gesture is read. */
	public void setTouchModeAbove(int mode) {
	}

	public void toggle() {
		showing = !showing;
		update();
	}

	public void showContent() {
		showing = false;
		update();
	}

	public boolean isMenuShowing() {
		return showing;
	}

	private void update() {
		if (menu != null) {
			menu.setVisibility(showing ? VISIBLE : GONE);
		}
		if (content != null) {
			content.setTranslationX(showing ? behindWidth : 0);
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (showing && shadow != null) {
			shadow.setBounds(behindWidth - shadowWidth, 0, behindWidth, getHeight());
			shadow.draw(canvas);
		}
	}
}
