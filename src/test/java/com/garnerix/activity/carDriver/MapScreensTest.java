/*
 * Exercises the map point picker and the route-distance screen from a fixed stored position. The
 * picker's OK writes the map centre and its address into preferences, and the car search shows the
 * address when it resumes. Its return button writes nothing. The route screen takes a start and an
 * end centre, computes their distance and stores it on OK. Before any picking, OK only shows
 * toasts. drag simulates the finger moves that shift the map centre between these steps.
 */
package com.garnerix.activity.carDriver;

import static com.garnerix.Screens.started;
import static com.garnerix.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.garnerix.R;
import com.garnerix.activity.car.CustomSearchActivity;
import com.garnerix.util.LocationUtil;

import stubserver.StubServer;

/** The point picker and the route distance screen, reached as the app reaches them. */
@RunWith(RobolectricTestRunner.class)
public class MapScreensTest {
	private SharedPreferences sp;

	@Before
	public void setUp() {
		StubServer.ensureStarted();
		sp = RuntimeEnvironment.getApplication().getSharedPreferences("com.northdoo.garnerix", Context.MODE_PRIVATE);
		// A position of its own, which the picker takes as its starting centre.
		sp.edit().putString("my_longitude", "116.404").putString("my_latitude", "39.915").commit();
	}

	@Test
	public void pickedPointAndAddressComeBackToTheCarSearch() {
		ActivityController<CustomSearchActivity> search = Robolectric.buildActivity(CustomSearchActivity.class).setup();
		search.get().findViewById(R.id.selectMapBtn).performClick();
		MapSelectActivity pick = started(search.get(), MapSelectActivity.class);
		MapView map = (MapView) pick.findViewById(R.id.map_select_view);
		// The map starts at the stored position: 39.915 and 116.404 as E6 integers are 39915000
		// and 116404000.
		assertEquals(new GeoPoint(39915000, 116404000), map.getMapCenter());
		drag(map, 120, -80);
		GeoPoint centre = map.getMapCenter();
		assertNotEquals(116404000, centre.getLongitudeE6());
		pick.findViewById(R.id.okButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(pick.isFinishing());
		// The stored coordinates are the E6 centre divided by 1e6, written as the string form of
		// that double.
		assertEquals(String.valueOf(centre.getLongitudeE6() / 1e6), sp.getString("map_select_jingdu", ""));
		assertEquals(String.valueOf(centre.getLatitudeE6() / 1e6), sp.getString("map_select_weidu", ""));
		// Resuming the search screen makes it read the stored address into its address field.
		search.pause().resume();
		String addr = ((TextView) search.get().findViewById(R.id.use_car_addr)).getText().toString();
		assertEquals(sp.getString("map_select_addr", ""), addr);
		assertFalse(addr.isEmpty());
	}

	@Test
	public void returnFromThePickerWritesNothing() {
		MapSelectActivity pick = Robolectric.buildActivity(MapSelectActivity.class).setup().get();
		// The map is moved first, so nothing would be stored even if a centre had changed.
		drag(pick.findViewById(R.id.map_select_view), 100, 100);
		pick.findViewById(R.id.returnButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(pick.isFinishing());
		assertEquals("", sp.getString("map_select_addr", ""));
		assertEquals("", sp.getString("map_select_jingdu", ""));
	}

	@Test
	public void routeScreenComputesAndHandsBackTheDistance() {
		MapRouteDistanceActivity route = Robolectric.buildActivity(MapRouteDistanceActivity.class).setup().get();
		MapView map = (MapView) route.findViewById(R.id.map_select_view);
		// The centre at the time start is pressed becomes the start point. After the drag, the new
		// centre becomes the end.
		GeoPoint start = map.getMapCenter();
		route.findViewById(R.id.selectMapBtnStart).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		drag(map, -150, 200);
		GeoPoint end = map.getMapCenter();
		route.findViewById(R.id.selectMapBtnEnd).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(text(route, R.id.start_addr_txt).isEmpty());
		assertNotEquals(text(route, R.id.start_addr_txt), text(route, R.id.end_addr_txt));
		route.findViewById(R.id.countDistanceBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The helper's result is rounded to a whole number and divided by 1000. For example,
		// 2345.6 becomes 2346 and then 2.346, the same value the screen shows and stores.
		double km = Math.round(LocationUtil.distanceByLngLat(start.getLatitudeE6() / 1e6, start.getLongitudeE6() / 1e6,
				end.getLatitudeE6() / 1e6, end.getLongitudeE6() / 1e6)) / 1000.0;
		// Ensures the drag moved the map far enough that the distance is not trivially small.
		assertTrue(km > 1);
		assertEquals("距离为：" + km + "公里", text(route, R.id.count_distance_txt));
		route.findViewById(R.id.okButton).performClick();
		assertTrue(route.isFinishing());
		assertEquals(String.valueOf(km), sp.getString("start_end_distance", ""));
	}

	@Test
	public void okOnTheRouteScreenBeforePickingToasts() {
		MapRouteDistanceActivity route = Robolectric.buildActivity(MapRouteDistanceActivity.class).setup().get();
		int shown = ShadowToast.shownToastCount();
		route.findViewById(R.id.okButton).performClick();
		// Nothing is picked yet, so OK shows three toasts for start, end and distance. It neither
		// finishes nor stores a distance.
		assertEquals(shown + 3, ShadowToast.shownToastCount());
		assertTrue(ShadowToast.showedToast("请点击图选按钮，选择一个起点位置！"));
		assertTrue(ShadowToast.showedToast("请点击图选按钮，选择一个终点位置！"));
		assertTrue(ShadowToast.showedToast("请点击计算按钮，计算起点和终点之间的距离！"));
		assertFalse(route.isFinishing());
		assertEquals("", sp.getString("start_end_distance", ""));
	}

	/** A finger drag across the map by (dx, dy) pixels, from its middle. */
	static void drag(android.view.View map, int dx, int dy) {
		// All three events share down time t; the move and the up come 50 and 100 ms later at the
		// offset point.
		long t = SystemClock.uptimeMillis();
		float x = map.getWidth() / 2f, y = map.getHeight() / 2f;
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}
}
