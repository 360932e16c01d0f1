/*
 * Re-submits each of the seeded number's rejected applications through its chain of screens. open
 * clicks the application's row in the state list and returns the first screen. Each test then
 * steps forward with Dev.next, waits for the screen's picture from the image server by its bitmap
 * width, edits a field or two and submits. updated reads the stored application back, checking
 * that the count is unchanged and returning its data. Some screen starts run inside
 * Screens.returnsWhileHeld with a server call's name; a lambda cannot assign a local variable, so
 * a one-element array or list carries the started screen out.
 */
package com.garnerix.activity.myDCB.devPlan;

import static com.garnerix.Screens.returnsWhileHeld;
import static com.garnerix.Screens.row;
import static com.garnerix.Screens.toastAfterClick;
import static com.garnerix.Screens.type;
import static com.garnerix.Screens.waitFor;
import static com.garnerix.activity.myDCB.devPlan.Dev.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jettison.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.widget.ListView;
import android.widget.Spinner;

import com.garnerix.R;
import com.garnerix.activity.myDCB.DevelopPlanActivity;
import com.garnerix.activity.myDCB.devPlan.car.CarApplyCar_one_drivingcertificateActivity;
import com.garnerix.activity.myDCB.devPlan.car.CarApplyCar_one_idcardActivity;
import com.garnerix.activity.myDCB.devPlan.car.CarApplyCar_twoActivity;
import com.garnerix.activity.myDCB.devPlan.carDriver.CarDriverApplyCar_one_drivingcertificateActivity;
import com.garnerix.activity.myDCB.devPlan.carDriver.CarDriverApplyCar_one_drivinglicenseActivity;
import com.garnerix.activity.myDCB.devPlan.carDriver.CarDriverApplyCar_one_insure2Activity;
import com.garnerix.activity.myDCB.devPlan.carDriver.CarDriverApplyCar_twoActivity;
import com.garnerix.activity.myDCB.devPlan.driver.DriverApplyCar_one_driverActivity;
import com.garnerix.activity.myDCB.devPlan.driver.DriverApplyCar_one_drivinglicenseActivity;
import com.garnerix.activity.myDCB.devPlan.driver.DriverApplyCar_twoActivity;
import com.garnerix.activity.myDCB.devPlan.salesMan.SalesManActivity;
import com.garnerix.activity.myDCB.devPlan.salesMan.SalesManIdCardPicActivity;
import com.garnerix.activity.myDCB.devPlan.salesMan.SalesManInfoActivity;

import stubserver.Store;
import stubserver.StubServer;

/**
 * Re-submitting a rejected application from the state list (J7): the seed's 13900000002 has one rejected
 * application of each type (car 5, car+driver 6, driver 7, salesman 8); the screens show its photos from
 * the image server and the re-submission updates that application.
 */
@RunWith(RobolectricTestRunner.class)
public class ResubmitTest {
	/**
	 * The seed number whose four rejected applications these tests re-submit. setUp logs it in
	 * before every test.
	 */
	static final String ME = "13900000002";

	@Before
	public void setUp() throws Exception {
		// The reset comes before the login so each test re-submits from the seed's rejected
		// applications, not from an earlier test's update.
		StubServer.ensureStarted();
		Store.get().reset();
		login(ME);
	}

	@Test
	public void carApplication() throws Exception {
		// Row 0 is the car application, id 5 in the seed.
		CarApplyCar_one_idcardActivity idcard = open(0, CarApplyCar_one_idcardActivity.class, "searchCarApply");
		// Each seeded image has its own width here (40, 42, 44, 46, 48), so waiting on the width
		// confirms which picture the screen loaded.
		waitFor(() -> width(idcard, R.id.carImgV_car_licence) == 40);
		idcard.findViewById(R.id.nextStep__carApply_licence).performClick();
		CarApplyCar_one_drivingcertificateActivity[] held = { null };
		// next runs inside the lambda, so the started screen is stored in held[0] and read back
		// afterwards.
		returnsWhileHeld("getInitParameter", () -> held[0] = next(idcard, CarApplyCar_one_drivingcertificateActivity.class));
		CarApplyCar_one_drivingcertificateActivity cert = held[0];
		waitFor(() -> width(cert, R.id.imgv_ccertificate_showpic) == 42);
		cert.findViewById(R.id.btn_nxtto_insure).performClick();
		CarApplyCar_twoActivity form = next(cert, CarApplyCar_twoActivity.class);
		// The brand spinner is filled asynchronously. Waiting until the seed's brand is selected
		// means the form holds the stored data before the price is read.
		waitFor(() -> "丰田".equals(((Spinner) form.findViewById(R.id.c_carBrandEdt)).getSelectedItem()));
		assertEquals("250000", ((android.widget.TextView) form.findViewById(R.id.c_carPriceEdt)).getText().toString());
		// Only the price and the licence number are typed; every other field has to come from the
		// stored application.
		type(form, R.id.c_carPriceEdt, "240000");
		type(form, R.id.c_carLicenseNoEdt, "粤B50005");
		assertEquals("提交信息成功!", toastAfterClick(form, R.id.commitBtn_carApply));
		JSONObject d = updated(5);
		// The typed price is saved, while the manufacture date, untouched on screen, keeps its
		// seeded value.
		assertEquals("240000 2011-05-01", d.getString("car_price") + " " + d.getString("manufacture_date"));
		// No new certificate photo was chosen, so the stored certificate path is kept.
		assertTrue(d.getString("cert_photo_url_2").endsWith("13900000002_certificate.png"));
	}

	@Test
	public void carAndDriverApplication() throws Exception {
		// Adds a fourth certificate photo path to application 6's stored data before its screens
		// fetch it.
		Store.get().find("applications", "id", "6").getJSONObject("data").put("cert_photo_url_4", "garnerix/files/20120301/13900000002_certificate.png");
		CarDriverApplyCar_one_drivinglicenseActivity licence = open(1, CarDriverApplyCar_one_drivinglicenseActivity.class, "searchDriverCarApply");
		waitFor(() -> width(licence, R.id.imgv_cddrivinglicense_showPic) == 44);
		licence.findViewById(R.id.nxtto_cd_drivercertificate).performClick();
		CarDriverApplyCar_one_drivingcertificateActivity cert = next(licence, CarDriverApplyCar_one_drivingcertificateActivity.class);
		// The certificate screen is passed through without waiting for its picture.
		cert.findViewById(R.id.btn_nxtto_insure).performClick();
		CarDriverApplyCar_one_insure2Activity[] held = { null };
		returnsWhileHeld("getInitParameter", () -> held[0] = next(cert, CarDriverApplyCar_one_insure2Activity.class));
		CarDriverApplyCar_one_insure2Activity insure = held[0];
		waitFor(() -> width(insure, R.id.imgv_cdinsure_showpic2) == 42);
		insure.findViewById(R.id.btn_nxtto_insure2).performClick();
		CarDriverApplyCar_twoActivity form = next(insure, CarDriverApplyCar_twoActivity.class);
		assertEquals("粤B20002", ((android.widget.TextView) form.findViewById(R.id.cd_carNumberEdt)).getText().toString());
		// The value typed into this field is what the check below reads back as driver_age.
		type(form, R.id.cd_manufactureDateEdt, "7");
		assertEquals("提交信息成功!", toastAfterClick(form, R.id.nextBtn_CDTwo));
		JSONObject d = updated(6);
		// The car number and ID card area were not typed, so they keep the seed's values.
		assertEquals("7 粤B20002 广东梅州", d.getString("driver_age") + " " + d.getString("car_number") + " " + d.getString("id_card_area"));
		assertTrue(d.getString("cert_photo_url_1").endsWith("13900000002_licence.png"));
	}

	@Test
	public void driverApplicationWithANewPhoto() throws Exception {
		DriverApplyCar_one_driverActivity me = open(2, DriverApplyCar_one_driverActivity.class, "searchDriverApply");
		waitFor(() -> width(me, R.id.driverImgV_driver) == 46);
		// Dev.gallery picks an 800x600 photo and crops it. This replaces the loaded driver photo,
		// so the upload gets a new path.
		gallery(me, R.id.driverPic_driver);
		me.findViewById(R.id.nextStep_driverApply_driver).performClick();
		DriverApplyCar_one_drivinglicenseActivity licence = next(me, DriverApplyCar_one_drivinglicenseActivity.class);
		waitFor(() -> width(licence, R.id.imgv_ddrivinglicense_showpic) == 44);
		licence.findViewById(R.id.btn_nxtto_insure).performClick();
		DriverApplyCar_twoActivity form = next(licence, DriverApplyCar_twoActivity.class);
		assertEquals("广东梅州", ((android.widget.TextView) form.findViewById(R.id.d_idCardAreaEdt)).getText().toString());
		type(form, R.id.d_driverAgeEdt, "7");
		assertEquals("提交信息成功!", toastAfterClick(form, R.id.commitBtn_driverApply));
		JSONObject d = updated(7);
		assertEquals("7", d.getString("driver_age"));
		// The new photo's path has an eight-digit folder and a file name made of DEVICE plus
		// digits. The licence photo keeps its seeded name.
		assertTrue(d.getString("photo_url_1").matches("garnerix/photos/\\d{8}/" + DEVICE + "\\d+\\.jpg"));
		assertTrue(d.getString("cert_photo_url_2").endsWith("13900000002_licence.png"));
	}

	@Test
	public void salesmanApplication() throws Exception {
		// Row 3 is the salesman application, id 8.
		SalesManActivity me = open(3, SalesManActivity.class, "searchSalesmanApply");
		waitFor(() -> width(me, R.id.salesman_apply_imgV) == 48);
		me.findViewById(R.id.commit_salesmanapply_btn).performClick();
		SalesManIdCardPicActivity[] held = { null };
		returnsWhileHeld("getInitParameter", () -> held[0] = next(me, SalesManIdCardPicActivity.class));
		SalesManIdCardPicActivity idcard = held[0];
		waitFor(() -> width(idcard, R.id.salesman_apply_imgV) == 40);
		idcard.findViewById(R.id.commit_salesmanapply_btn).performClick();
		SalesManInfoActivity form = next(idcard, SalesManInfoActivity.class);
		assertEquals("吴先生", ((android.widget.TextView) form.findViewById(R.id.salesman_nameEdt)).getText().toString());
		type(form, R.id.salesman_detailAddressEdt, "深圳市福田区深南大道2号");
		// Submission waits until the city spinner has a selection, because the check below reads
		// the city.
		waitFor(() -> ((Spinner) form.findViewById(R.id.salesman_cityEdt)).getSelectedItem() != null);
		assertEquals("提交信息成功!", toastAfterClick(form, R.id.commitBtn_driverApply));
		JSONObject d = updated(8);
		// The name comes from the seed, the address from typing, and the province and city from
		// the spinners.
		assertEquals("吴先生 深圳市福田区深南大道2号 广东省 深圳市", d.getString("official_name") + " " + d.getString("address") + " "
				+ d.getString("province") + " " + d.getString("city"));
		assertTrue(d.getString("cert_photo_url_1").endsWith("13900000002_idcard.png"));
	}

	/** Clicks row i of my state list; the re-submission's first screen, which fetches the application off the UI thread. */
	private <T extends Activity> T open(int i, Class<T> first, String fetch) {
		// A fresh plan page is built for each open. Its state list shows this number's four
		// rejected rows in seed order.
		DevelopPlanActivity plan = plan();
		plan.findViewById(R.id.applyStateSearchbtn).performClick();
		ListView list = (ListView) plan.findViewById(R.id.applyStateList);
		waitFor(() -> list.getAdapter() != null);
		// Guards the index: the row must be a rejected application, since the test class for the
		// plan page shows that approved rows do not respond to clicks.
		assertEquals("审核不通过", row(list, i, R.id.auditStatetv));
		// Position and id are both i.
		list.performItemClick(null, i, i);
		List<T> held = new ArrayList<>();
		// held.get(0) throws if next never ran inside the lambda.
		returnsWhileHeld(fetch, () -> held.add(next(plan, first)));
		return held.get(0);
	}

	/** The application with the id, submitted again; no application was added. */
	private JSONObject updated(long id) throws Exception {
		List<JSONObject> mine = applications(ME);
		// Still four applications, so the re-submission changed one in place rather than adding a
		// new one.
		assertEquals(4, mine.size());
		JSONObject p = Store.get().find("applications", "id", String.valueOf(id));
		// The re-submitted application's audit_status is "0", where its row showed it as rejected.
		assertEquals("0", p.getString("audit_status"));
		// The form's fields are stored under the application's "data" object, which is what the
		// tests check.
		return p.getJSONObject("data");
	}
}
