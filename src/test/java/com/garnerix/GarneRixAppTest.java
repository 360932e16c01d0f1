/*
 * Checks that a location fix sent through the shadowed location service ends up as strings in the
 * app's shared preferences, under both the my_ and the position_ keys. The fix is simulated, the
 * main looper is idled so the queued update reaches the app's listener, and then the prefs are
 * read back.
 */
package com.garnerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

/** The phone's position: the application asks for location updates and writes each one to the prefs. */
@RunWith(RobolectricTestRunner.class)
public class GarneRixAppTest {

	@Test
	public void aLocationLandsInThePositionPrefs() {
		Context app = RuntimeEnvironment.getApplication();
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLongitude(117.2);
		l.setLatitude(31.85);
		l.setAccuracy(30);
		l.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		// Without idling the main looper the simulated update stays queued and nothing is written
		// to the prefs yet.
		shadowOf(Looper.getMainLooper()).idle();
		SharedPreferences sp = app.getSharedPreferences("com.northdoo.garnerix", Context.MODE_PRIVATE);
		assertEquals("117.2", sp.getString("my_longitude", ""));
		assertEquals("31.85", sp.getString("my_latitude", ""));
		assertEquals("117.2", sp.getString("position_longitude", ""));
		assertEquals("31.85", sp.getString("position_latitude", ""));
		// The accuracy of 30 is a float, so it is stored as its float text, 30.0.
		assertEquals("30.0", sp.getString("position_radius", ""));
		assertFalse(sp.getString("position_address", "").isEmpty());
	}
}
