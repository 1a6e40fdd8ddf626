/* Stand-in for the Baidu map SDK: written from the app's calls only; lays markers out as views, draws no map. */
package com.baidu.mapapi.map;

/** An icon, kept as its drawable resource id. */
public class BitmapDescriptor {
	final int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}

	/** No bitmap is held, so there is nothing to free. */
	public void recycle() {
	}
}
