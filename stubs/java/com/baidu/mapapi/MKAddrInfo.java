// Stand-in for the Baidu map SDK 1.x (com.baidu.mapapi): reverse geocoding result.
package com.baidu.mapapi;

public class MKAddrInfo {
	public String strAddr;
	public GeoPoint geoPt;
}
