/* Stand-in for the Baidu map SDK: written from the app's calls only; lays markers out as views, draws no map. */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	abstract Overlay create();
}
