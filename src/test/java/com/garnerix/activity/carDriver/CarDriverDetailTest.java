/*
 * Drives the car-with-driver detail screen against the stub server's seed data and checks what it
 * shows and starts. Each test begins from a reset store and a stored phone position, opens the
 * detail for one driver's mobile number through a helper that lets the screen's background request
 * finish, and then clicks buttons. Calls, contact saving and comments change store rows or start
 * intents, which the test reads back. The fare-estimate screen is built from the intent the detail
 * screen starts, after the route distance has been written into preferences.
 */
package com.garnerix.activity.carDriver;

import static com.garnerix.Screens.next;
import static com.garnerix.Screens.started;
import static com.garnerix.Screens.text;
import static com.garnerix.Screens.toastAfterClick;
import static com.garnerix.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.garnerix.R;
import com.garnerix.Screens;
import com.garnerix.activity.myDCB.LoginActivity;

import stubserver.Store;
import stubserver.StubServer;

/** A car+driver's details, calls, contacts, comments, safe-trip SMS, price table and fare estimate. */
@RunWith(RobolectricTestRunner.class)
public class CarDriverDetailTest {
	/**
	 * The app's shared preferences; the tests seed the position, login and distance values in it
	 * that the screens read.
	 */
	private SharedPreferences sp;

	/**
	 * Runs before every test, so each test sees the seed data unchanged by earlier tests and a
	 * fresh preference file holding only the test position.
	 */
	@Before
	public void server() throws Exception {
		StubServer.ensureStarted();
		Store.get().reset();
		sp = RuntimeEnvironment.getApplication().getSharedPreferences("com.northdoo.garnerix", 0);
		// commit rather than apply, so the values are already on disk when the activity reads them
		// during setup.
		sp.edit().clear().putString("my_longitude", "114.0579").putString("my_latitude", "22.5431").commit();
	}

	/**
	 * Builds the detail screen for one driver mobile number, passed under the intent key the
	 * activity reads.
	 */
	private static SearchDetailActivity detail(String mobile) {
		ActivityController<SearchDetailActivity> c = Robolectric.buildActivity(SearchDetailActivity.class, new Intent().putExtra("driver_moblie_no", mobile));
		// a run's first inflation loads the resources, which takes longer than the hold allows
		LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.search_car_driver_detail, null);
		// setup runs through returnsWhileHeld under the detail request's name, the same StubServer
		// hold key mechanism the map test uses. workersDone and an always-true waitFor then act as
		// settle steps before the views are read.
		Screens.returnsWhileHeld("getDriverCarDetail", c::setup);
		Screens.workersDone();
		waitFor(() -> true);
		return c.get();
	}

	/** Presses the positive button of the dialog the click opens and returns the intent it starts. */
	private static Intent confirm(SearchDetailActivity d, int id, String message) {
		// Shared by the two call buttons. The dialog's message is checked before its positive
		// button is pressed, and the started activity is read after a settle step.
		d.findViewById(id).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> true);
		return shadowOf(d).getNextStartedActivity();
	}

	/**
	 * Logs in as a caller so that calling and collecting are recorded against that mobile number
	 * in the store.
	 */
	@Test
	public void detailsCallsContactCommentsAndSafeTripSms() {
		sp.edit().putString("login_success", "yes").putString("mobile_no", "13900000001").commit();
		SearchDetailActivity d = detail("13800000011");
		assertEquals("丰田 卡罗拉", text(d, R.id.car_title_txt));
		assertEquals("5", text(d, R.id.seat_number_txt));
		assertEquals("中级", text(d, R.id.car_level_txt));
		assertEquals("张师傅", text(d, R.id.driver_name_txt));
		assertEquals("8", text(d, R.id.driver_age_txt));
		assertEquals("￥3.00/公里", text(d, R.id.per_km_price_txt));
		assertEquals("起步￥12.00", text(d, R.id.per_day_price_txt));
		// The photo and status images are checked by the drawable resource they were created from.
		assertEquals(R.drawable.ft001, shadowOf(((ImageView) d.findViewById(R.id.car_photo_img)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.kx, shadowOf(((ImageView) d.findViewById(R.id.car_status_img)).getDrawable()).getCreatedFromResId());

		// Confirming the call dialog starts an intent whose data is the driver's number as a tel:
		// URI.
		assertEquals("tel:13800000011", confirm(d, R.id.callPhoneBtn, "是否呼叫司机电话?").getDataString());
		// The call is also recorded in called_contacts under the caller's mobile. That happens in
		// the background, so the test waits for the row before reading its ORGUID.
		waitFor(() -> Store.get().find("called_contacts", "mobile", "13900000001") != null);
		assertEquals("U0001", Store.get().find("called_contacts", "mobile", "13900000001").optString("ORGUID"));
		assertEquals("tel:4000000000", confirm(d, R.id.callSystemBtn, "是否呼叫搭车宝服务热线?").getDataString());
		// A successful first collect stores a contact row carrying the car's id 101. A second
		// collect of the same car gives the already-exists toast, so duplicates are rejected.
		assertEquals("收藏成功！", toastAfterClick(d, R.id.collectBtn));
		assertEquals("101", Store.get().find("contacts", "mobile", "13900000001").optString("car_id"));
		assertEquals("失败，联系人已经存在！", toastAfterClick(d, R.id.collectBtn));

		// driver comments, counted on the phone; then the car's, with the server's counts
		Screens.returnsWhileHeld("searchDriverComment", () -> d.findViewById(R.id.car_driver_detail_bottom_btn2).performClick());
		// The driver comments load with four list rows, yet the counts read two good and one bad.
		waitFor(() -> ((ListView) d.findViewById(R.id.pingjia_list)).getCount() == 4);
		assertEquals("好评 2 次", text(d, R.id.hao_number_txt));
		assertEquals("  差评 1 次", text(d, R.id.cha_number_txt));
		// The toggle switches to the car's comments: three rows counted 2 good, 1 middle and 0
		// bad. The button's label changes along with the list.
		d.findViewById(R.id.showCommentButton).performClick();
		assertEquals("司机评价", text(d, R.id.showCommentButton));
		assertEquals(3, ((ListView) d.findViewById(R.id.pingjia_list)).getCount());
		assertEquals("好评 2 次", text(d, R.id.hao_number_txt));
		assertEquals("  中评 1 次", text(d, R.id.zhong_number_txt));
		assertEquals("  差评 0 次", text(d, R.id.cha_number_txt));

		d.findViewById(R.id.car_driver_detail_bottom_btn3).performClick();
		// The safe-trip button starts a SENDTO intent whose sms_body holds the plate and the
		// current position.
		Intent sms = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").startsWith("我正在乘坐搭车宝车牌为粤B10137的车辆，当前位置："));
		// The template with an empty position sets the floor length, so a longer body proves a
		// non-empty position was inserted.
		assertTrue(sms.getStringExtra("sms_body").length() > "我正在乘坐搭车宝车牌为粤B10137的车辆，当前位置：，一切平安。".length());
	}

	@Test
	public void opensBeforeThePhoneKnowsItsPosition() {
		// Clearing the preferences removes the stored position; the screen must still load and
		// show the driver.
		sp.edit().clear().commit();
		assertEquals("张师傅", text(detail("13800000011"), R.id.driver_name_txt));
	}

	@Test
	public void luxuryClassShowsAndCollectingLoggedOutAsksToLogIn() {
		// Setup does not log in, so collecting a luxury 7-seat car's driver sends the user to the
		// login screen.
		SearchDetailActivity d = detail("13800000014");
		assertEquals("豪华", text(d, R.id.car_level_txt));
		assertEquals("7", text(d, R.id.seat_number_txt));
		d.findViewById(R.id.collectBtn).performClick();
		next(d, LoginActivity.class);
	}

	@Test
	public void priceTableAndFareEstimate() {
		// The price table shows the start, per-km, per-day and per-hour prices that the fare
		// estimate below uses.
		SearchDetailActivity d = detail("13800000011");
		d.findViewById(R.id.priceTableBtn).performClick();
		ShowPriceTableActivity table = started(d, ShowPriceTableActivity.class);
		assertEquals("￥12.00元", text(table, R.id.start_price_txt));
		assertEquals("￥3.00元", text(table, R.id.per_km_price_txt));
		assertEquals("￥400.00元", text(table, R.id.per_day_price_txt));
		assertEquals("￥50.00元", text(table, R.id.hours_price_txt));

		d.findViewById(R.id.chargeCountBtn).performClick();
		Intent fare = next(d, FareEstimateActivity.class);
		// the route screen hands back 10.5 km
		sp.edit().putString("start_end_distance", "10.5").commit();
		// The distance is written before building, so the fare screen reads 10.5 km while it
		// starts.
		FareEstimateActivity f = Robolectric.buildActivity(FareEstimateActivity.class, fare).setup().get();
		assertEquals("张师傅", text(f, R.id.driver_name_txt));
		assertEquals("10.5公里", text(f, R.id.start_end_distance_txt));
		f.findViewById(R.id.countBtn).performClick();
		// Per-distance fare: 12.00 start + 3.00 × 10.5 km = 43.50.
		assertEquals("￥43.50元", text(f, R.id.count_result_txt));
		((EditText) f.findViewById(R.id.otherChangeEdit)).setText("5");
		f.findViewById(R.id.countBtn).performClick();
		// With 5 entered as the other fee, the sum becomes 43.50 + 5 = 48.50.
		assertEquals("￥48.50元", text(f, R.id.count_result_txt));

		// Hire by time: 2 days × 400.00 + 3 hours × 50.00 = 950.00. The other fee is cleared, so
		// it adds nothing.
		f.findViewById(R.id.count_type_2).performClick();
		((EditText) f.findViewById(R.id.otherChangeEdit)).setText("");
		((EditText) f.findViewById(R.id.useDay_carDrvEdt)).setText("2");
		((EditText) f.findViewById(R.id.useHour_carDrvEdt)).setText("3");
		f.findViewById(R.id.countBtn).performClick();
		assertEquals("￥950.00元", text(f, R.id.count_result_txt));
		((EditText) f.findViewById(R.id.useDay_carDrvEdt)).setText("");
		((EditText) f.findViewById(R.id.useHour_carDrvEdt)).setText("");
		// With both the days and the hours empty, the time fare is refused with a toast.
		assertEquals("请填租用写时间！", toastAfterClick(f, R.id.countBtn));

		f.findViewById(R.id.priceTableBtn).performClick();
		// The price table opened from the fare screen is told the same driver mobile number.
		assertEquals("13800000011", next(f, ShowPriceTableActivity.class).getStringExtra("driver_moblie_no"));
		f.findViewById(R.id.selectMapBtnStart).performClick();
		assertNotNull(next(f, MapRouteDistanceActivity.class));
	}

	@Test
	public void onceFareWithNoDistanceAsksForTheRoute() {
		// The intent carries only the name and mobile, and no distance is stored, so counting asks
		// for a route and leaves the result empty.
		Intent intent = new Intent().putExtra("driver_name", "张师傅").putExtra("driver_moblie_no", "13800000011");
		FareEstimateActivity f = Robolectric.buildActivity(FareEstimateActivity.class, intent).setup().get();
		assertEquals("请点击图选按钮，设置起点终点并计算距离！", toastAfterClick(f, R.id.countBtn));
		assertEquals("", text(f, R.id.count_result_txt));
	}
}
