/*
 * Exercises the owner's car settings screens that the hub opens for a row of its car list: service
 * status, car data and rental prices, plus the price-memo car list. Each test acts through the UI
 * and then checks three things: the stored row, the search endpoint (through CarDriverSearch), and
 * a fresh opening of the same screen. The fresh opening shows that the values come back from the
 * server.
 */
package com.garnerix.activity.myDCB.driverSet;

import static com.garnerix.Screens.prefs;
import static com.garnerix.Screens.row;
import static com.garnerix.Screens.text;
import static com.garnerix.Screens.toastAfterClick;
import static com.garnerix.Screens.type;
import static com.garnerix.Screens.waitFor;
import static com.garnerix.activity.myDCB.driverSet.Ds.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.codehaus.jettison.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garnerix.R;
import com.garnerix.activity.car.ShowPriceTableActivity;
import com.garnerix.activity.carDriver.MapSelectActivity;
import com.garnerix.activity.myDCB.serviceCentre.messageMemo.SendMemoActivity;
import com.garnerix.activity.myDCB.serviceCentre.messageMemo.ShowCarPriceListActivity;
import com.garnerix.bean.CarSearchResult;
import com.garnerix.biz.CarDriverSearch;

import stubserver.Store;
import stubserver.StubServer;

/** A car owner's cars: service status, the car's data (brand, model, date, place), its prices. */
@RunWith(RobolectricTestRunner.class)
public class CarSetTest {
	/**
	 * The tests assert seed values such as a price of 120000 and a monday price of 200, so the
	 * store is reset before each one.
	 */
	@Before
	public void server() throws Exception {
		StubServer.ensureStarted();
		Store.get().reset();
	}

	/** The rental car of the id as the car search shows it. */
	private static CarSearchResult searched(String id) {
		// Uses the app's own CarDriverSearch client at fixed coordinates, page 1 of 20, so a match
		// shows that the edit reached what the search returns and not only the stored row. A car
		// missing from the results fails the test with its id.
		for (CarSearchResult c : new CarDriverSearch().searchCar("114.0581", "22.5441", "1", "20")) {
			if (c.getCar_id().equals(id)) {
				return c;
			}
		}
		throw new AssertionError("car " + id + " not found");
	}

	/**
	 * Reads which drawable resource the TextView's background was created from; the status screen
	 * shows the chosen state by that background.
	 */
	private static int background(mydcb_car_servicestatus a, int id) {
		return shadowOf(((TextView) a.findViewById(id)).getBackground()).getCreatedFromResId();
	}

	@Test
	public void setsACarsServiceStatus() {
		Mydcb_DriverSet hub = hub("13800000032");
		// Row 0 of owner 13800000032's list is car 3, the row the store assertions below read.
		mydcb_car_servicestatus st = car(hub, R.id.mydcb_servoce_state, 0, mydcb_car_servicestatus.class);
		// The progress view is hidden once the car's status has loaded; clicking before that could
		// act on unloaded state.
		waitFor(() -> !visible(st, R.id.carset_progress));
		assertEquals(R.drawable.work_status_mang, background(st, R.id.textsercarserivcemang));
		st.findViewById(R.id.textcarserserivcexian).performClick();
		assertEquals("服务设置成功", toastAfterClick(st, R.id.update_carsetserivce));
		assertEquals("1", Store.get().find("cars", "id", "3").optString("work_status"));
		assertEquals("1", searched("3").getWork_status());

		// A second screen for the same car, built from a new intent, shows the saved status with
		// its own background.
		mydcb_car_servicestatus again = car(hub, R.id.mydcb_servoce_state, 0, mydcb_car_servicestatus.class);
		waitFor(() -> !visible(again, R.id.carset_progress));
		assertEquals(R.drawable.work_status_xian, background(again, R.id.textcarserserivcexian));
		again.findViewById(R.id.textcarsetserivcecolse).performClick();
		// Choosing the close state disables the other state button, and saving then stores
		// system_status 0.
		assertFalse(again.findViewById(R.id.textcarserserivcexian).isEnabled());
		assertEquals("服务设置成功", toastAfterClick(again, R.id.update_carsetserivce));
		assertEquals(0, Store.get().find("cars", "id", "3").optInt("system_status"));
	}

	@Test
	public void editsACar() {
		Mydcb_DriverSet hub = hub("13800000031");
		// The controller is kept, not only the activity, so that the screen can be paused and
		// resumed later.
		ActivityController<mydcb_car_set> c = nextController(pick(hub, R.id.mydcb_car_set, 0), mydcb_car_set.class);
		mydcb_car_set set = c.get();
		assertEquals("120000", text(set, R.id.mydcbcarsetEdittexttwo));
		assertEquals("2010-06-01", text(set, R.id.mydcbcarsetEdittextonefive));
		assertEquals("粤B10001", text(set, R.id.c_manufacture_carnumber));
		assertEquals("搭车宝租车福田店", text(set, R.id.c_manufacture_stortnumber));
		Spinner brand = (Spinner) set.findViewById(R.id.mydcbcarsetEdittextthree), model = (Spinner) set.findViewById(R.id.mydcbcarsetEdittextfour);
		// The model spinner fills after the brand, so the test waits for the seeded model before
		// changing it.
		waitFor(() -> "卡罗拉".equals(model.getSelectedItem()));
		assertEquals("丰田", brand.getSelectedItem());
		// After this pick is saved, the store holds car_level "2" and the search reports 凯美瑞.
		model.setSelection(1);
		waitFor(() -> "凯美瑞".equals(model.getSelectedItem()));
		type(set, R.id.mydcbcarsetEdittexttwo, "130000");
		type(set, R.id.mydcbcarsetEdittextonefive, "2011-05-20");
		type(set, R.id.c_manufacture_remark, "车况良好");
		set.findViewById(R.id.carsetselectMapBtn).performClick();
		// The map screen is not run; only its start is checked. The pref written next stands in
		// for what choosing an address leaves behind.
		assertEquals(MapSelectActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
		prefs().edit().putString("map_select_addr", "深圳市南山区科技园").commit();
		// Pausing and resuming is what makes the screen show the pref's address, as the next
		// assertion shows.
		c.pause().resume();
		assertEquals("深圳市南山区科技园", text(set, R.id.c_manufacture_seletmap));
		assertEquals("提交信息成功!", toastAfterClick(set, R.id.btnmydcbcarsetOkbtn));
		JSONObject row = Store.get().find("cars", "id", "1");
		assertEquals("2", row.optString("car_level"));
		assertEquals("2011-05-20", row.optString("manufacture_date"));
		assertEquals("深圳市南山区科技园", row.optString("address"));
		CarSearchResult found = searched("1");
		assertEquals("凯美瑞", found.getCar_model());
		assertEquals("130000", found.getCar_price());

		// Reopened from the hub, the saved model and date come back from the server.
		mydcb_car_set again = car(hub, R.id.mydcb_car_set, 0, mydcb_car_set.class);
		Spinner model2 = (Spinner) again.findViewById(R.id.mydcbcarsetEdittextfour);
		waitFor(() -> "凯美瑞".equals(model2.getSelectedItem()));
		assertEquals("2011-05-20", text(again, R.id.mydcbcarsetEdittextonefive));
	}

	@Test
	public void setsARentalCarsPrices() {
		Mydcb_DriverSet hub = hub("13800000031");
		mydcb_car_set_priver_Two p = car(hub, R.id.myprice_list, 0, mydcb_car_set_priver_Two.class);
		waitFor(() -> visible(p, R.id.ok_car_priver_list_btn));
		assertEquals("200", text(p, R.id.et_car_set_et_1));
		assertEquals("2000", text(p, R.id.eee_one_one_et));
		type(p, R.id.et_car_set_et_1, "210");
		type(p, R.id.eee_one_one_et, "2100");
		assertEquals("设置成功", toastAfterClick(p, R.id.ok_car_priver_list_btn));
		// A successful save closes the screen.
		assertTrue(p.isFinishing());
		// The price table is built directly for car 1 and shows the typed 210 as ￥210.00元, so the
		// monday price is rendered with two decimals.
		ShowPriceTableActivity table = Robolectric.buildActivity(ShowPriceTableActivity.class,
				new Intent().putExtra("car_id", "1")).setup().get();
		assertEquals("￥210.00元", text(table, R.id.monday_price_txt));
		// The field reading 2000 at the start is stored as deposit.
		assertEquals("2100", Store.get().find("cars", "id", "1").optString("deposit"));

		mydcb_car_set_priver_Two again = car(hub, R.id.myprice_list, 0, mydcb_car_set_priver_Two.class);
		waitFor(() -> visible(again, R.id.ok_car_priver_list_btn));
		assertEquals("210", text(again, R.id.et_car_set_et_1));
		assertEquals("2100", text(again, R.id.eee_one_one_et));
	}

	@Test
	public void listsTheOwnersCarsForAPriceMemo() {
		// Logs in without opening the hub, because the list screen is started directly with the
		// owner's number as an extra.
		login("13800000031");
		ShowCarPriceListActivity list = Robolectric.buildActivity(ShowCarPriceListActivity.class,
				new Intent().putExtra("phoneNo", "13800000031")).setup().get();
		ListView cars = (ListView) list.findViewById(R.id.lv_msgCtr_showcarpricelist);
		assertEquals(4, cars.getAdapter().getCount());
		assertEquals("2", row(cars, 1, R.id.applyTypetv_text));
		assertEquals("奇瑞", row(cars, 1, R.id.applyTypetv_btn_lei));
		// Row 1 is car 2, the row whose type text reads 2, so the memo intent carries the int
		// extra carId 2.
		cars.performItemClick(cars.getAdapter().getView(1, null, cars), 1, 1);
		Intent memo = shadowOf(list).getNextStartedActivity();
		assertEquals(SendMemoActivity.class.getName(), memo.getComponent().getClassName());
		assertEquals(2, memo.getIntExtra("carId", 0));
	}
}
