/*
 * Checks the driver-set hub's price tab, its report tab and its blacklist query tab against the
 * stub server's store. Each test opens a hub for a seeded phone. It edits fields, saves, and
 * confirms the outcome in three places: the toast, the stored row, and the price table screen. It
 * then opens a fresh hub to prove that the saved values come back from the server. The private
 * query helper is shared by the report test. It runs one blacklist lookup and returns the answer
 * text.
 */
package com.garnerix.activity.myDCB.driverSet;

import static com.garnerix.Screens.returnsWhileHeld;
import static com.garnerix.Screens.text;
import static com.garnerix.Screens.toastAfterClick;
import static com.garnerix.Screens.type;
import static com.garnerix.Screens.waitFor;
import static com.garnerix.activity.myDCB.driverSet.Ds.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.codehaus.jettison.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.garnerix.R;
import com.garnerix.activity.driver.ShowPriceTableActivity;

import stubserver.Store;
import stubserver.StubServer;

/** The hub's 价目表 (ride price, four slot prices), 举报 and 查询 tabs. */
@RunWith(RobolectricTestRunner.class)
public class PriceReportTest {
	/**
	 * Resetting the store before each test gives every test the seed rows, so prices and reports
	 * saved by one test are never seen by the next.
	 */
	@Before
	public void server() throws Exception {
		StubServer.ensureStarted();
		Store.get().reset();
	}

	@Test
	public void setsTheCarDriverRidePrice() {
		Mydcb_DriverSet hub = hub("13800000011");
		hub.findViewById(R.id.myprice_list).performClick();
		// The price tab is filled from a server reply. Waiting for the save button to show keeps
		// the field checks below from reading the form before that reply lands.
		waitFor(() -> visible(hub, R.id.baocun_btn));
		assertEquals("12", text(hub, R.id.ep_one_one));
		assertEquals("400", text(hub, R.id.eee_one_one));
		type(hub, R.id.ep_one_one, "15");
		type(hub, R.id.eet_one_one, "3.5");
		// The typed start price 15 and per-km price 3.5 are stored as the exact strings typed, as
		// the row checks below show.
		assertEquals("搭车价格设置成功", toastAfterClick(hub, R.id.baocun_btn));
		JSONObject row = Store.get().find("car_drivers", "mobile", "13800000011");
		assertEquals("15", row.optString("start_price"));
		assertEquals("3.5", row.optString("per_km_price"));
		// The car-driver price table is named in full because the driver one is imported. It
		// formats the saved start price with two decimals, so 15 shows as ￥15.00元.
		Activity table = Robolectric.buildActivity(com.garnerix.activity.carDriver.ShowPriceTableActivity.class,
				new Intent().putExtra("driver_moblie_no", "13800000011")).setup().get();
		assertEquals("￥15.00元", text(table, R.id.start_price_txt));

		// A new hub is opened here, so these values can only come from the server, not from text
		// typed into the earlier screen.
		Mydcb_DriverSet again = hub("13800000011");
		again.findViewById(R.id.myprice_list).performClick();
		waitFor(() -> visible(again, R.id.baocun_btn));
		assertEquals("15", text(again, R.id.ep_one_one));
		assertEquals("3.5", text(again, R.id.eet_one_one));
	}

	@Test
	public void setsTheDriversSlotPricesKeepingTheirHours() {
		Mydcb_DriverSet hub = hub("13800000021");
		// The price tab click runs while the searchDriverPrice call is held.
		returnsWhileHeld("searchDriverPrice", () -> hub.findViewById(R.id.myprice_list).performClick());
		waitFor(() -> visible(hub, R.id.baocun_btn));
		assertEquals("39.00", text(hub, R.id.eet_two_one_one_four));
		assertEquals("59.00", text(hub, R.id.eee_three_one_one_four));
		// The typed 66 is stored as 66.00, so the save formats the slot price to two decimals. The
		// start and end hours of row 801 stay 20:00 and 22:00, and row 803 keeps its own hours.
		type(hub, R.id.eee_three_one_one_four, "66");
		assertEquals("代驾价格设置成功", toastAfterClick(hub, R.id.baocun_btn));
		JSONObject slot = Store.get().find("driver_prices", "id", "801");
		assertEquals("66.00", slot.optString("start_price"));
		assertEquals("20:00", slot.optString("start_time"));
		assertEquals("22:00", slot.optString("end_time"));
		assertEquals("00:00", Store.get().find("driver_prices", "id", "803").optString("start_time"));
		Activity table = Robolectric.buildActivity(ShowPriceTableActivity.class,
				new Intent().putExtra("driver_moblie_no", "13800000021")).setup().get();
		// The driver price table lists slots in one text, so only the presence of 66.00 is
		// checked.
		assertTrue(text(table, R.id.price2_txt).contains("66.00"));

		Mydcb_DriverSet again = hub("13800000021");
		again.findViewById(R.id.myprice_list).performClick();
		waitFor(() -> visible(again, R.id.baocun_btn));
		assertEquals("66.00", text(again, R.id.eee_three_one_one_four));
	}

	@Test
	public void reportsANumberThatThenShowsAsBlacklisted() {
		Mydcb_DriverSet hub = hub("13800000021");
		// Before the report, the seed does not know the first number, while the second number is
		// already blacklisted.
		assertEquals("查无此人", query(hub, "13900000077"));
		assertEquals("是黑名单用户", query(hub, "13900000066"));
		hub.findViewById(R.id.report).performClick();
		type(hub, R.id.report_number, "13900000077");
		type(hub, R.id.peport_test, "拒付车费");
		assertEquals("成功举报", toastAfterClick(hub, R.id.report_two_hei));
		// The row at index 2 among this number's stored reports is taken as the one this click
		// filed. Its reporter is the logged-in phone and its reason is the typed text.
		JSONObject report = Store.get().findAll("reports", "phone_number", "13900000077").get(2);
		assertEquals("13800000021", report.optString("mobile"));
		assertEquals("拒付车费", report.optString("reason"));
		assertEquals("是黑名单用户", query(hub, "13900000077"));
	}

	/**
	 * Opens the lookup tab, types the phone and returns the reply text. The reply view is blanked
	 * first so the wait ends only on the new answer. Without that, a previous query's text would
	 * end the wait at once and return the old answer.
	 */
	private static String query(Mydcb_DriverSet hub, String phone) {
		hub.findViewById(R.id.blacklist_inquires).performClick();
		type(hub, R.id.name_heiname, phone);
		((TextView) hub.findViewById(R.id.peport_test_heiname)).setText("");
		hub.findViewById(R.id.blaceinfo_inquires).performClick();
		waitFor(() -> !text(hub, R.id.peport_test_heiname).isEmpty());
		return text(hub, R.id.peport_test_heiname);
	}
}
