/* Stand-in for the Baidu map SDK: written from the app's calls only; lays markers out as views, draws no map. */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/**
 * A plain linear projection: the status target is at the view's centre, and one degree is
 * 256 * 2^zoom / 360 pixels both ways (north up).
 */
public class Projection {
	private final BaiduMap map;

	Projection(BaiduMap map) {
		this.map = map;
	}

	private double scale() {
		return 256 * Math.pow(2, map.getMapStatus().zoom) / 360;
	}

	public Point toScreenLocation(LatLng ll) {
		LatLng c = map.getMapStatus().target;
		double s = scale();
		return new Point((int) Math.round(map.view.getWidth() / 2 + (ll.longitude - c.longitude) * s),
				(int) Math.round(map.view.getHeight() / 2 - (ll.latitude - c.latitude) * s));
	}

	public LatLng fromScreenLocation(Point p) {
		LatLng c = map.getMapStatus().target;
		double s = scale();
		return new LatLng(c.latitude - (p.y - map.view.getHeight() / 2) / s,
				c.longitude + (p.x - map.view.getWidth() / 2) / s);
	}
}
