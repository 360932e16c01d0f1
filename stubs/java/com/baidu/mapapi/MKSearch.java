// Stand-in for the Baidu map SDK 1.x (com.baidu.mapapi): the search service; it answers from the points it is given, on the main thread.
package com.baidu.mapapi;

import java.util.Locale;

public class MKSearch {
	private static final double EARTH_RADIUS = 6371000;

	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	/** The address is a text made from the coordinates, e.g. "经度116.40 纬度39.90 附近". */
	public int reverseGeocode(GeoPoint pt) {
		final MKSearchListener l = listener;
		final MKAddrInfo info = new MKAddrInfo();
		info.geoPt = pt;
		info.strAddr = String.format(Locale.ROOT, "经度%.2f 纬度%.2f 附近", pt.getLongitudeE6() / 1e6, pt.getLatitudeE6() / 1e6);
		if (l != null) BMapManager.MAIN.post(() -> l.onGetAddrResult(info, 0));
		return 0;
	}

	/** One plan whose distance is the great-circle distance in metres between the two nodes' points. */
	public int drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		final MKSearchListener l = listener;
		double la1 = Math.toRadians(start.pt.getLatitudeE6() / 1e6), la2 = Math.toRadians(end.pt.getLatitudeE6() / 1e6);
		double dLon = Math.toRadians((end.pt.getLongitudeE6() - start.pt.getLongitudeE6()) / 1e6);
		double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLon / 2), 2);
		final MKDrivingRouteResult result = new MKDrivingRouteResult(new MKRoutePlan((int) Math.round(2 * EARTH_RADIUS * Math.asin(Math.sqrt(h)))));
		if (l != null) BMapManager.MAIN.post(() -> l.onGetDrivingRouteResult(result, 0));
		return 0;
	}
}
