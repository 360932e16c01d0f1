/*
 * Drives the designated-driver screens under Robolectric against the stub server, whose store is
 * reset before each test and whose seed drivers lie around a phone position written to the
 * preferences. Each test reaches a screen the way a user would, by clicking a button and building
 * the activity that the click started. It then lets the worker threads finish and the main looper
 * run (Drv.settle) before reading list rows. The nearby list, the result list reached through the
 * custom search screen, its sort dialog and sex filter, and the two map screens are checked
 * through the comma-joined row names and the intents their taps start. The paging checks rely on
 * page 1 holding six drivers and page 2 holding one more.
 */
package com.garnerix.activity.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.garnerix.R;
import com.garnerix.Screens;
import com.garnerix.activity.MainActivity;
import com.garnerix.activity.carDriver.MapSelectActivity;
import com.garnerix.db.LocationDatabase;

import stubserver.Store;
import stubserver.StubServer;

/** Jobs 1-3 of the designated-driver search: nearby list, search around a place, sort and filter, the maps. */
@RunWith(RobolectricTestRunner.class)
public class DriverSearchTest {
	/**
	 * The six seed drivers that page 1 lists from the set position, in that order; several tests
	 * append the seventh driver, which page 2 brings, to this string.
	 */
	static final String NEAREST_SIX = "林女士,王师傅,钱师傅,何女士,冯师傅,赵师傅";

	/**
	 * Order matters: the server must be running before its store is reset, and the position must
	 * be in the preferences before any screen reads it for a search.
	 */
	@Before
	public void setUp() throws Exception {
		StubServer.ensureStarted();
		Store.get().reset();
		Drv.position();
	}

	/**
	 * Drv.started also settles, so page 1 has arrived by the time the list is returned.
	 */
	private ListSearchActivity nearby() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.driver_btn).performClick();
		return Drv.started(main, ListSearchActivity.class);
	}

	/** The results around the phone's position (page 1). */
	private ActivityController<ResultListActivity> results() {
		ListSearchActivity list = nearby();
		list.findViewById(R.id.searchCheButton).performClick();
		CustomSearchActivity custom = Drv.started(list, CustomSearchActivity.class);
		custom.findViewById(R.id.searchCarBtn).performClick();
		// Built through a controller from the intent that the search button started, so tests can
		// pause and resume it and make it reread the filter preferences.
		ActivityController<ResultListActivity> c = Robolectric.buildActivity(ResultListActivity.class,
				shadowOf(custom).getNextStartedActivity()).setup();
		// Waits for page 1 before any test reads rows.
		Drv.settle();
		return c;
	}

	/**
	 * The footer is the last adapter position, so the load-more button is found by inflating row
	 * count-1; Drv.names skips that same row.
	 */
	private static Button more(ListView lv) {
		return (Button) lv.getAdapter().getView(lv.getCount() - 1, null, lv).findViewById(R.id.loadMoreButton);
	}

	@Test
	public void nearbyListFromTheLauncherLoadsMore() {
		// page 1 is still on its way while the opened list is laid out
		CountDownLatch page1 = new CountDownLatch(1);
		// A latch stored under the operation name makes the stub server hold searchDriver replies
		// until it is counted down, so the list is laid out before any row exists.
		StubServer.HELD.put("searchDriver", page1);
		ListSearchActivity list;
		try {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			main.findViewById(R.id.driver_btn).performClick();
			list = Screens.started(main, ListSearchActivity.class);
			// Lets 100 ms of looper clock pass, so the empty layout happens while the reply is
			// still held.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		} finally {
			// The latch is released in finally; if it were left held, the request would never be
			// answered and every later settle would wait on it.
			StubServer.HELD.remove("searchDriver");
			page1.countDown();
		}
		Drv.settle();
		ListView lv = list.findViewById(R.id.search_car_list);
		assertEquals(NEAREST_SIX, Drv.names(lv));
		View row = lv.getAdapter().getView(0, null, lv);
		// The distance is matched by pattern, a three-digit figure starting with 2, not by an
		// exact value.
		assertTrue(Screens.text(row, R.id.distance_txt).matches("距您 2\\d\\d 米"));
		assertEquals("四川成都", Screens.text(row, R.id.city_txt));
		assertEquals("查看更多...", more(lv).getText().toString());
		assertTrue(more(lv).isEnabled());

		Screens.loadMoreOnTheUiThread(lv, 7);
		assertEquals(NEAREST_SIX + ",马女士", Drv.names(lv));
		// The footer text changes only after the rows arrive, so it is polled; because no further
		// page exists, the footer then disables itself.
		Screens.waitFor(() -> "数据已加载完毕".equals(more(lv).getText().toString()));
		assertFalse(more(lv).isEnabled());
		// Both pages have also been written to the local LocationDatabase table, which is read
		// here with empty arguments and gives all seven drivers.
		assertEquals(7, new LocationDatabase(list).getAllDriverSearchResult("", "").size());

		lv.performItemClick(row, 0, 0);
		// A row click opens the detail with that driver's mobile in the intent extra.
		assertEquals("13800000081", shadowOf(list).getNextStartedActivity().getStringExtra("driver_moblie_no"));
	}

	@Test
	public void searchAroundAPickedPlace() {
		ListSearchActivity list = nearby();
		list.findViewById(R.id.searchCheButton).performClick();
		// Built through a controller so that a pause and resume can later make it reread the
		// picked place.
		ActivityController<CustomSearchActivity> c = Robolectric.buildActivity(CustomSearchActivity.class,
				shadowOf(list).getNextStartedActivity()).setup();
		c.get().findViewById(R.id.selectMapBtn).performClick();
		// Only the intent for the map picker is checked; the picker itself is never run.
		assertEquals(MapSelectActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
		// what the picker leaves: a point beside 马女士
		c.get().getSharedPreferences("com.northdoo.garnerix", 0).edit().putString("map_select_jingdu", "114.0925")
				.putString("map_select_weidu", "22.5325").putString("map_select_addr", "深圳市福田区").commit();
		// On resume the screen reads the three map_select_ preferences and shows the address.
		c.pause().resume();
		assertEquals("深圳市福田区", Screens.text(c.get().getWindow().getDecorView(), R.id.use_car_addr));

		c.get().findViewById(R.id.searchCarBtn).performClick();
		ResultListActivity results = Drv.started(c.get(), ResultListActivity.class);
		ListView lv = results.findViewById(R.id.search_carDriver_list);
		// getCount includes the footer, so 7 means six drivers around the picked point.
		assertEquals(7, lv.getCount());
		assertTrue(Drv.names(lv).startsWith("马女士,赵师傅"));
		// Around the picked point the nearest driver is only a two-digit distance away.
		assertTrue(Screens.text(lv.getAdapter().getView(0, null, lv), R.id.distance_txt).matches("距您 \\d\\d 米"));
	}

	@Test
	public void sortAndFilterBySex() {
		ActivityController<ResultListActivity> c = results();
		ResultListActivity results = c.get();
		ListView lv = results.findViewById(R.id.search_carDriver_list);
		assertEquals(NEAREST_SIX, Drv.names(lv));

		results.findViewById(R.id.paiXuButton).performClick();
		// Item 2 of the sort dialog gives the order asserted below, with the women first.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		Drv.settle();
		assertEquals("林女士,何女士,王师傅,冯师傅,赵师傅,钱师傅", Drv.names(lv));

		results.findViewById(R.id.shaiXuanButton).performClick();
		ScreenResultActivity screen = Drv.started(results, ScreenResultActivity.class);
		((RadioButton) screen.findViewById(R.id.screen_sex_woman)).setChecked(true);
		screen.findViewById(R.id.okBtn).performClick();
		// The filter screen's OK finishes it; the result list applies the filter when it is
		// resumed.
		assertTrue(screen.isFinishing());
		c.pause().resume();
		Drv.settle();
		assertEquals("林女士,何女士", Drv.names(lv));
		// After filtering, the footer still offers another page.
		assertEquals("查看更多...", more(lv).getText().toString());
	}

	@Test
	public void filterByEachSex() {
		ActivityController<ResultListActivity> c = results();
		ResultListActivity results = c.get();
		ListView lv = results.findViewById(R.id.search_carDriver_list);
		// Page 2 is loaded first, so each filter works over all seven drivers.
		more(lv).performClick();
		Drv.settle();
		// Each case holds the stored result_screen_sex value, the expected names and the expected
		// footer text: "1" keeps the men, "0" the women, and an empty value all seven drivers with
		// the footer still offering more.
		String[][] cases = { { "1", "王师傅,钱师傅,冯师傅,赵师傅", "数据加载完毕" }, { "0", "林女士,何女士,马女士", "数据加载完毕" },
				{ "", NEAREST_SIX + ",马女士", "查看更多..." } };
		for (String[] k : cases) {
			// The filter is set straight in the preferences, then pause and resume make the list
			// reread it.
			results.getSharedPreferences("com.northdoo.garnerix", 0).edit().putString("result_screen_selected", "yes")
					.putString("result_screen_sex", k[0]).commit();
			c.pause().resume();
			Drv.settle();
			assertEquals(k[1], Drv.names(lv));
			assertEquals(k[2], more(lv).getText().toString());
		}
	}

	@Test
	public void sortOrders() {
		ActivityController<ResultListActivity> c = results();
		ResultListActivity results = c.get();
		ListView lv = results.findViewById(R.id.search_carDriver_list);
		// The expected orders are indexed by dialog item and written as regexes, because item 1
		// fixes only the first and last names.
		String[] orders = { NEAREST_SIX + ",马女士", "王师傅,.*,马女士", "林女士,何女士,王师傅,冯师傅,赵师傅,钱师傅,马女士" };
		// The loop runs item 2 first, so that page 2 is loaded before items 1 and 0 sort.
		for (int i : new int[] { 2, 1, 0 }) {
			results.findViewById(R.id.paiXuButton).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
			Drv.settle();
			if (i == 2) {
				// page 2, loaded after a sort, joins the local table that the next sorts read
				more(lv).performClick();
				Drv.settle();
			}
			// The actual names serve as the failure message.
			assertTrue(Drv.names(lv), Drv.names(lv).matches(orders[i]));
		}
	}

	@Test
	public void pagingToTheEnd() {
		ActivityController<ResultListActivity> c = results();
		ResultListActivity results = c.get();
		ListView lv = results.findViewById(R.id.search_carDriver_list);
		assertEquals("查看更多...", more(lv).getText().toString());
		Screens.loadMoreOnTheUiThread(lv, 7);
		assertEquals(NEAREST_SIX + ",马女士", Drv.names(lv));
		Screens.waitFor(() -> "数据已加载完毕".equals(more(lv).getText().toString()));
		assertFalse(more(lv).isEnabled());
		// Reaching the end also shows a toast, whose text has a trailing period unlike the
		// footer's.
		assertEquals("数据已加载完毕.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void resultsOnTheMap() {
		ResultListActivity results = results().get();
		results.findViewById(R.id.mapButton).performClick();
		ResultMapActivity map = Drv.started(results, ResultMapActivity.class);
		// Six markers, one for each driver on page 1 of the results.
		tapFirstDriver(map, 6);
		map.findViewById(R.id.mapPopGoButton).performClick();
		assertEquals("13800000081", shadowOf(map).getNextStartedActivity().getStringExtra("driver_moblie_no"));
	}

	@Test
	public void driversOnTheMapFromTheList() {
		ListSearchActivity list = nearby();
		list.findViewById(R.id.mapButton).performClick();
		MapSearchActivity map = Drv.started(list, MapSearchActivity.class);
		// The map opened from the nearby list shows seven markers.
		tapFirstDriver(map, 7);
		map.findViewById(R.id.mapPopLayout).performClick();
		Intent detail = shadowOf(map).getNextStartedActivity();
		assertEquals(SearchDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("13800000081", detail.getStringExtra("driver_moblie_no"));
		// The list button leads back to the nearby list screen.
		map.findViewById(R.id.listButton).performClick();
		assertEquals(ListSearchActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
	}

	/** Taps the nearest driver's marker: the popup shows the name and start price; a tap elsewhere hides it. */
	private static void tapFirstDriver(android.app.Activity map, int markers) {
		MapView mv = map.findViewById(R.id.bmapView);
		OverItemR drivers = null;
		// Keeps the last overlay that is an OverItemR; if there is none, drivers stays null and
		// size() throws.
		for (Object o : mv.getOverlays()) {
			drivers = o instanceof OverItemR ? (OverItemR) o : drivers;
		}
		assertEquals(markers, drivers.size());
		// A tap on the first marker's own point is handled and opens the popup for that driver.
		assertTrue(drivers.onTap(drivers.getItem(0).getPoint(), mv));
		Drv.settle();
		assertEquals(View.VISIBLE, map.findViewById(R.id.mapPopLayout).getVisibility());
		assertEquals("林女士", Screens.text(map.getWindow().getDecorView(), R.id.popview_title_txt));
		assertEquals("起步￥35.00", Screens.text(map.getWindow().getDecorView(), R.id.popview_price_txt));
		// A tap at (0, 0), away from every marker, is not handled and hides the popup.
		assertFalse(drivers.onTap(new GeoPoint(0, 0), mv));
		assertEquals(View.GONE, map.findViewById(R.id.mapPopLayout).getVisibility());
		// Taps the marker again so the popup is open when the caller clicks its buttons.
		drivers.onTap(drivers.getItem(0).getPoint(), mv);
	}
}
