/*
 * Tests the car-with-driver search screens: the nearby list reached from the launcher, the nearby
 * map with its long-press search, the results list around a stored point, and the return-car list
 * between two cities. Lists load page by page from the stub server, and the tests page them to the
 * end. The pages are saved into a local table, and the filter screen's choices are applied when
 * the list resumes. Sorting uses the list's dialog. Filtering goes through a separate screen that
 * writes choices, which the list clears when it is destroyed.
 */
package com.garnerix.activity.carDriver;

import static com.garnerix.Screens.footer;
import static com.garnerix.Screens.loadMore;
import static com.garnerix.Screens.loadMoreOnTheUiThread;
import static com.garnerix.Screens.next;
import static com.garnerix.Screens.overlay;
import static com.garnerix.Screens.returnsWhileHeld;
import static com.garnerix.Screens.row;
import static com.garnerix.Screens.rowImage;
import static com.garnerix.Screens.rows;
import static com.garnerix.Screens.started;
import static com.garnerix.Screens.startedController;
import static com.garnerix.Screens.text;
import static com.garnerix.Screens.toastAfterClick;
import static com.garnerix.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.garnerix.R;
import com.garnerix.activity.MainActivity;
import com.garnerix.db.LocationDatabase;

import stubserver.Store;
import stubserver.StubServer;

/** Car+driver searches: nearby list and map, around a picked place, return cars; sort, filter, results map. */
@RunWith(RobolectricTestRunner.class)
public class CarDriverSearchTest {
	/**
	 * Preferences holding the test position. Unlike the detail test, this file does not clear them
	 * first.
	 */
	private SharedPreferences sp;

	@Before
	public void server() throws Exception {
		StubServer.ensureStarted();
		Store.get().reset();
		sp = RuntimeEnvironment.getApplication().getSharedPreferences("com.northdoo.garnerix", 0);
		sp.edit().putString("my_longitude", "114.0579").putString("my_latitude", "22.5431").commit();
	}

	/**
	 * The car list view, which the list, results and return-car screens all share by id.
	 */
	private static ListView list(ActivityController<?> c) {
		return (ListView) c.get().findViewById(R.id.search_carDriver_list);
	}

	/** The width of the photo a list row shows, -1 for none. */
	private static int photoWidth(View row) {
		// A null row, an empty image or a non-bitmap drawable all give -1. This lets waitFor poll
		// for a photo that loads in the background until it reaches a known width.
		Drawable d = row == null ? null : ((ImageView) row.findViewById(R.id.car_photo_img)).getDrawable();
		return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
	}

	@Test
	public void nearbyListFromTheLauncherPagesToTheEnd() {
		// The launcher's car-with-driver button starts the nearby list. Its first page has six
		// rows and a load-more footer.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.carDriver_btn).performClick();
		ListSearchActivity nearby = started(main, ListSearchActivity.class);
		ListView list = (ListView) nearby.findViewById(R.id.search_carDriver_list);
		waitFor(() -> rows(list) == 6);
		assertEquals("丰田 卡罗拉", row(list, 0, R.id.car_title_txt));
		assertEquals("12", row(list, 0, R.id.price1_txt));
		assertEquals("3", row(list, 0, R.id.price2_txt));
		assertEquals("查看更多...", footer(list).getText().toString());
		// Loads the second page to 12 rows on the UI thread, then the last page to 13. After that
		// the footer is disabled and reads as fully loaded, and a matching toast appears.
		loadMoreOnTheUiThread(list, 12);
		loadMore(list, 13);
		assertEquals("日产 阳光", row(list, 12, R.id.car_title_txt));
		waitFor(() -> !footer(list).isEnabled());
		assertEquals("数据已加载完毕", footer(list).getText().toString());
		assertEquals("数据已加载完毕.", ShadowToast.getTextOfLatestToast());
		// every page went into the local table
		assertEquals(13, new LocationDatabase(RuntimeEnvironment.getApplication()).getAllCarDriverSearchResult("", "", "").size());
		// Clicking position 1 opens the detail screen for that row's driver.
		list.performItemClick(null, 1, 1);
		assertEquals("13800000013", next(nearby, SearchDetailActivity.class).getStringExtra("driver_moblie_no"));
		// the footer row beside its button opens nothing
		list.performItemClick(null, 13, 13);
		assertNull(shadowOf(nearby).getNextStartedActivity());
		// The map button switches to the map form of the same search.
		nearby.findViewById(R.id.mapButton).performClick();
		next(nearby, MapSearchActivity.class);
	}

	@Test
	public void mapShowsNearbyCarsAndALongPressSearchesThere() {
		ActivityController<MapSearchActivity> c = Robolectric.buildActivity(MapSearchActivity.class).setup();
		MapSearchActivity map = c.get();
		MapView view = (MapView) map.findViewById(R.id.bmapView);
		// The map first shows twelve car markers. Tapping the first one fills the popup, which is
		// a static field of the activity, with its title and price.
		OverItemT items = overlay(view, OverItemT.class);
		assertEquals(12, items.size());
		items.onTap(items.getItem(0).getPoint(), view);
		assertEquals(View.VISIBLE, MapSearchActivity.mPopView.getVisibility());
		assertEquals("丰田 卡罗拉", text(map, R.id.popview_title_txt));
		assertEquals("￥12.00/公里", text(map, R.id.popview_price_txt));
		// The popup's go button opens the detail for the tapped car's driver.
		map.findViewById(R.id.mapPopGoButton).performClick();
		assertEquals("13800000011", next(map, SearchDetailActivity.class).getStringExtra("driver_moblie_no"));

		// a long press at the centre of a map moved to Guangzhou finds the one car+driver there
		view.getController().setCenter(new GeoPoint(23129100, 113264400));
		long t = SystemClock.uptimeMillis();
		// The down event at the view's middle gives the following long press its position, which
		// is the centre just set.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() / 2, view.getHeight() / 2, 0));
		// while the search is held the worker leaves the drawn overlays alone
		CountDownLatch held = new CountDownLatch(1);
		// Holding searchDriverCar keeps the server reply back. The map is then checked mid-search:
		// its overlays are already removed and not yet redrawn.
		StubServer.HELD.put("searchDriverCar", held);
		try {
			view.performLongClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			assertEquals(0, view.getOverlays().size());
		} finally {
			StubServer.HELD.remove("searchDriverCar");
			held.countDown();
		}
		// The search is done once the progress bar hides and a marker overlay exists. There are
		// three overlays, with OverItemO second and one car marker.
		waitFor(() -> map.findViewById(R.id.map_search_progress).getVisibility() == View.INVISIBLE && overlay(view, OverItemT.class) != null);
		assertEquals(3, view.getOverlays().size());
		assertTrue(view.getOverlays().get(1) instanceof OverItemO);
		assertEquals(1, overlay(view, OverItemT.class).size());
		assertEquals("丰田 卡罗拉", overlay(view, OverItemT.class).getItem(0).getTitle());
		// The list button opens the list and also finishes the map screen.
		map.findViewById(R.id.listButton).performClick();
		next(map, ListSearchActivity.class);
		assertTrue(map.isFinishing());
	}

	/** CustomSearch → ResultList around the stored position, first page loaded. */
	private ActivityController<ResultListActivity> results() {
		// The custom search's search button opens the results list around the stored position;
		// this waits for the first page of six rows.
		CustomSearchActivity custom = Robolectric.buildActivity(CustomSearchActivity.class).setup().get();
		custom.findViewById(R.id.searchCarBtn).performClick();
		ActivityController<ResultListActivity> c = startedController(custom, ResultListActivity.class);
		waitFor(() -> rows(list(c)) == 6);
		return c;
	}

	/** Chooses sort order i in the list's sort dialog. */
	private static void sort(ActivityController<?> c, int i) {
		// Item i is the position in the sort dialog's item list. The always-true waitFor lets the
		// re-sorted list settle.
		c.get().findViewById(R.id.paiXuButton).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
		waitFor(() -> true);
	}

	/** Opens the filter screen from the list, checks the two buttons, OK, and comes back to the list. */
	private static void filter(ActivityController<?> c, int cheXing, int zuoWei) {
		// Both buttons are pressed before OK, and OK finishes the filter screen. The list is then
		// paused and resumed by hand to run its resume path, which is where the rows change.
		c.get().findViewById(R.id.shaiXuanButton).performClick();
		ScreenResultActivity screen = started(c.get(), ScreenResultActivity.class);
		screen.findViewById(cheXing).performClick();
		screen.findViewById(zuoWei).performClick();
		screen.findViewById(R.id.okBtn).performClick();
		assertTrue(screen.isFinishing());
		c.pause().resume();
		waitFor(() -> true);
	}

	@Test
	public void searchAroundAPlaceSortFilterAndMap() {
		ActivityController<ResultListActivity> c = results();
		ListView list = list(c);
		assertEquals("丰田 卡罗拉", row(list, 0, R.id.car_title_txt));
		assertEquals("丰田 凯美瑞", row(list, 1, R.id.car_title_txt));
		// Sort index 2 puts a row with the price 10.0 first. Sort index 1 then puts a five-star
		// row first.
		sort(c, 2);
		assertEquals("10.0", row(list, 0, R.id.price1_txt));
		assertEquals("丰田 普拉多", row(list, 5, R.id.car_title_txt));
		sort(c, 1);
		assertEquals(R.drawable.star5, rowImage(list, 0, R.id.star_leval_img));
		// Only one luxury car is in the first page. The footer still offers to load more.
		filter(c, R.id.screen_chexing_haohua, R.id.screen_zuowei_all);
		assertEquals(1, rows(list));
		assertEquals("丰田 普拉多", row(list, 0, R.id.car_title_txt));
		assertEquals("查看更多...", footer(list).getText().toString());

		c.get().findViewById(R.id.mapButton).performClick();
		ResultMapActivity map = started(c.get(), ResultMapActivity.class);
		MapView view = (MapView) map.findViewById(R.id.bmapView);
		// The results map shows exactly the filtered rows, so one marker. Tapping it and then the
		// popup opens that driver's detail.
		OverItemR items = overlay(view, OverItemR.class);
		assertEquals(1, items.size());
		items.onTap(items.getItem(0).getPoint(), view);
		assertEquals("丰田 普拉多", text(map, R.id.popview_title_txt));
		map.findViewById(R.id.mapPopLayout).performClick();
		assertEquals("13800000014", next(map, SearchDetailActivity.class).getStringExtra("driver_moblie_no"));
		// Destroying the list clears the stored filter choice.
		c.destroy();
		assertEquals("", sp.getString("result_screen_selected", ""));
	}

	@Test
	public void eachClassAndSeatFilter() {
		ActivityController<ResultListActivity> c = results();
		ListView list = list(c);
		// the pages loaded after a sort join the local table that the filters read
		sort(c, 1);
		loadMoreOnTheUiThread(list, 12);
		loadMore(list, 13);
		// Class filters split the 13 rows as 5 + 4 + 3 + 1 = 13, and seat filters split them as 10
		// + 2 + 1 = 13. Basic class with 7 seats leaves 1 row, and all with all restores 13.
		int[][] cases = { { R.id.screen_chexing_jiben, R.id.screen_zuowei_all, 5 }, { R.id.screen_chexing_zhongji, R.id.screen_zuowei_all, 4 },
				{ R.id.screen_chexing_gaoji, R.id.screen_zuowei_all, 3 }, { R.id.screen_chexing_haohua, R.id.screen_zuowei_all, 1 },
				{ R.id.screen_chexing_all, R.id.screen_zuowei_5, 10 }, { R.id.screen_chexing_all, R.id.screen_zuowei_7, 2 },
				{ R.id.screen_chexing_all, R.id.screen_zuowei_12, 1 }, { R.id.screen_chexing_jiben, R.id.screen_zuowei_7, 1 },
				{ R.id.screen_chexing_all, R.id.screen_zuowei_all, 13 } };
		for (int[] f : cases) {
			filter(c, f[0], f[1]);
			assertEquals(f[2], rows(list));
		}
		// No luxury car has 12 seats, so the list is empty and the footer switches to its no-data
		// text.
		filter(c, R.id.screen_chexing_haohua, R.id.screen_zuowei_12);
		assertEquals(0, rows(list));
		assertEquals("暂无数据", footer(list).getText().toString());
	}

	@Test
	public void returnCarsBetweenTwoCities() throws Exception {
		// Gives one seed driver a photo path so the first return-car row has an image to load.
		Store.get().find("car_drivers", "mobile", "13800000013").put("photo_url_1", "garnerix/files/20120301/13900000002_driver.png");
		CustomSearchActivity custom = Robolectric.buildActivity(CustomSearchActivity.class).setup().get();
		((EditText) custom.findViewById(R.id.start_city_input)).setText("深圳");
		((EditText) custom.findViewById(R.id.end_city_input)).setText("广州市");
		// A valid city pair finishes the custom screen and starts the return-car list. That list's
		// setup runs while getInitParameter is held.
		custom.findViewById(R.id.searchBackCarBtn).performClick();
		assertTrue(custom.isFinishing());
		AtomicReference<ActivityController<ReturnCarListActivity>> held = new AtomicReference<>();
		returnsWhileHeld("getInitParameter", () -> held.set(startedController(custom, ReturnCarListActivity.class)));
		ActivityController<ReturnCarListActivity> c = held.get();
		ListView list = list(c);
		// Three cars match the city pair, and the first row's photo loads at width 46.
		assertEquals(3, list.getCount());
		waitFor(() -> photoWidth(list.getChildAt(0)) == 46);
		assertEquals("丰田 凯美瑞", row(list, 0, R.id.car_title_txt));
		assertEquals("日产 天籁", row(list, 2, R.id.car_title_txt));
		assertEquals(R.drawable.kx, rowImage(list, 0, R.id.car_status_img));
		assertEquals(R.drawable.ml, rowImage(list, 2, R.id.car_status_img));
		sort(c, 2);
		assertEquals("丰田 普拉多", row(list, 2, R.id.car_title_txt));
		sort(c, 1);
		assertEquals(R.drawable.star5, rowImage(list, 0, R.id.star_leval_img));
		assertEquals("日产 天籁", row(list, 2, R.id.car_title_txt));
		// The high-class filter keeps 2 of the 3 return cars.
		filter(c, R.id.screen_chexing_gaoji, R.id.screen_zuowei_all);
		assertEquals(2, list.getCount());
		// Destroying clears both filter preferences. The results list opened next therefore
		// reaches six unfiltered rows instead of staying filtered.
		c.destroy();
		assertEquals("", sp.getString("result_screen_selected", ""));
		assertEquals("", sp.getString("result_screen_cheXing", ""));
		// the next results list starts unfiltered
		ActivityController<ResultListActivity> r = results();
		assertFalse(r.get().isFinishing());
	}

	@Test
	public void returnCarsForAPairWithNoneOrMissingCities() {
		CustomSearchActivity custom = Robolectric.buildActivity(CustomSearchActivity.class).setup().get();
		// With both cities empty, both missing-city toasts are shown, the return-city one last.
		assertEquals("请输入返回城市", toastAfterClick(custom, R.id.searchBackCarBtn));
		assertTrue(ShadowToast.showedToast("请输入当前城市"));
		((EditText) custom.findViewById(R.id.start_city_input)).setText("深圳");
		((EditText) custom.findViewById(R.id.end_city_input)).setText("北京");
		// A pair without cars only toasts: nothing starts, and the search screen stays open.
		assertEquals("没有搜索到相关车辆。", toastAfterClick(custom, R.id.searchBackCarBtn));
		assertNull(shadowOf(custom).getNextStartedActivity());
		assertFalse(custom.isFinishing());
		// The nearby-cars button opens the nearby list.
		custom.findViewById(R.id.shenBianCheButton).performClick();
		next(custom, ListSearchActivity.class);
	}
}
