/*
 * Tests the four ways to apply to join, each walked end to end against the stub server. Each test
 * clicks through the plan, terms and photo screens, adds photos with the `Dev` camera or gallery
 * helpers, fills the form, and expects the success toast on submit. `only` then checks that
 * exactly one pending application of the logged-in user exists with the expected `biz_type` and
 * returns its data. `assertUploaded` checks that each photo path has the dated, device-prefixed
 * form and that the uploaded file is not empty. Other tests cover the photo pipeline on its own
 * (crop, upload and fetch), a skipped crop, a cancelled camera, and the province and city
 * spinners.
 */
package com.garnerix.activity.myDCB.devPlan;

import static com.garnerix.Screens.prefs;
import static com.garnerix.Screens.row;
import static com.garnerix.Screens.toastAfterClick;
import static com.garnerix.Screens.type;
import static com.garnerix.Screens.waitFor;
import static com.garnerix.activity.myDCB.devPlan.Dev.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

import org.codehaus.jettison.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;

import android.app.Activity;
import android.widget.ListView;
import android.widget.Spinner;

import com.garnerix.R;
import com.garnerix.activity.myDCB.DevelopPlanActivity;
import com.garnerix.activity.myDCB.devPlan.car.CarApplyCar_one_drivingcertificateActivity;
import com.garnerix.activity.myDCB.devPlan.car.CarApplyCar_one_idcardActivity;
import com.garnerix.activity.myDCB.devPlan.car.CarApplyCar_twoActivity;
import com.garnerix.activity.myDCB.devPlan.car.CarDevelopPlanActivity;
import com.garnerix.activity.myDCB.devPlan.carDriver.CarDriverApplyCar_one_drivingcertificateActivity;
import com.garnerix.activity.myDCB.devPlan.carDriver.CarDriverApplyCar_one_drivinglicenseActivity;
import com.garnerix.activity.myDCB.devPlan.carDriver.CarDriverApplyCar_one_insure2Activity;
import com.garnerix.activity.myDCB.devPlan.carDriver.CarDriverApplyCar_twoActivity;
import com.garnerix.activity.myDCB.devPlan.carDriver.CarDriverDevelopPlaneActivity;
import com.garnerix.activity.myDCB.devPlan.driver.DriverApplyCar_one_driverActivity;
import com.garnerix.activity.myDCB.devPlan.driver.DriverApplyCar_one_drivinglicenseActivity;
import com.garnerix.activity.myDCB.devPlan.driver.DriverApplyCar_twoActivity;
import com.garnerix.activity.myDCB.devPlan.driver.DriverDevelopPlanActivity;
import com.garnerix.activity.myDCB.devPlan.salesMan.SalesManActivity;
import com.garnerix.activity.myDCB.devPlan.salesMan.SalesManDvpActivity;
import com.garnerix.activity.myDCB.devPlan.salesMan.SalesManIdCardPicActivity;
import com.garnerix.activity.myDCB.devPlan.salesMan.SalesManInfoActivity;
import com.garnerix.biz.SystemSetting;
import com.garnerix.util.HttpServicePhoto;

import stubserver.Store;
import stubserver.StubServer;

/** Applying to join as car owner (J3), car+driver (J4), driver (J5), salesman (J6), and the photo sub-job (P). */
@RunWith(RobolectricTestRunner.class)
public class ApplyTest {
	/**
	 * The mobile number logged in before each test, and the key under which `only` looks up
	 * applications.
	 */
	static final String ME = "13900000001";
	/**
	 * Today's date as yyyyMMdd, which is the date folder inside every uploaded photo path.
	 */
	String today = new SimpleDateFormat("yyyyMMdd").format(new Date());

	@Before
	public void setUp() throws Exception {
		StubServer.ensureStarted();
		Store.get().reset();
		login(ME);
	}

	@Test
	public void photoGoesThroughCropAndFtpAndComesBackOverHttp() throws Exception {
		// Started directly with an empty intent, so the photo step is tested without walking the
		// plan and terms screens.
		CarApplyCar_one_idcardActivity a = start(CarApplyCar_one_idcardActivity.class, new android.content.Intent());
		camera(a, R.id.takePhoto_car_licence);
		// The photo is shown on screen at width 380 once it comes back from the camera helper.
		assertEquals(380, width(a, R.id.carImgV_car_licence));
		a.findViewById(R.id.nextStep__carApply_licence).performClick();
		next(a, CarApplyCar_one_drivingcertificateActivity.class);
		// The photo's upload path is kept in the preference "CAplIdCard" once the step moves on.
		String path = prefs().getString("CAplIdCard", "");
		assertTrue(path, path.matches("garnerix/files/" + today + "/" + DEVICE + "\\d+\\.jpg"));
		// The uploaded file is 340 high, and fetching the same path from the image server URL
		// gives width 380, so the stored 380×340 image is what is served back.
		assertEquals(340, ImageIO.read(uploaded(path)).getHeight());
		assertEquals(380, HttpServicePhoto.getHttpBitmap(new SystemSetting().getImageServerUrl() + path).getWidth());
	}

	/** A gallery photo whose crop the user cancels, or whose crop app answers with no bitmap: the picked photo itself is uploaded. */
	@Test
	public void galleryPhotoWithoutCrop() throws Exception {
		CarApplyCar_one_idcardActivity a = start(CarApplyCar_one_idcardActivity.class, new android.content.Intent());
		pick(a, R.id.carPic_Licence);
		// Cancelling the crop still leaves the picked photo in place, and its uploaded height is
		// 600, not the 340 of a cropped image.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		a.findViewById(R.id.nextStep__carApply_licence).performClick();
		next(a, CarApplyCar_one_drivingcertificateActivity.class);
		assertEquals(600, ImageIO.read(uploaded(prefs().getString("CAplIdCard", ""))).getHeight());

		SalesManActivity s = start(SalesManActivity.class, new android.content.Intent());
		pick(s, R.id.selectpic_salesman_btn);
		// Here the crop answers `RESULT_OK` but with only a "rect" extra and no bitmap, and the
		// uploaded photo is again the uncropped 600-high one.
		shadowOf(s).receiveResult(shadowOf(s).getNextStartedActivity(), Activity.RESULT_OK, new android.content.Intent().putExtra("rect", "0 0 380 340"));
		s.findViewById(R.id.commit_salesmanapply_btn).performClick();
		next(s, SalesManIdCardPicActivity.class);
		assertEquals(600, ImageIO.read(uploaded(prefs().getString("SalesManPic", ""))).getHeight());
	}

	@Test
	public void applyAsCarOwner() throws Exception {
		DevelopPlanActivity plan = plan();
		plan.findViewById(R.id.applyForCarPlan).performClick();
		CarDevelopPlanActivity terms = next(plan, CarDevelopPlanActivity.class);
		terms.findViewById(R.id.agree_car).performClick();
		CarApplyCar_one_idcardActivity idcard = next(terms, CarApplyCar_one_idcardActivity.class);
		gallery(idcard, R.id.carPic_Licence);
		idcard.findViewById(R.id.nextStep__carApply_licence).performClick();
		CarApplyCar_one_drivingcertificateActivity cert = next(idcard, CarApplyCar_one_drivingcertificateActivity.class);
		camera(cert, R.id.btn_ccertificate_takephoto);
		cert.findViewById(R.id.btn_nxtto_insure).performClick();
		CarApplyCar_twoActivity form = next(cert, CarApplyCar_twoActivity.class);
		choose(form, R.id.c_carBrandEdt, "奇瑞", R.id.c_carModelEdt, "瑞虎");
		type(form, R.id.c_carPriceEdt, "90000");
		type(form, R.id.c_carLicenseNoEdt, "粤B12345");
		type(form, R.id.c_manufactureDateEdt, "2011-05-01");
		// Submitting shows the success toast and then returns to the plan screen.
		assertEquals("提交信息成功!", toastAfterClick(form, R.id.commitBtn_carApply));
		DevelopPlanActivity shown = next(form, DevelopPlanActivity.class);

		// A car-owner application is stored with `biz_type` "3".
		JSONObject d = only("3");
		// Level and seat number are not typed in the form, yet they are asserted along with the
		// typed brand, model, price and date.
		assertEquals("奇瑞 瑞虎 1 5 90000 2011-05-01", d.getString("car_drand") + " " + d.getString("car_model") + " "
				+ d.getString("car_level") + " " + d.getString("seat_number") + " " + d.getString("car_price") + " " + d.getString("manufacture_date"));
		assertUploaded(d, "cert_photo_url_1", "files");
		assertUploaded(d, "cert_photo_url_2", "files");
		assertEquals("3", prefs().getString("usertypes", ""));
		// After the submit the photo preference is set to an empty string; the `null` default
		// would tell a missing key apart from a cleared one.
		assertEquals("", prefs().getString("CAplIdCard", null));

		shown.findViewById(R.id.applyStateSearchbtn).performClick();
		ListView list = (ListView) shown.findViewById(R.id.applyStateList);
		waitFor(() -> list.getAdapter() != null);
		assertEquals("租车申请计划 提交中", row(list, 0, R.id.applyTypetv) + " " + row(list, 0, R.id.auditStatetv));
		// The screen's "list" field is read by reflection; the apply button is clicked only once
		// it is filled, and the button then refuses with the under-review toast.
		waitFor(() -> org.robolectric.util.ReflectionHelpers.getField(shown, "list") != null);
		assertEquals("您的申请正在审核中,请耐心等待审核结果!", toastAfterClick(shown, R.id.applyForCarPlan));
	}

	@Test
	public void applyAsCarAndDriver() throws Exception {
		DevelopPlanActivity plan = plan();
		plan.findViewById(R.id.applyForCarDriverPlan).performClick();
		CarDriverDevelopPlaneActivity terms = next(plan, CarDriverDevelopPlaneActivity.class);
		terms.findViewById(R.id.agree_cardriver).performClick();
		CarDriverApplyCar_one_drivinglicenseActivity licence = next(terms, CarDriverApplyCar_one_drivinglicenseActivity.class);
		gallery(licence, R.id.btn_cd_selectpic);
		licence.findViewById(R.id.nxtto_cd_drivercertificate).performClick();
		CarDriverApplyCar_one_drivingcertificateActivity cert = next(licence, CarDriverApplyCar_one_drivingcertificateActivity.class);
		gallery(cert, R.id.btn_cdcerfiticate_selectpic);
		cert.findViewById(R.id.btn_nxtto_insure).performClick();
		CarDriverApplyCar_one_insure2Activity insure = next(cert, CarDriverApplyCar_one_insure2Activity.class);
		insure.findViewById(R.id.btn_nxtto_insure2).performClick();
		CarDriverApplyCar_twoActivity form = next(insure, CarDriverApplyCar_twoActivity.class);
		choose(form, R.id.cd_carBrandEdt, "丰田", R.id.cd_carModelEdt, "普拉多");
		type(form, R.id.cd_carPriceEdt, "300000");
		type(form, R.id.cd_carNumberEdt, "粤B30003");
		type(form, R.id.cd_manufactureDateEdt, "5");
		type(form, R.id.cd_idCardAreaEdt, "湖南长沙");
		form.findViewById(R.id.rb_female).performClick();
		assertEquals("提交信息成功!", toastAfterClick(form, R.id.nextBtn_CDTwo));
		next(form, DevelopPlanActivity.class);

		// A car-and-driver application is `biz_type` "1", and "sex" is "0" for the female radio
		// button.
		JSONObject d = only("1");
		assertEquals("普拉多 3 7 300000 粤B30003 5 湖南长沙 0", d.getString("car_model") + " " + d.getString("car_level") + " "
				+ d.getString("seat_number") + " " + d.getString("car_price") + " " + d.getString("car_number") + " "
				+ d.getString("driver_age") + " " + d.getString("id_card_area") + " " + d.getString("sex"));
		assertUploaded(d, "cert_photo_url_1", "files");
		assertUploaded(d, "cert_photo_url_2", "files");
		// The insurance page was passed without a photo, so its URL is stored empty.
		assertEquals("", d.getString("cert_photo_url_4"));
		assertEquals("1", prefs().getString("usertypes", ""));
	}

	@Test
	public void applyAsDriver() throws Exception {
		DevelopPlanActivity plan = plan();
		plan.findViewById(R.id.applyForDriverPlan).performClick();
		DriverDevelopPlanActivity terms = next(plan, DriverDevelopPlanActivity.class);
		terms.findViewById(R.id.agree_driver).performClick();
		DriverApplyCar_one_driverActivity me = next(terms, DriverApplyCar_one_driverActivity.class);
		camera(me, R.id.takePhoto_driver_driver);
		// The driver's own photo is shown at width 360, not the 380 of the car screens.
		assertEquals(360, width(me, R.id.driverImgV_driver));
		me.findViewById(R.id.nextStep_driverApply_driver).performClick();
		DriverApplyCar_one_drivinglicenseActivity licence = next(me, DriverApplyCar_one_drivinglicenseActivity.class);
		gallery(licence, R.id.btn_ddrivinglicense_selectpic);
		licence.findViewById(R.id.btn_nxtto_insure).performClick();
		DriverApplyCar_twoActivity form = next(licence, DriverApplyCar_twoActivity.class);
		type(form, R.id.d_driverAgeEdt, "10");
		type(form, R.id.d_idCardAreaEdt, "湖北武汉");
		form.findViewById(R.id.rb_female).performClick();
		assertEquals("提交信息成功!", toastAfterClick(form, R.id.commitBtn_driverApply));
		next(form, DevelopPlanActivity.class);

		JSONObject d = only("2");
		assertEquals("10 湖北武汉 0", d.getString("driver_age") + " " + d.getString("id_card_area") + " " + d.getString("sex"));
		// The driver's own photo is uploaded under "photos", while certificates go under "files".
		assertUploaded(d, "photo_url_1", "photos");
		assertUploaded(d, "cert_photo_url_2", "files");
		assertEquals("2", prefs().getString("usertypes", ""));
	}

	@Test
	public void applyAsSalesman() throws Exception {
		DevelopPlanActivity plan = plan();
		plan.findViewById(R.id.applyForSalesMan).performClick();
		SalesManDvpActivity terms = next(plan, SalesManDvpActivity.class);
		terms.findViewById(R.id.agree_driver).performClick();
		SalesManActivity me = next(terms, SalesManActivity.class);
		gallery(me, R.id.selectpic_salesman_btn);
		me.findViewById(R.id.commit_salesmanapply_btn).performClick();
		SalesManIdCardPicActivity idcard = next(me, SalesManIdCardPicActivity.class);
		gallery(idcard, R.id.selectpic_salesman_btn);
		idcard.findViewById(R.id.commit_salesmanapply_btn).performClick();
		SalesManInfoActivity form = next(idcard, SalesManInfoActivity.class);
		type(form, R.id.salesman_nameEdt, "孙丽");
		type(form, R.id.salesman_detailAddressEdt, "中关村大街1号");
		select(form, R.id.diplomas_spn, "硕士");
		choose(form, R.id.salesman_provinceEdt, "北京市", R.id.salesman_cityEdt, "海淀区");
		assertEquals("提交信息成功!", toastAfterClick(form, R.id.commitBtn_driverApply));
		next(form, DevelopPlanActivity.class);

		// A salesman application is `biz_type` "4".
		JSONObject d = only("4");
		assertEquals("孙丽 中关村大街1号 硕士 北京市 海淀区", d.getString("official_name") + " " + d.getString("address") + " "
				+ d.getString("education") + " " + d.getString("province") + " " + d.getString("city"));
		assertUploaded(d, "photo_url_1", "photos");
		assertUploaded(d, "cert_photo_url_1", "files");
		assertEquals("4", prefs().getString("usertypes", ""));
	}

	/** 拍照, the camera cancelled, then 下一步: no photo to send, as the screen says (a phone decodes no missing file). */
	@Test
	public void cancelledCameraIsAFailedUpload() {
		// With invalid image data disallowed, decoding a missing photo fails as it would on a
		// phone.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		// Both salesman photo screens use the same camera and commit button ids, so one loop
		// covers both.
		for (Class<? extends Activity> c : Arrays.asList(SalesManActivity.class, SalesManIdCardPicActivity.class)) {
			Activity a = start(c, new android.content.Intent());
			a.findViewById(R.id.takePhoto_salesman_btn).performClick();
			shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
			assertEquals("上传照片失败,请重试!", toastAfterClick(a, R.id.commit_salesmanapply_btn));
		}
	}

	/** Every province of the list brings its own cities. */
	@Test
	public void everyProvinceHasItsCities() {
		SalesManInfoActivity form = start(SalesManInfoActivity.class, new android.content.Intent());
		Spinner province = (Spinner) form.findViewById(R.id.salesman_provinceEdt), city = (Spinner) form.findViewById(R.id.salesman_cityEdt);
		// For each of the 34 provinces, the test waits until the city spinner gets a new adapter
		// and then requires at least one city in it.
		assertEquals(34, province.getCount());
		for (int i = 0; i < province.getCount(); i++) {
			// Keeping the previous adapter lets the wait tell the new city list apart from the old
			// one.
			Object before = city.getAdapter();
			province.setSelection(i);
			waitFor(() -> city.getAdapter() != before);
			assertTrue(province.getItemAtPosition(i).toString(), city.getCount() > 0);
		}
		// After the loop the city list belongs to the last province, whose first entry is checked.
		assertEquals("台北市", city.getItemAtPosition(0));
	}

	/** The only application of mine, of the type, pending; its data. */
	private JSONObject only(String type) throws Exception {
		// Exactly one application must exist, and its `biz_type` plus `audit_status` "0" are
		// checked in one string.
		List<JSONObject> mine = applications(ME);
		assertEquals(1, mine.size());
		assertEquals(type + " 0", mine.get(0).getString("biz_type") + " " + mine.get(0).getString("audit_status"));
		return mine.get(0).getJSONObject("data");
	}

	private void assertUploaded(JSONObject d, String key, String dir) throws Exception {
		String path = d.getString(key);
		// The pattern is garnerix/<dir>/<today>/<DEVICE><digits>.jpg, and the file on the server
		// must have some bytes; the key and path form the failure message.
		assertTrue(key + " " + path, path.matches("garnerix/" + dir + "/" + today + "/" + DEVICE + "\\d+\\.jpg") && uploaded(path).length() > 0);
	}

	/** Chooses an item in the first spinner, then in the second one that it fills. */
	static void choose(Activity a, int first, String item, int second, String item2) {
		// The second spinner is fetched first; its items only change after the first selection, so
		// the wait holds until `item2` is among them.
		Spinner s = (Spinner) a.findViewById(second);
		select(a, first, item);
		waitFor(() -> s.getAdapter() != null && Arrays.asList(items(s)).contains(item2));
		select(a, second, item2);
	}

	static void select(Activity a, int id, String item) {
		Spinner s = (Spinner) a.findViewById(id);
		// The item must be among the spinner's items, because its index is looked up from `items`.
		s.setSelection(Arrays.asList(items(s)).indexOf(item));
		waitFor(() -> item.equals(s.getSelectedItem()));
		waitFor(() -> true);
	}

	static String[] items(Spinner s) {
		// Uses `toString()` of each adapter item, so any adapter content can be compared with the
		// test's strings.
		String[] r = new String[s.getCount()];
		for (int i = 0; i < r.length; i++) {
			r[i] = s.getItemAtPosition(i).toString();
		}
		return r;
	}
}
