/*
 * Exercises the rental car detail screen against the server's seeded data, which is reset before
 * every test, with the phone's position written to the prefs. Every screen is built through
 * detail(), which proves that the car request runs off the UI thread and then waits for its
 * result. The tests then click through calls, collecting, reviews, the SMS button, the price table
 * and the fee estimate, and check both the screen and the server's stored tables.
 */
package com.garnerix.activity.car;

import static com.garnerix.Screens.next;
import static com.garnerix.Screens.prefs;
import static com.garnerix.Screens.returnsWhileHeld;
import static com.garnerix.Screens.row;
import static com.garnerix.Screens.rowImage;
import static com.garnerix.Screens.rows;
import static com.garnerix.Screens.started;
import static com.garnerix.Screens.text;
import static com.garnerix.Screens.toastAfterClick;
import static com.garnerix.Screens.waitFor;
import static com.garnerix.Screens.workersDone;
import static com.garnerix.activity.car.CarUi.LAT;
import static com.garnerix.activity.car.CarUi.LNG;
import static com.garnerix.activity.car.CarUi.confirm;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.garnerix.R;
import com.garnerix.activity.myDCB.LoginActivity;
import com.garnerix.biz.CarDriverSearch;

import stubserver.Store;
import stubserver.StubServer;

/** One rental car: details, calls, collecting, reviews, the safe-trip SMS, its price table and fee estimate. */
@RunWith(RobolectricTestRunner.class)
public class CarDetailTest {

	@Before
	public void server() throws Exception {
		StubServer.ensureStarted();
		Store.get().reset();
		// Clearing first drops any login or other value left by an earlier test; only the two
		// position keys are put back.
		prefs().edit().clear().putString("my_longitude", LNG).putString("my_latitude", LAT).commit();
	}

	private static SearchDetailActivity detail(String carId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchDetailActivity.class).putExtra("car_id", carId);
		ActivityController<SearchDetailActivity> c = Robolectric.buildActivity(SearchDetailActivity.class, intent);
		// a run's first inflation loads the resources, which takes longer than the hold allows
		LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.search_car_detail, null);
		// Setup must return within 2 s while the getCarDetail reply is held for 3 s, so a detail
		// request made on the UI thread fails here.
		returnsWhileHeld("getCarDetail", c::setup);
		// Once the reply is released, this waits for the fetching thread to end, and one short
		// looper pass then delivers the results it posted to the views.
		workersDone();
		waitFor(() -> true);
		return c.get();
	}

	private static void logIn() {
		// A lighter login than Screens.login: only the success flag and the mobile number are
		// written.
		prefs().edit().putString("login_success", "yes").putString("mobile_no", "13900000001").commit();
	}

	private static boolean weekend() {
		// Uses the JVM's current date, so the day price the tests expect switches on Saturdays and
		// Sundays.
		int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		return day == Calendar.SATURDAY || day == Calendar.SUNDAY;
	}

	private static int image(SearchDetailActivity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void detailsOfALuxuryCar() {
		SearchDetailActivity a = detail("3");
		assertEquals("丰田 普拉多", text(a, R.id.car_title_txt));
		assertEquals("7", text(a, R.id.seat_number_txt));
		assertEquals("豪华", text(a, R.id.car_level_txt));
		// Car 3 shows 800 a day on weekdays and 960 on weekends.
		assertEquals(weekend() ? "￥960/天" : "￥800/天", text(a, R.id.per_km_price_txt));
		assertEquals("搭车宝租车罗湖店", text(a, R.id.text_strotname));
		assertEquals(R.drawable.ft003, image(a, R.id.car_photo_img));
		assertEquals(R.drawable.ml, image(a, R.id.car_status_img));
		assertEquals(R.drawable.star5, image(a, R.id.start_leval_img));
		// a car without a level shows the level of its model
		assertEquals("基本型", text(detail("7"), R.id.car_level_txt));
	}

	@Test
	public void opensBeforeThePhoneKnowsItsPosition() {
		// Removes even the position keys, so the screen has to open with no stored longitude or
		// latitude.
		prefs().edit().clear().commit();
		assertEquals("丰田 普拉多", text(detail("3"), R.id.car_title_txt));
	}

	@Test
	public void callTheOwnerAndTheHotline() {
		logIn();
		SearchDetailActivity a = detail("1");
		confirm(a, R.id.callPhoneBtn);
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000031", call.getDataString());
		// the call is recorded among the user's called contacts
		waitFor(() -> Store.get().table("called_contacts").size() == 1);
		// The recorded row belongs to the logged-in mobile and carries the ORGUID U0005 from the
		// seed data for car 1.
		assertEquals("U0005", Store.get().find("called_contacts", "mobile", "13900000001").optString("ORGUID"));
		confirm(a, R.id.callSystemBtn);
		assertEquals("tel:4000000000", shadowOf(a).getNextStartedActivity().getDataString());
	}

	@Test
	public void collectWhileLoggedOutThenTwice() {
		SearchDetailActivity a = detail("1");
		a.findViewById(R.id.collectBtn).performClick();
		// While logged out, collecting opens the login screen instead of saving anything.
		next(a, LoginActivity.class);
		logIn();
		assertEquals("收藏成功！", toastAfterClick(a, R.id.collectBtn));
		// Collecting the same car a second time is refused by the server, so the contacts table
		// still holds one row.
		assertEquals("失败，联系人已经存在！", toastAfterClick(a, R.id.collectBtn));
		assertEquals(1, Store.get().table("contacts").size());
		assertEquals("3", Store.get().find("contacts", "mobile", "13900000001").optString("biz_type"));
	}

	@Test
	public void reviewsWithTheirCounts() {
		SearchDetailActivity a = detail("1");
		// The review request is held, so the tab switch must not wait for it on the UI thread.
		returnsWhileHeld("searchCarComment", () -> a.findViewById(R.id.car_driver_detail_bottom_btn2).performClick());
		ListView list = (ListView) a.findViewById(R.id.pingjia_list);
		waitFor(() -> rows(list) == 3);
		assertEquals(View.VISIBLE, a.findViewById(R.id.driver_car_pingjia_view).getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.driver_car_detail_view).getVisibility());
		assertEquals(3, rows(list));
		assertEquals("孙小姐", row(list, 0, R.id.guest_name_txt));
		assertEquals("车况很好，取车方便。", row(list, 0, R.id.pingjia_content_txt));
		assertEquals(R.drawable.zhong, rowImage(list, 2, R.id.pingjia_level_img));
		// The seed reviews give two good, one middling and no bad ones, 3 in all, which matches
		// the three rows.
		assertEquals("好评 2 次", text(a, R.id.hao_number_txt));
		assertEquals("  中评 1 次", text(a, R.id.zhong_number_txt));
		assertEquals("  差评 0 次", text(a, R.id.cha_number_txt));
		// a review (as the pay centre's rating sends it) shows on the next press; an empty one is refused
		assertEquals("{\"code\":\"2\"}", CarDriverSearch.addDriverCarComment("13900000002", "13800000031", "1", 0, "太贵了", "3"));
		// The non-empty review is accepted with code 2 and the empty one is refused with code 4.
		// On the next press the list grows from 3 to 4 rows, and the accepted score-0 review moves
		// cha_number_txt from 0 to 1.
		assertEquals("{\"code\":\"4\"}", CarDriverSearch.addDriverCarComment("13900000002", "13800000031", "1", 0, "", "3"));
		a.findViewById(R.id.car_driver_detail_bottom_btn2).performClick();
		waitFor(() -> rows(list) == 4);
		assertEquals("  差评 1 次", text(a, R.id.cha_number_txt));
		a.findViewById(R.id.car_driver_detail_bottom_btn1).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.driver_car_detail_view).getVisibility());
	}

	@Test
	public void safeTripSmsFromTheServersTemplate() {
		SearchDetailActivity a = detail("3");
		// One more looper pass before the click applies anything the detail screen still has
		// posted.
		waitFor(() -> true);
		a.findViewById(R.id.car_driver_detail_bottom_btn3).performClick();
		Intent sms = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// smsto: with no number leaves the recipient to the user; the body is filled from the
		// server's template with the car's plate and the position as the screen formats it.
		assertEquals("smsto:", sms.getDataString());
		assertEquals("我通过搭车宝租用了车牌为粤B10003的车辆，当前位置：经度114.06 纬度22.54 附近，一切平安。", sms.getStringExtra("sms_body"));
	}

	@Test
	public void priceTableAndFeeEstimate() {
		SearchDetailActivity a = detail("1");
		a.findViewById(R.id.priceTableBtn).performClick();
		ShowPriceTableActivity table = started(a, ShowPriceTableActivity.class);
		// the screen's captions follow the values it puts in each field
		assertEquals("￥30.00元", text(table, R.id.start_price_txt));
		assertEquals("￥20.00元", text(table, R.id.per_day_price_txt));
		assertEquals("￥2000.00元", text(table, R.id.per_km_price_txt));
		assertEquals("￥2.00元", text(table, R.id.hours_price_txt));
		assertEquals("￥25.00元", text(table, R.id.premium_txt));
		assertEquals("￥200.00元", text(table, R.id.friday_price_txt));
		assertEquals("￥240.00元", text(table, R.id.saturday_price_txt));

		a.findViewById(R.id.chargeCountBtn).performClick();
		FareEstimateActivity fee = started(a, FareEstimateActivity.class);
		assertEquals("丰田 卡罗拉", text(fee, R.id.driver_name_txt));
		// Counting with no rental time is refused with a toast, and no result is shown.
		assertEquals("请填租用写时间！", toastAfterClick(fee, R.id.countBtn));
		((EditText) fee.findViewById(R.id.useDay_carEdt)).setText("2");
		((EditText) fee.findViewById(R.id.useHour_carEdt)).setText("3");
		((EditText) fee.findViewById(R.id.otherChangeEdit)).setText("50");
		fee.findViewById(R.id.countBtn).performClick();
		// 2 days at today's price, 3 hours at 25, 50 extra
		assertEquals(weekend() ? "￥605.00元" : "￥525.00元", text(fee, R.id.count_result_txt));
		((EditText) fee.findViewById(R.id.useDay_carEdt)).setText("");
		((EditText) fee.findViewById(R.id.useHour_carEdt)).setText("");
		fee.findViewById(R.id.countBtn).performClick();
		// With both time fields empty, only the 50 of extra charges remains.
		assertEquals("￥50.00元", text(fee, R.id.count_result_txt));
		fee.findViewById(R.id.priceTableBtn).performClick();
		// The estimate's own price-table button passes the same car id on to the table screen.
		assertEquals("1", next(fee, ShowPriceTableActivity.class).getStringExtra("car_id"));
	}
}
