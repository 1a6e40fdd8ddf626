/* Stand-in for the Baidu map SDK: written from the app's calls only; lays markers out as views, draws no map. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	/** Nothing to set up: the stand-in loads no native library and needs no key. */
	public static void initialize(Context context) {
	}
}
