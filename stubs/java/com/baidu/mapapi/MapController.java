// Stand-in for the Baidu map SDK 1.x (com.baidu.mapapi): moves the map's centre.
package com.baidu.mapapi;

public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mapView.setCenter(point);
	}

	/** No animation: the centre moves at once. */
	public void animateTo(GeoPoint point) {
		mapView.setCenter(point);
	}
}
