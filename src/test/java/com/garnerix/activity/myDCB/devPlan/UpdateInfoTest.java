package com.garnerix.activity.myDCB.devPlan;

import static com.garnerix.Screens.error;
import static com.garnerix.Screens.prefs;
import static com.garnerix.Screens.toastAfterClick;
import static com.garnerix.Screens.type;
import static com.garnerix.Screens.waitFor;
import static com.garnerix.activity.myDCB.devPlan.Dev.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jettison.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;

import com.garnerix.R;
import com.garnerix.activity.myDCB.UserInfoActivity;
import com.garnerix.activity.myDCB.updateInfo.CarDriverInfoActivity;
import com.garnerix.activity.myDCB.updateInfo.CarInfoActivity;
import com.garnerix.activity.myDCB.updateInfo.DriverInfoActivity;

import stubserver.Store;
import stubserver.StubServer;

/**
 * Updating my info (J8-J10): my info page opens the update screen of my type with the id of my
 * application; it submits photos and fields as an update of that application.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateInfoTest {
	@Before
	public void setUp() throws Exception {
		StubServer.ensureStarted();
		Store.get().reset();
	}

	@Test
	public void updateCarInfo() throws Exception {
		login("13800000031");
		CarInfoActivity a = open(CarInfoActivity.class, "3", "3");
		assertEquals("请填写正确信息！", toastAfterClick(a, R.id.btn_updateCarInfo_commit));
		assertEquals("[您还未选择车辆照片哦!, 您还未选择身份证照片哦!, 您还未选择行驶证照片哦!, 您还未选择常规保险照片哦!, 您还未选择客座保险照片哦!]",
				reminders().toString());
		assertEquals("汽车价格不能为空！", error(a, R.id.edt_updateCarInfo_carPriceEdt));
		camera(a, R.id.btn_updateCarInfo_vehicle_takephoto);
		assertEquals(380, width(a, R.id.imgv_updateCarInfo_vehicle_selectpic));
		for (int id : new int[] { R.id.btn_updateCarInfo_idcard_selectpic, R.id.btn_updateCarInfo_drivinglicense_selectpic,
				R.id.btn_updateCarInfo_insure_selectpic, R.id.btn_updateCarInfo_insure2_selectpic }) {
			gallery(a, id);
		}
		type(a, R.id.edt_updateCarInfo_seatNumberEdt, "5");
		type(a, R.id.edt_updateCarInfo_carPriceEdt, "150000");
		type(a, R.id.edt_updateCarInfo_carBrandEdt, "丰田");
		type(a, R.id.edt_updateCarInfo_carModelEdt, "凯美瑞");
		type(a, R.id.edt_updateCarInfo_manufactureDateEdt, "2012/01/01");
		assertEquals("请填写正确信息！", toastAfterClick(a, R.id.btn_updateCarInfo_commit));
		assertEquals("出厂日期时间格式不正确！", error(a, R.id.edt_updateCarInfo_manufactureDateEdt));
		type(a, R.id.edt_updateCarInfo_manufactureDateEdt, "2012-01-01");
		assertEquals("提交信息成功!", toastAfterClick(a, R.id.btn_updateCarInfo_commit));
		assertTrue(a.isFinishing());

		JSONObject d = updated("13800000031", 3);
		assertEquals("5 150000 丰田 凯美瑞 2012-01-01", d.getString("seat_number") + " " + d.getString("car_price") + " "
				+ d.getString("car_drand") + " " + d.getString("car_model") + " " + d.getString("manufacture_date"));
		for (String k : new String[] { "photo_url_1", "cert_photo_url_1", "cert_photo_url_2", "cert_photo_url_3", "cert_photo_url_4" }) {
			assertTrue(k, d.getString(k).matches("garnerix/photos/\\d{8}/" + DEVICE + "\\d+\\.jpg") && uploaded(d.getString(k)).length() > 0);
		}
	}

	@Test
	public void updateDriverInfo() throws Exception {
		login("13800000021");
		DriverInfoActivity a = open(DriverInfoActivity.class, "2", "2");
		camera(a, R.id.btn_updateDriverInfo_driver_takephoto);
		gallery(a, R.id.btn_updateDriverInfo_idcard_selectpic);
		gallery(a, R.id.btn_updateDriverInfo_drivinglicense_selectpic);
		type(a, R.id.edt_updateDriverInfo_driverAgeEdt, "13");
		type(a, R.id.edt_updateDriverInfo_idCardAreaEdt, "湖南长沙");
		a.findViewById(R.id.rb_female).performClick();
		assertEquals("提交信息成功!", toastAfterClick(a, R.id.btn_updateDriverInfo_commit));

		JSONObject d = updated("13800000021", 2);
		assertEquals("13 湖南长沙 0 ", d.getString("driver_age") + " " + d.getString("id_card_area") + " " + d.getString("sex") + " "
				+ d.getString("cert_photo_url_3"));
		assertTrue(d.getString("photo_url_1").startsWith("garnerix/photos/"));
	}

	@Test
	public void updateCarAndDriverInfo() throws Exception {
		login("13800000011");
		CarDriverInfoActivity a = open(CarDriverInfoActivity.class, "1", "1");
		camera(a, R.id.btn_updateCarDriver_driver_takephoto);
		for (int id : new int[] { R.id.btn_updateCarDriver_vehicle_selectpic, R.id.btn_updateCarDriver_idcard_selectpic,
				R.id.btn_updateCarDriver_drivinglicense_selectpic, R.id.btn_updateCarDriver_certificate_selectpic,
				R.id.btn_updateCarDriver_insure_selectpic }) {
			gallery(a, id);
		}
		type(a, R.id.btn_updateCarDriver_carBrandEdt, "奇瑞");
		type(a, R.id.btn_updateCarDriver_carModelEdt, "瑞虎");
		type(a, R.id.btn_updateCarDriver_carPriceEdt, "95000");
		type(a, R.id.btn_updcd_seatNumber, "5");
		type(a, R.id.btn_updateCarDriver_carNumberEdt, "粤B10138");
		type(a, R.id.btn_updcd_drverAge, "9");
		type(a, R.id.cd_idCardAreaEdt, "广东深圳");
		a.findViewById(R.id.rb_female).performClick();
		assertEquals("提交信息成功!", toastAfterClick(a, R.id.btn_updateCarDriver_commit));

		JSONObject d = updated("13800000011", 1);
		assertEquals("奇瑞 瑞虎 95000 5 粤B10138 9 广东深圳 0", d.getString("car_drand") + " " + d.getString("car_model") + " "
				+ d.getString("car_price") + " " + d.getString("seat_number") + " " + d.getString("car_number") + " "
				+ d.getString("driver_age") + " " + d.getString("id_card_area") + " " + d.getString("sex"));
		assertTrue(d.getString("driver_photo_url_1").startsWith("garnerix/photos/"));
	}

	/** The update screen that my info page opens for my type, with the id of my application of that type. */
	private <T extends Activity> T open(Class<T> cls, String type, String id) {
		prefs().edit().putString("usertypes", type).commit();
		UserInfoActivity info = start(UserInfoActivity.class, new Intent());
		waitFor(() -> ReflectionHelpers.getField(info, "applyId") != null);
		info.findViewById(R.id.updateButton).performClick();
		T a = next(info, cls);
		assertEquals(id, a.getIntent().getStringExtra("id"));
		return a;
	}

	/** The messages of the reminders shown. */
	private static List<String> reminders() {
		List<String> r = new ArrayList<>();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && !(d instanceof ProgressDialog)) {
				r.add(shadowOf((AlertDialog) d).getMessage().toString());
			}
		}
		return r;
	}

	/** My only application, updated and submitted again; its data. */
	private static JSONObject updated(String mobile, long id) throws Exception {
		assertEquals(1, applications(mobile).size());
		JSONObject p = Store.get().find("applications", "id", String.valueOf(id));
		assertEquals("0", p.getString("audit_status"));
		return p.getJSONObject("data");
	}
}
