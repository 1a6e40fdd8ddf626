/* Stand-in for the Baidu map SDK: written from the app's calls only; lays markers out as views, draws no map. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;

/**
 * A plain ViewGroup: each child (marker icon or info window) is laid out with its bottom centre
 * at its projected point. No tiles are drawn.
 */
public class MapView extends ViewGroup {
	private final BaiduMap map = new BaiduMap(this);

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	/** Nothing runs in the background, so there is nothing to resume or pause. */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.clear();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (Marker marker : map.markers) {
			place(marker.view, marker.position);
		}
		if (map.infoWindow != null) {
			place(map.infoWindow.view, map.infoWindow.position);
		}
	}

	private void place(View child, LatLng ll) {
		Point p = map.getProjection().toScreenLocation(ll);
		int w = child.getMeasuredWidth();
		int h = child.getMeasuredHeight();
		child.layout(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
	}
}
