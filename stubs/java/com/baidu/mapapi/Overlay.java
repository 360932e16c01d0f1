// Stand-in for the Baidu map SDK 1.x (com.baidu.mapapi): a layer drawn over the map.
package com.baidu.mapapi;

import android.graphics.Canvas;

public abstract class Overlay {
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/** A tap on the map at the given point; true if this layer handled it. */
	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}
