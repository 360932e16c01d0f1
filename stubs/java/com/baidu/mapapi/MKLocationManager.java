// Stand-in for the Baidu map SDK 1.x (com.baidu.mapapi): the location manager; it hands on to Android's LocationManager.
package com.baidu.mapapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class MKLocationManager {
	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };

	private final LocationManager manager;
	private final Map<LocationListener, android.location.LocationListener> registered = new HashMap<LocationListener, android.location.LocationListener>();

	MKLocationManager(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/** Updates from the GPS and network providers, on the main thread; a last known location comes at once. */
	public void requestLocationUpdates(final LocationListener listener) {
		if (listener == null || registered.containsKey(listener)) return;
		android.location.LocationListener relay = listener::onLocationChanged;
		registered.put(listener, relay);
		Location last = null;
		for (String provider : PROVIDERS) {
			try {
				manager.requestLocationUpdates(provider, 0, 0, relay, Looper.getMainLooper());
				Location l = manager.getLastKnownLocation(provider);
				if (l != null && (last == null || l.getTime() > last.getTime())) last = l;
			} catch (RuntimeException e) {
				// no such provider, or no permission: that provider gives nothing
			}
		}
		final Location known = last;
		if (known != null) {
			BMapManager.MAIN.post(() -> {
				if (registered.get(listener) == relay) listener.onLocationChanged(known);
			});
		}
	}

	public void removeUpdates(LocationListener listener) {
		android.location.LocationListener relay = registered.remove(listener);
		if (relay != null) manager.removeUpdates(relay);
	}
}
