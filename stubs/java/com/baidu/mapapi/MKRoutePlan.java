// Stand-in for the Baidu map SDK 1.x (com.baidu.mapapi): one route plan.
package com.baidu.mapapi;

public class MKRoutePlan {
	private final int distance;

	MKRoutePlan(int distance) {
		this.distance = distance;
	}

	/** Length in metres. */
	public int getDistance() {
		return distance;
	}
}
