// Stand-in for the Baidu map SDK 1.x (com.baidu.mapapi): the base of activities that show a map.
package com.baidu.mapapi;

import android.app.Activity;

public abstract class MapActivity extends Activity {
	protected boolean initMapActivity(BMapManager manager) {
		return manager != null;
	}

	protected abstract boolean isRouteDisplayed();
}
