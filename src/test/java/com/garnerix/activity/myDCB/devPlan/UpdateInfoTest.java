/*
 * Drives the info-update screens for three seeded users, one per user type. open writes the type
 * into prefs and starts the info page. It waits until the page has an application id, clicks
 * update, and returns the started screen once that screen's dialog is no longer showing. Each test
 * checks that the form shows the stored data, changes a field and a photo through Dev.camera or
 * Dev.gallery, and submits. updated then asserts the user still has exactly one application, now
 * with audit_status "0", and returns its data for field checks.
 */
package com.garnerix.activity.myDCB.devPlan;

import static com.garnerix.Screens.error;
import static com.garnerix.Screens.prefs;
import static com.garnerix.Screens.returnsWhileHeld;
import static com.garnerix.Screens.text;
import static com.garnerix.Screens.toastAfterClick;
import static com.garnerix.Screens.type;
import static com.garnerix.Screens.waitFor;
import static com.garnerix.activity.myDCB.devPlan.Dev.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.codehaus.jettison.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.garnerix.R;
import com.garnerix.activity.myDCB.UserInfoActivity;
import com.garnerix.activity.myDCB.updateInfo.CarDriverInfoActivity;
import com.garnerix.activity.myDCB.updateInfo.CarInfoActivity;
import com.garnerix.activity.myDCB.updateInfo.DriverInfoActivity;

import stubserver.Store;
import stubserver.StubServer;

/**
 * Updating my info (J8-J10): my info page opens the update screen of my type, which shows my application's
 * data and photos; it submits the changes as an update of that application, the rest kept.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateInfoTest {
	/**
	 * Login is done in each test rather than here, since each test uses a different number.
	 */
	@Before
	public void setUp() throws Exception {
		StubServer.ensureStarted();
		Store.get().reset();
	}

	@Test
	public void updateCarInfo() throws Exception {
		login("13800000031");
		// User type "3" is the car screen; this user's application has id 3.
		CarInfoActivity a = open(CarInfoActivity.class, "3", "3");
		// my application's data fills the form
		waitFor(() -> !text(a, R.id.edt_updateCarInfo_carBrandEdt).isEmpty());
		// The five fields come from the seeded application, in this order.
		assertEquals("5 120000 丰田 卡罗拉 2010-06-01", text(a, R.id.edt_updateCarInfo_seatNumberEdt) + " "
				+ text(a, R.id.edt_updateCarInfo_carPriceEdt) + " " + text(a, R.id.edt_updateCarInfo_carBrandEdt) + " "
				+ text(a, R.id.edt_updateCarInfo_carModelEdt) + " " + text(a, R.id.edt_updateCarInfo_manufactureDateEdt));
		// An empty price and a slash-separated date each fail validation, giving one toast and a
		// separate error on each field.
		type(a, R.id.edt_updateCarInfo_carPriceEdt, "");
		type(a, R.id.edt_updateCarInfo_manufactureDateEdt, "2012/01/01");
		assertEquals("请填写正确信息！", toastAfterClick(a, R.id.btn_updateCarInfo_commit));
		assertEquals("汽车价格不能为空！", error(a, R.id.edt_updateCarInfo_carPriceEdt));
		assertEquals("出厂日期时间格式不正确！", error(a, R.id.edt_updateCarInfo_manufactureDateEdt));
		// The camera photo is cropped to the size the screen asks for, so the 380 checked next is
		// the width of the cropped bitmap now shown.
		camera(a, R.id.btn_updateCarInfo_vehicle_takephoto);
		assertEquals(380, width(a, R.id.imgv_updateCarInfo_vehicle_selectpic));
		type(a, R.id.edt_updateCarInfo_carPriceEdt, "150000");
		// The date written with dashes passes validation.
		type(a, R.id.edt_updateCarInfo_manufactureDateEdt, "2012-01-01");
		assertEquals("提交信息成功!", toastAfterClick(a, R.id.btn_updateCarInfo_commit));
		// A successful submit finishes the screen.
		assertTrue(a.isFinishing());

		JSONObject d = updated("13800000031", 3);
		assertEquals("5 150000 丰田 卡罗拉 2012-01-01", d.getString("seat_number") + " " + d.getString("car_price") + " "
				+ d.getString("car_drand") + " " + d.getString("car_model") + " " + d.getString("manufacture_date"));
		// The camera photo was uploaded: its path follows the date and DEVICE pattern, and the
		// file under the stub's data folder is not empty.
		assertTrue(d.getString("photo_url_1").matches("garnerix/photos/\\d{8}/" + DEVICE + "\\d+\\.jpg") && uploaded(d.getString("photo_url_1")).length() > 0);
		// Fields this screen does not edit keep their seeded value, which is empty here.
		assertEquals("kept", "", d.getString("cert_photo_url_1"));
	}

	@Test
	public void updateDriverInfo() throws Exception {
		login("13800000021");
		// User type "2" is the driver screen; this user's application has id 2.
		DriverInfoActivity a = open(DriverInfoActivity.class, "2", "2");
		// my application's data and photo fill the form
		waitFor(() -> !text(a, R.id.edt_updateDriverInfo_driverAgeEdt).isEmpty());
		assertEquals("12 湖南长沙", text(a, R.id.edt_updateDriverInfo_driverAgeEdt) + " " + text(a, R.id.edt_updateDriverInfo_idCardAreaEdt));
		assertTrue(((RadioButton) a.findViewById(R.id.rb_male)).isChecked());
		waitFor(() -> ((ImageView) a.findViewById(R.id.imgv_updateDriverInfo_driver_showpic)).getDrawable() != null);
		// The seeded driver photo is 64 wide, which confirms the picture came from the image
		// server.
		assertEquals(64, width(a, R.id.imgv_updateDriverInfo_driver_showpic));
		// Only the ID card photo is replaced. photo_url_1 therefore keeps its seeded path below,
		// while cert_photo_url_1 becomes a new upload.
		gallery(a, R.id.btn_updateDriverInfo_idcard_selectpic);
		type(a, R.id.edt_updateDriverInfo_driverAgeEdt, "13");
		assertEquals("提交信息成功!", toastAfterClick(a, R.id.btn_updateDriverInfo_commit));

		JSONObject d = updated("13800000021", 2);
		// sex "1" is stored for the male radio button that was checked.
		assertEquals("13 湖南长沙 1 garnerix/photos/driver/13800000021.png", d.getString("driver_age") + " " + d.getString("id_card_area")
				+ " " + d.getString("sex") + " " + d.getString("photo_url_1"));
		assertTrue(d.getString("cert_photo_url_1").startsWith("garnerix/photos/"));

		// a user without an application: nothing to change
		login("13900000001");
		// This number has no application. The screen finishes itself, and the latest toast is the
		// one it showed.
		DriverInfoActivity none = start(DriverInfoActivity.class, new Intent());
		waitFor(() -> none.isFinishing());
		assertEquals("服务器繁忙,请稍候再取数据!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void updateCarAndDriverInfo() throws Exception {
		login("13800000011");
		// User type "1" is the car and driver screen; this user's application has id 1.
		CarDriverInfoActivity a = open(CarDriverInfoActivity.class, "1", "1");
		waitFor(() -> !text(a, R.id.btn_updateCarDriver_carBrandEdt).isEmpty());
		assertEquals("丰田 卡罗拉 120000 5 粤B10137 8 广东深圳", text(a, R.id.btn_updateCarDriver_carBrandEdt) + " "
				+ text(a, R.id.btn_updateCarDriver_carModelEdt) + " " + text(a, R.id.btn_updateCarDriver_carPriceEdt) + " "
				+ text(a, R.id.btn_updcd_seatNumber) + " " + text(a, R.id.btn_updateCarDriver_carNumberEdt) + " "
				+ text(a, R.id.btn_updcd_drverAge) + " " + text(a, R.id.cd_idCardAreaEdt));
		assertTrue(((RadioButton) a.findViewById(R.id.rb_male)).isChecked());
		// The camera photo replaces the driver photo, so driver_photo_url_1 below is a new upload
		// path.
		camera(a, R.id.btn_updateCarDriver_driver_takephoto);
		type(a, R.id.btn_updateCarDriver_carNumberEdt, "粤B10138");
		assertEquals("提交信息成功!", toastAfterClick(a, R.id.btn_updateCarDriver_commit));

		JSONObject d = updated("13800000011", 1);
		// Only the car number changed; every other field keeps its seeded value.
		assertEquals("丰田 卡罗拉 120000 5 粤B10138 8 广东深圳 1", d.getString("car_drand") + " " + d.getString("car_model") + " "
				+ d.getString("car_price") + " " + d.getString("seat_number") + " " + d.getString("car_number") + " "
				+ d.getString("driver_age") + " " + d.getString("id_card_area") + " " + d.getString("sex"));
		assertTrue(d.getString("driver_photo_url_1").startsWith("garnerix/photos/"));
		assertEquals("kept", "", d.getString("photo_url_1"));
	}

	/**
	 * The update screen that my info page opens for my type, with the id of my application of that type, once its
	 * data is in (its photos come from the image server off the UI thread).
	 */
	private <T extends Activity> T open(Class<T> cls, String type, String id) {
		// The info page chooses the update screen by usertypes, so this must be written before the
		// page starts.
		prefs().edit().putString("usertypes", type).commit();
		UserInfoActivity info = start(UserInfoActivity.class, new Intent());
		// The update click runs only once the info page has its applyId set.
		waitFor(() -> ReflectionHelpers.getField(info, "applyId") != null);
		info.findViewById(R.id.updateButton).performClick();
		Object[] a = { null };
		// The screen is started and its dialog waited out inside returnsWhileHeld with
		// "getInitParameter".
		returnsWhileHeld("getInitParameter", () -> {
			a[0] = next(info, cls);
			// The screen's dialog field is read reflectively, and the test goes on once that
			// dialog is no longer showing.
			waitFor(() -> !((Dialog) ReflectionHelpers.getField(a[0], "dialog")).isShowing());
		});
		// The id extra ties the screen to the application that updated reads afterwards.
		assertEquals(id, ((Activity) a[0]).getIntent().getStringExtra("id"));
		return cls.cast(a[0]);
	}

	/** My only application, updated and submitted again; its data. */
	private static JSONObject updated(String mobile, long id) throws Exception {
		// Exactly one application, so the update changed it rather than adding another.
		assertEquals(1, applications(mobile).size());
		JSONObject p = Store.get().find("applications", "id", String.valueOf(id));
		// After the update, the application's audit_status is "0".
		assertEquals("0", p.getString("audit_status"));
		return p.getJSONObject("data");
	}
}
