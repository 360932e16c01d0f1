/*
 * Tests the designated-driver detail screen and the price table and fee estimate reached from it,
 * against the stub server's seed. Each test resets the store and, through Drv, sets up its
 * preferences before opening a driver's details by mobile number. Call, collect and comment
 * actions change store rows or start intents, which the tests read back. The fee estimate reads
 * the route distance from preferences when it resumes, so the test writes the value and pauses and
 * resumes the screen.
 */
package com.garnerix.activity.driver;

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
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TimePicker;

import com.garnerix.R;
import com.garnerix.Screens;
import com.garnerix.activity.carDriver.MapRouteDistanceActivity;
import com.garnerix.activity.myDCB.LoginActivity;

import stubserver.Store;
import stubserver.StubServer;

/** Jobs 4-6 of the designated-driver search: a driver's details, price table and fee estimate. */
@RunWith(RobolectricTestRunner.class)
public class DriverDetailTest {
	/**
	 * The mobile number of the seed driver most tests open.
	 */
	static final String WANG = "13800000021";

	@Before
	public void setUp() throws Exception {
		StubServer.ensureStarted();
		Store.get().reset();
		Drv.position();
	}

	private static SearchDetailActivity detail(String mobile) {
		// An explicit intent for the detail activity, carrying the driver's number under the key
		// the activity reads.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SearchDetailActivity.class).putExtra("driver_moblie_no", mobile);
		ActivityController<SearchDetailActivity> c = Robolectric.buildActivity(SearchDetailActivity.class, i);
		// a run's first inflation loads the resources, which takes longer than the hold allows
		LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.search_driver_detail, null);
		// Setup runs through returnsWhileHeld under the detail request's name, and Drv.settle
		// follows it before the views are read.
		Screens.returnsWhileHeld("getDriverDetail", c::setup);
		Drv.settle();
		return c.get();
	}

	/**
	 * The resource id the image view's drawable was created from, so resource-backed images can be
	 * compared by id.
	 */
	private static int drawable(Activity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Clicks the view, then the latest dialog's positive button; the intent this started. */
	private static Intent confirm(Activity a, int id) {
		// Presses the dialog's positive button, then idles the main looper so the started activity
		// is recorded.
		a.findViewById(id).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void detailsOfADriver() {
		SearchDetailActivity a = detail(WANG);
		View v = a.getWindow().getDecorView();
		assertEquals("王师傅", Screens.text(v, R.id.driver_name_txt));
		assertEquals("男", Screens.text(v, R.id.sex_txt));
		assertEquals("起步￥39.00", Screens.text(v, R.id.per_hours_price_txt));
		assertEquals("12", Screens.text(v, R.id.driver_age_txt));
		assertEquals(R.drawable.star5, drawable(a, R.id.start_leval_img));
		assertEquals(R.drawable.ml, drawable(a, R.id.driver_status_img));
		// the small variant (32 px) of the stored photo
		assertEquals(32, ((BitmapDrawable) ((ImageView) a.findViewById(R.id.driver_photo_img)).getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void opensBeforeThePhoneKnowsItsPosition() {
		// With preferences cleared, and so no position, the details still load.
		Screens.prefs().edit().clear().commit();
		assertEquals("王师傅", Screens.text(detail(WANG).getWindow().getDecorView(), R.id.driver_name_txt));
	}

	@Test
	public void callTheDriverAndTheHotline() {
		// A caller mobile is stored so the call is recorded in called_contacts, matched to this
		// driver's ORGUID.
		Screens.prefs().edit().putString("mobile_no", "13900000001").commit();
		SearchDetailActivity a = detail(WANG);
		Intent call = confirm(a, R.id.callPhoneBtn);
		// Unlike the car-with-driver screen, this call uses ACTION_CALL.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + WANG, call.getDataString());
		Screens.waitFor(() -> Store.get().find("called_contacts", "mobile", "13900000001") != null);
		assertEquals("U0003", Store.get().find("called_contacts", "mobile", "13900000001").optString("ORGUID"));
		assertEquals("tel:4000000000", confirm(a, R.id.callSystemBtn).getDataString());
	}

	@Test
	public void saveAsContactWhenLoggedIn() {
		SearchDetailActivity a = detail(WANG);
		// Logged out, collecting opens the login screen. After login it stores a contact row with
		// the driver's ORGUID, and a second collect is refused as a duplicate.
		a.findViewById(R.id.collectBtn).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		Screens.prefs().edit().putString("login_success", "yes").putString("mobile_no", "13900000001").commit();
		a.findViewById(R.id.collectBtn).performClick();
		assertEquals("收藏成功！", ShadowToast.getTextOfLatestToast());
		assertNotNull(Store.get().find("contacts", "ORGUID", "U0003"));
		a.findViewById(R.id.collectBtn).performClick();
		assertEquals("失败，联系人已经存在！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void commentsAndSafetyReport() {
		SearchDetailActivity a = detail(WANG);
		// Opens the comments under a hold of the comment request. Five entries match 3 good + 1
		// middle + 1 bad.
		Screens.returnsWhileHeld("searchDriverComment", () -> a.findViewById(R.id.car_driver_detail_bottom_btn2).performClick());
		Drv.settle();
		View v = a.getWindow().getDecorView();
		assertEquals(View.VISIBLE, a.findViewById(R.id.driver_car_pingjia_view).getVisibility());
		assertEquals(5, ((ListView) a.findViewById(R.id.pingjia_list)).getAdapter().getCount());
		assertEquals("好评 3 次", Screens.text(v, R.id.hao_number_txt));
		assertEquals("  中评 1 次", Screens.text(v, R.id.zhong_number_txt));
		assertEquals("  差评 1 次", Screens.text(v, R.id.cha_number_txt));

		// The SMS goes to an empty smsto: URI. The pattern requires a non-empty position text
		// without a '$' between the fixed parts.
		a.findViewById(R.id.car_driver_detail_bottom_btn3).performClick();
		Intent sms = shadowOf(a).getNextStartedActivity();
		assertEquals("smsto:", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body"),
				sms.getStringExtra("sms_body").matches("我正在使用搭车宝代驾服务，司机王师傅正在为我服务，当前位置：[^$]+，一切平安。"));
	}

	@Test
	public void priceTable() {
		SearchDetailActivity a = detail(WANG);
		// The four slot prices, 39 to 99, are read from the table screen that the detail screen
		// starts.
		a.findViewById(R.id.priceTableBtn).performClick();
		ShowPriceTableActivity t = Drv.started(a, ShowPriceTableActivity.class);
		View v = t.getWindow().getDecorView();
		assertEquals("￥39.00元 ￥59.00元 ￥79.00元 ￥99.00元", Screens.text(v, R.id.price1_txt) + " " + Screens.text(v, R.id.price2_txt)
				+ " " + Screens.text(v, R.id.price3_txt) + " " + Screens.text(v, R.id.price4_txt));
	}

	@Test
	public void feeEstimate() {
		SearchDetailActivity a = detail(WANG);
		// The fare screen is built from the intent the detail screen started, so it receives the
		// driver's name.
		a.findViewById(R.id.chargeCountBtn).performClick();
		ActivityController<FareEstimateActivity> c = Robolectric.buildActivity(FareEstimateActivity.class,
				shadowOf(a).getNextStartedActivity()).setup();
		FareEstimateActivity f = c.get();
		assertEquals("王师傅", Screens.text(f.getWindow().getDecorView(), R.id.driver_name_txt));
		f.findViewById(R.id.selectMapBtnStart).performClick();
		assertEquals(MapRouteDistanceActivity.class.getName(), shadowOf(f).getNextStartedActivity().getComponent().getClassName());
		// what the route screen leaves when its OK is pressed
		Screens.prefs().edit().putString("start_end_distance", "12.345").commit();
		// Pausing and resuming makes the screen reread the stored distance and show it unrounded.
		c.pause().resume();
		assertEquals("12.345公里", Screens.text(f.getWindow().getDecorView(), R.id.start_end_distance_txt));

		// 21:30 is in the 20:00-22:00 slot (59), 2.345 km beyond the first 10 (+20), extra fee 10
		TimePicker time = f.findViewById(R.id.startTimePicker);
		time.setCurrentHour(21);
		time.setCurrentMinute(30);
		((EditText) f.findViewById(R.id.otherChangeEdit)).setText("10");
		f.findViewById(R.id.countBtn).performClick();
		// The listed parts add up: 59 + 20 + 10 = 89.00.
		assertEquals("￥89.00元", Screens.text(f.getWindow().getDecorView(), R.id.count_result_txt));
		((EditText) f.findViewById(R.id.otherChangeEdit)).setText(".");
		f.findViewById(R.id.countBtn).performClick();
		assertEquals("请输入正确的其他费用！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feeWithNoRouteChosen() {
		// No distance is stored in this test, so counting asks for a route and leaves the result
		// empty.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), FareEstimateActivity.class).putExtra("driver_name", "王师傅")
				.putExtra("driver_moblie_no", WANG);
		FareEstimateActivity f = Robolectric.buildActivity(FareEstimateActivity.class, i).setup().get();
		f.findViewById(R.id.countBtn).performClick();
		assertEquals("请点击图选按钮，设置起点终点并计算距离！", ShadowToast.getTextOfLatestToast());
		assertEquals("", Screens.text(f.getWindow().getDecorView(), R.id.count_result_txt));
	}

	@Test
	public void driverWithoutAPhoto() {
		// A seed driver without a photo shows the no-image drawable.
		SearchDetailActivity a = detail("13800000084");
		assertEquals("冯师傅", Screens.text(a.getWindow().getDecorView(), R.id.driver_name_txt));
		assertEquals(R.drawable.no_image, drawable(a, R.id.driver_photo_img));
	}
}
