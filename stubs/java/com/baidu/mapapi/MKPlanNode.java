// Stand-in for the Baidu map SDK 1.x (com.baidu.mapapi): route search node.
package com.baidu.mapapi;

public class MKPlanNode {
	public GeoPoint pt;
}
