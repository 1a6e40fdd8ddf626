/* Stand-in for the Baidu map SDK: written from the app's calls only; lays markers out as views, draws no map. */
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
	final LatLng position;
	final BitmapDescriptor icon;
	/** The icon's view in the MapView, set by BaiduMap.addOverlay. */
	View view;

	Marker(LatLng position, BitmapDescriptor icon) {
		this.position = position;
		this.icon = icon;
	}

	public LatLng getPosition() {
		return position;
	}
}
