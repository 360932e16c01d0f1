package com.garnerix.util;

/**
 * 经纬度距离计算
 */
public class LocationUtil {
	private static final double EARTH_RADIUS = 6371000;// 地球半径(米)

	/**
	 * 两点间的球面距离(米);调用处先传纬度后传经度
	 */
	public static double distanceByLngLat(double lat1, double lng1, double lat2, double lng2) {
		double la1 = Math.toRadians(lat1), la2 = Math.toRadians(lat2);
		double h = Math.pow(Math.sin((la2 - la1) / 2), 2)
				+ Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(h));
	}

	/**
	 * 米转为公里文字,如 12345 -> "12.3公里"
	 */
	public static String mToKm(int m) {
		return String.format("%.1f公里", m / 1000.0);
	}
}
