// Stand-in for the Baidu map SDK 1.x (com.baidu.mapapi): the map manager; it refuses every key.
package com.baidu.mapapi;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

public class BMapManager {
	/** The error code reported for a refused key. */
	private static final int PERMISSION_DENIED = 300;

	static final Handler MAIN = new Handler(Looper.getMainLooper());

	private final MKLocationManager locationManager;

	public BMapManager(Application application) {
		locationManager = new MKLocationManager(application);
	}

	/** There is no key service: every key is refused and the listener told so; the map still runs. */
	public boolean init(String strKey, final MKGeneralListener listener) {
		if (listener != null) {
			MAIN.post(() -> listener.onGetPermissionState(PERMISSION_DENIED));
		}
		return true;
	}

	public boolean start() {
		return true;
	}

	public boolean stop() {
		return true;
	}

	public MKLocationManager getLocationManager() {
		return locationManager;
	}
}
