/*
 * Drives the car hire search screens against the server's seeded cars, with the prefs cleared and
 * the phone's position set before each test. Searches start either from the launcher's nearby list
 * or from the custom search screen. Its results list shows six rows on the first page and eight
 * after loading more; it is sorted through a dialog and filtered through a separate screen that
 * the list picks up on resume. Map screens are checked through their item overlays, and some tests
 * hold a server operation to see what a screen does while a reply is pending.
 */
package com.garnerix.activity.car;

import static com.garnerix.Screens.footer;
import static com.garnerix.Screens.loadMore;
import static com.garnerix.Screens.next;
import static com.garnerix.Screens.overlay;
import static com.garnerix.Screens.prefs;
import static com.garnerix.Screens.row;
import static com.garnerix.Screens.rowImage;
import static com.garnerix.Screens.rows;
import static com.garnerix.Screens.started;
import static com.garnerix.Screens.startedController;
import static com.garnerix.Screens.text;
import static com.garnerix.Screens.waitFor;
import static com.garnerix.Screens.workersDone;
import static com.garnerix.activity.car.CarUi.LAT;
import static com.garnerix.activity.car.CarUi.LNG;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.List;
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

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.garnerix.R;
import com.garnerix.activity.MainActivity;
import com.garnerix.activity.carDriver.MapSelectActivity;
import com.garnerix.bean.CarSearchResult;
import com.garnerix.db.LocationDatabase;

import stubserver.Store;
import stubserver.StubServer;

/** Car hire searches: nearby list and map, around a picked place; sort, filter, results map. */
@RunWith(RobolectricTestRunner.class)
public class CarSearchTest {

	@Before
	public void server() throws Exception {
		StubServer.ensureStarted();
		Store.get().reset();
		prefs().edit().clear().putString("my_longitude", LNG).putString("my_latitude", LAT).commit();
	}

	private static ListView list(ActivityController<?> c) {
		// Result screens use the search_carDriver_list id, unlike the nearby screen's
		// search_car_list.
		return (ListView) c.get().findViewById(R.id.search_carDriver_list);
	}

	/** Launcher → 租车: the nearby list. */
	private static ListSearchActivity nearby() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.car_btn).performClick();
		return started(main, ListSearchActivity.class);
	}

	@Test
	public void nearbyListFromTheLauncherPagesToTheEnd() {
		ListSearchActivity nearby = nearby();
		ListView list = (ListView) nearby.findViewById(R.id.search_car_list);
		// The nearby list's first page has six rows.
		waitFor(() -> rows(list) == 6);
		assertEquals("丰田 卡罗拉", row(list, 0, R.id.car_title_txt));
		assertEquals("5", row(list, 0, R.id.seat_number_txt));
		assertEquals("2000", row(list, 0, R.id.price2_txt));
		assertEquals("距您 1 公里", row(list, 3, R.id.distance_txt));
		assertEquals(R.drawable.ml, rowImage(list, 2, R.id.car_status_img));
		assertEquals(R.drawable.ft003, rowImage(list, 2, R.id.car_photo_img));
		assertEquals("查看更多...", footer(list).getText().toString());
		// The footer loads the second page as rows 6 and 7; after that the footer turns disabled,
		// shows the end text, and an end toast appears.
		loadMore(list, 8);
		assertEquals("现代 伊兰特", row(list, 6, R.id.car_title_txt));
		assertEquals(R.drawable.star0, rowImage(list, 6, R.id.star_leval_img));
		waitFor(() -> !footer(list).isEnabled());
		assertEquals("数据已加载完毕", footer(list).getText().toString());
		assertEquals("数据已加载完毕.", ShadowToast.getTextOfLatestToast());
		// both pages went into the local table, Saturday's price too
		List<CarSearchResult> table = new LocationDatabase(RuntimeEnvironment.getApplication()).getAllCarSearchResult(" distance asc ", "", "");
		assertEquals(8, table.size());
		assertEquals(240, Double.parseDouble(table.get(0).getSaturday_price()), 0);
		// Row 2 is car 3, so clicking it opens that car's details.
		list.performItemClick(null, 2, 2);
		assertEquals("3", next(nearby, SearchDetailActivity.class).getStringExtra("car_id"));
	}

	@Test
	public void searchAroundAPickedPlace() {
		// the phone is in Beijing (one car there); the place picked on the map is in Shenzhen
		prefs().edit().putString("my_longitude", "116.4040").putString("my_latitude", "39.9150").commit();
		ListSearchActivity nearby = nearby();
		ListView near = (ListView) nearby.findViewById(R.id.search_car_list);
		waitFor(() -> rows(near) == 1);
		assertEquals("丰田 凯美瑞", row(near, 0, R.id.car_title_txt));
		nearby.findViewById(R.id.searchCheButton).performClick();
		ActivityController<CustomSearchActivity> custom = startedController(nearby, CustomSearchActivity.class);
		// Moving on to the custom search closes the nearby list.
		assertTrue(nearby.isFinishing());
		custom.get().findViewById(R.id.selectMapBtn).performClick();
		MapSelectActivity picker = started(custom.get(), MapSelectActivity.class);
		((MapView) picker.findViewById(R.id.map_select_view)).getController().setCenter(new GeoPoint(22543100, 114057900));
		picker.findViewById(R.id.okButton).performClick();
		// The picker finishes only once the main looper has run after the OK click.
		waitFor(picker::isFinishing);
		// The custom screen picks up the picked address on resume, so pausing and resuming mimics
		// returning from the picker.
		custom.pause().resume();
		assertEquals("经度114.06 纬度22.54 附近", text(custom.get(), R.id.use_car_addr));
		custom.get().findViewById(R.id.searchCarBtn).performClick();
		ActivityController<ResultListActivity> c = startedController(custom.get(), ResultListActivity.class);
		ListView list = list(c);
		waitFor(() -> rows(list) == 6);
		String[] nearest = { "丰田 卡罗拉", "奇瑞 QQ", "丰田 普拉多", "日产 天籁", "五菱 宏光", "金杯 海狮" };
		for (int i = 0; i < 6; i++) {
			assertEquals(nearest[i], row(list, i, R.id.car_title_txt));
		}
		loadMore(list, 8);
		waitFor(() -> !footer(list).isEnabled());
		assertEquals("数据已加载完毕.", ShadowToast.getTextOfLatestToast());
		custom.destroy();
		// Destroying the custom screen empties the picked address; the default x tells a removed
		// key apart from an empty value.
		assertEquals("", prefs().getString("map_select_addr", "x"));
	}

	/** CustomSearch → ResultList around the stored position, first page loaded. */
	private ActivityController<ResultListActivity> results() {
		CustomSearchActivity custom = Robolectric.buildActivity(CustomSearchActivity.class).setup().get();
		custom.findViewById(R.id.searchCarBtn).performClick();
		ActivityController<ResultListActivity> c = startedController(custom, ResultListActivity.class);
		waitFor(() -> rows(list(c)) == 6);
		return c;
	}

	@Test
	public void leavingTheResultsBeforePage1Arrives() {
		AtomicReference<Throwable> crash = new AtomicReference<>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// A worker thread's crash goes to the default handler, so swapping it in catches an
		// exception thrown after the screen is gone.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash.set(e));
		CountDownLatch page1 = new CountDownLatch(1);
		// Holding searchCar keeps page 1 from arriving until the list has been destroyed.
		StubServer.HELD.put("searchCar", page1);
		try {
			CustomSearchActivity custom = Robolectric.buildActivity(CustomSearchActivity.class).setup().get();
			custom.findViewById(R.id.searchCarBtn).performClick();
			ActivityController<ResultListActivity> list = startedController(custom, ResultListActivity.class);
			// the spinner cancelled and the list dragged before page 1
			list.get().onScrollStateChanged(null, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
			list.pause().stop().destroy();
		} finally {
			StubServer.HELD.remove("searchCar");
			// Releasing the hold lets the worker receive page 1 after the screen is destroyed.
			page1.countDown();
		}
		// The worker has to finish before the old handler is put back, or a late crash would go
		// unseen.
		workersDone();
		Thread.setDefaultUncaughtExceptionHandler(before);
		assertNull(crash.get());
	}

	/** Chooses sort order i in the list's sort dialog. */
	private static void sort(ActivityController<?> c, int i) {
		c.get().findViewById(R.id.paiXuButton).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
		// One looper pass lets the re-sorted rows reach the list.
		waitFor(() -> true);
	}

	/** Opens the filter screen from the list, checks the two buttons, OK, and comes back to the list. */
	private static void filter(ActivityController<?> c, int cheXing, int zuoWei) {
		c.get().findViewById(R.id.shaiXuanButton).performClick();
		ScreenResultActivity screen = started(c.get(), ScreenResultActivity.class);
		screen.findViewById(cheXing).performClick();
		screen.findViewById(zuoWei).performClick();
		screen.findViewById(R.id.okBtn).performClick();
		assertTrue(screen.isFinishing());
		// Pausing and resuming mimics coming back from the filter screen, which is when the list
		// applies the filter.
		c.pause().resume();
		waitFor(() -> true);
	}

	@Test
	public void sortEachOrderThenLoadMore() {
		ActivityController<ResultListActivity> c = results();
		ListView list = list(c);
		// Order 1 sorts by rating, highest first.
		sort(c, 1);
		for (int i = 0; i < 5; i++) {
			// star0..star5 are consecutive resources: highest rating first
			assertTrue(rowImage(list, i, R.id.star_leval_img) >= rowImage(list, i + 1, R.id.star_leval_img));
		}
		assertEquals(R.drawable.star5, rowImage(list, 0, R.id.star_leval_img));
		// a page loaded after a sort is kept in the local table
		loadMore(list, 8);
		// Order 2 sorts by price, lowest first, over all eight rows, which shows the second page
		// was kept.
		sort(c, 2);
		assertEquals(8, rows(list));
		for (int i = 0; i < 7; i++) {
			assertTrue(Double.parseDouble(row(list, i, R.id.price1_txt)) <= Double.parseDouble(row(list, i + 1, R.id.price1_txt)));
		}
		assertEquals("奇瑞 QQ", row(list, 0, R.id.car_title_txt));
		// Order 0 returns to distance order, nearest first, so the last of the eight rows is the
		// farthest car.
		sort(c, 0);
		assertEquals("丰田 卡罗拉", row(list, 0, R.id.car_title_txt));
		assertEquals("斯柯达 昊锐", row(list, 7, R.id.car_title_txt));
	}

	@Test
	public void eachLevelAndSeatFilterAndTheResultsMap() {
		ActivityController<ResultListActivity> c = results();
		ListView list = list(c);
		loadMore(list, 8);
		// Each case lists a level button, a seat button and the expected row count. By level the
		// eight cars split 4 + 1 + 2, plus 1 luxury; by seats they split 5 + 2 + 1. Both splits
		// sum to 8, and all/all gives every car back.
		int[][] cases = { { R.id.screen_chexing_jiben, R.id.screen_zuowei_all, 4 }, { R.id.screen_chexing_zhongji, R.id.screen_zuowei_all, 1 },
				{ R.id.screen_chexing_gaoji, R.id.screen_zuowei_all, 2 }, { R.id.screen_chexing_all, R.id.screen_zuowei_5, 5 },
				{ R.id.screen_chexing_all, R.id.screen_zuowei_7, 2 }, { R.id.screen_chexing_all, R.id.screen_zuowei_12, 1 },
				{ R.id.screen_chexing_jiben, R.id.screen_zuowei_7, 1 }, { R.id.screen_chexing_all, R.id.screen_zuowei_all, 8 } };
		for (int[] f : cases) {
			filter(c, f[0], f[1]);
			assertEquals(f[2], rows(list));
		}
		// Luxury with 12 seats matches nothing, so the list is empty and the footer shows its
		// empty text.
		filter(c, R.id.screen_chexing_haohua, R.id.screen_zuowei_12);
		assertEquals(0, rows(list));
		assertEquals("暂无数据", footer(list).getText().toString());
		filter(c, R.id.screen_chexing_haohua, R.id.screen_zuowei_all);
		assertEquals(1, rows(list));
		assertEquals("丰田 普拉多", row(list, 0, R.id.car_title_txt));
		// With rows present, the footer shows an end text that differs from the empty one.
		assertEquals("数据加载完毕", footer(list).getText().toString());

		// the results map shows the filtered cars; a marker's popup leads to the details
		c.get().findViewById(R.id.mapButton).performClick();
		ResultMapActivity map = started(c.get(), ResultMapActivity.class);
		MapView view = (MapView) map.findViewById(R.id.bmapView);
		OverItemR items = overlay(view, OverItemR.class);
		// The overlay holds exactly one item, the car that survived the last filter.
		assertEquals(1, items.size());
		items.onTap(items.getItem(0).getPoint(), view);
		// mPopView is a static field of the activity, so it is read directly.
		assertEquals(View.VISIBLE, ResultMapActivity.mPopView.getVisibility());
		assertEquals("丰田 普拉多", text(map, R.id.popview_title_txt));
		assertEquals("￥800.00/天", text(map, R.id.popview_price_txt));
		map.findViewById(R.id.mapPopGoButton).performClick();
		assertEquals("3", next(map, SearchDetailActivity.class).getStringExtra("car_id"));
		c.destroy();
		// Destroying the list empties the stored filter choice.
		assertEquals("", prefs().getString("result_screen_selected", "x"));
	}

	@Test
	public void nearbyMapAndALongPressSearchesThere() {
		ListSearchActivity nearby = nearby();
		nearby.findViewById(R.id.mapButton).performClick();
		MapSearchActivity map = started(nearby, MapSearchActivity.class);
		MapView view = (MapView) map.findViewById(R.id.bmapView);
		OverItemT items = overlay(view, OverItemT.class);
		// The nearby map gets all eight cars, even though the list was never paged.
		assertEquals(8, items.size());
		items.onTap(items.getItem(0).getPoint(), view);
		assertEquals(View.VISIBLE, MapSearchActivity.mPopView.getVisibility());
		assertEquals("丰田 卡罗拉", text(map, R.id.popview_title_txt));
		assertEquals("￥200.00/天", text(map, R.id.popview_price_txt));
		map.findViewById(R.id.mapPopLayout).performClick();
		assertEquals("1", next(map, SearchDetailActivity.class).getStringExtra("car_id"));
		// a tap away from the markers hides the popup
		items.onTap(new GeoPoint(30000000, 110000000), view);
		assertEquals(View.GONE, MapSearchActivity.mPopView.getVisibility());

		// a long press at the centre of a map moved to Beijing finds the one car there
		view.getController().setCenter(new GeoPoint(39915000, 116404000));
		long t = SystemClock.uptimeMillis();
		// A down event at the centre followed by a cancel gives the long press a touch point at
		// the new centre without completing a tap.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() / 2, view.getHeight() / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, view.getWidth() / 2, view.getHeight() / 2, 0));
		// while the search is held the worker leaves the drawn overlays alone
		CountDownLatch held = new CountDownLatch(1);
		StubServer.HELD.put("searchCar", held);
		try {
			view.performLongClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			// After 300 ms of looper time the map holds no overlays while the reply is still held.
			assertEquals(0, view.getOverlays().size());
		} finally {
			StubServer.HELD.remove("searchCar");
			held.countDown();
		}
		// The search counts as done once the progress view is hidden and a new car overlay exists.
		waitFor(() -> map.findViewById(R.id.map_search_progress).getVisibility() == View.INVISIBLE && overlay(view, OverItemT.class) != null);
		assertEquals(3, view.getOverlays().size());
		// Three overlays come back, the second of them an OverItemO, and the car overlay holds the
		// one Beijing car.
		assertTrue(view.getOverlays().get(1) instanceof OverItemO);
		assertEquals(1, overlay(view, OverItemT.class).size());
		assertEquals("丰田 凯美瑞", overlay(view, OverItemT.class).getItem(0).getTitle());
		map.findViewById(R.id.detail_close).performClick();
		// The close button hides the message panel.
		assertEquals(View.INVISIBLE, map.findViewById(R.id.message_layout).getVisibility());
		map.findViewById(R.id.listButton).performClick();
		next(map, ListSearchActivity.class);
		// Switching to the list starts the nearby list and finishes the map.
		assertTrue(map.isFinishing());
	}
}
