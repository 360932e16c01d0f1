// Stand-in for the Baidu map SDK 1.x (com.baidu.mapapi): screen pixels <-> points, linear around the map's centre.
package com.baidu.mapapi;

import android.graphics.Point;

public class Projection {
	/** Microdegrees per pixel at zoom level 12 (the world 256 * 2^12 pixels wide); the zoom never changes. */
	private static final double SCALE = 360e6 / (256 << 12);

	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	public Point toPixels(GeoPoint point, Point out) {
		if (out == null) out = new Point();
		GeoPoint c = mapView.getMapCenter();
		out.x = mapView.getWidth() / 2 + (int) Math.round((point.getLongitudeE6() - c.getLongitudeE6()) / SCALE);
		out.y = mapView.getHeight() / 2 - (int) Math.round((point.getLatitudeE6() - c.getLatitudeE6()) / SCALE);
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		GeoPoint c = mapView.getMapCenter();
		return new GeoPoint((int) Math.round(c.getLatitudeE6() - (y - mapView.getHeight() / 2) * SCALE),
				(int) Math.round(c.getLongitudeE6() + (x - mapView.getWidth() / 2) * SCALE));
	}
}
