package com.obbetor.sxna.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per carousel page (MainFragment shows five); the current page's dot is
 * orange, the others grey.
 */
public class CustomIndicator extends View {

	private static final int COUNT = 5;

	private int currentPosition = 0;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private final float gap;

	public CustomIndicator(Context context) {
		this(context, null);
	}

	public CustomIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		radius = 3 * density;
		gap = 8 * density;
	}

	/** Marks page position (0 to 4). */
	public void setCurrentPosition(int position) {
		currentPosition = position;
		invalidate();
	}

	public int getCurrentPosition() {
		return currentPosition;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = (int) (COUNT * 2 * radius + (COUNT - 1) * gap) + getPaddingLeft()
				+ getPaddingRight();
		int h = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec),
				resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float step = 2 * radius + gap;
		// The dots are centred: the first centre sits half the row's spare width in.
		float x = (getWidth() - (COUNT * step - gap)) / 2 + radius;
		float y = getHeight() / 2f;
		for (int i = 0; i < COUNT; i++) {
			paint.setColor(i == currentPosition ? 0xFFFF8800 : 0xFFCCCCCC);
			canvas.drawCircle(x + i * step, y, radius, paint);
		}
	}
}
