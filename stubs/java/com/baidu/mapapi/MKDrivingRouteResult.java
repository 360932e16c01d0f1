// Stand-in for the Baidu map SDK 1.x (com.baidu.mapapi): driving route result.
package com.baidu.mapapi;

public class MKDrivingRouteResult {
	private final MKRoutePlan plan;

	MKDrivingRouteResult(MKRoutePlan plan) {
		this.plan = plan;
	}

	public MKRoutePlan getPlan(int index) {
		if (index != 0) throw new IndexOutOfBoundsException("plan " + index);
		return plan;
	}
}
