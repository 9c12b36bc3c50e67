/* Stand-in for the Baidu map SDK's drawn overlay: kept by its BaiduMap until removed. */
package com.baidu.mapapi.map;

public class Overlay {
	BaiduMap map;

	public void remove() {
		if (map != null) {
			map.overlays.remove(this);
			map = null;
		}
	}
}
