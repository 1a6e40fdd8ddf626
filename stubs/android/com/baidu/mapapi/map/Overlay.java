/* Stand-in for the Baidu map SDK: written from the app's calls only; lays markers out as views, draws no map. */
package com.baidu.mapapi.map;

/** What BaiduMap.addOverlay returns; here always a Marker. */
public abstract class Overlay {
}
