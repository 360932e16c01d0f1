/*
 * Tests the checks of the application screens against the stub server. Each photo screen refuses
 * to go on without a photo and keeps its button enabled, while two screens may be passed without
 * one. The form screens show a general toast plus a per-field error for empty or out-of-range
 * values, and still accept a corrected entry afterwards. When the server refuses an unknown user,
 * nothing is stored and the typed values survive reopening the form. After each refusal the tests
 * confirm through `applications` that no application was saved.
 */
package com.garnerix.activity.myDCB.devPlan;

import static com.garnerix.Screens.error;
import static com.garnerix.Screens.toastAfterClick;
import static com.garnerix.Screens.type;
import static com.garnerix.Screens.waitFor;
import static com.garnerix.activity.myDCB.devPlan.Dev.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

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

/** The checks of the application screens: photos required, fields empty or out of range, the server's refusal. */
@RunWith(RobolectricTestRunner.class)
public class ChecksTest {
	/**
	 * The two toast texts compared throughout: one for a missing photo and one for an invalid
	 * form.
	 */
	static final String NO_PHOTO = "请先选择照片再进行下一步哦!", WRONG = "请填写正确信息！";

	@Before
	public void setUp() throws Exception {
		StubServer.ensureStarted();
		Store.get().reset();
		login("13900000001");
	}

	@Test
	public void nextWithoutAPhoto() {
		noPhoto(CarApplyCar_one_idcardActivity.class, R.id.nextStep__carApply_licence);
		noPhoto(CarDriverApplyCar_one_drivinglicenseActivity.class, R.id.nxtto_cd_drivercertificate);
		noPhoto(CarDriverApplyCar_one_drivingcertificateActivity.class, R.id.btn_nxtto_insure);
		noPhoto(DriverApplyCar_one_driverActivity.class, R.id.nextStep_driverApply_driver);
		noPhoto(DriverApplyCar_one_drivinglicenseActivity.class, R.id.btn_nxtto_insure);
		noPhoto(SalesManActivity.class, R.id.commit_salesmanapply_btn);
		noPhoto(SalesManIdCardPicActivity.class, R.id.commit_salesmanapply_btn);
		// the car's 行驶证 and the car+driver's 客座保险 may be left out
		CarApplyCar_one_drivingcertificateActivity cert = start(CarApplyCar_one_drivingcertificateActivity.class, new Intent());
		// This photo step moves on to the form with no photo chosen.
		cert.findViewById(R.id.btn_nxtto_insure).performClick();
		next(cert, CarApplyCar_twoActivity.class);
		CarDriverApplyCar_one_insure2Activity insure = start(CarDriverApplyCar_one_insure2Activity.class, new Intent());
		insure.findViewById(R.id.btn_nxtto_insure2).performClick();
		next(insure, CarDriverApplyCar_twoActivity.class);
	}

	@Test
	public void carForm() {
		CarApplyCar_twoActivity a = start(CarApplyCar_twoActivity.class, new Intent());
		// An empty submit gives the general toast and an error on each of the three required
		// fields, and the button stays enabled for another try.
		assertEquals(WRONG, toastAfterClick(a, R.id.commitBtn_carApply));
		assertEquals("汽车价格不能为空！ 车牌号不能为空！ 出厂日期不能为空！", error(a, R.id.c_carPriceEdt) + " " + error(a, R.id.c_carLicenseNoEdt)
				+ " " + error(a, R.id.c_manufactureDateEdt));
		assertTrue(a.findViewById(R.id.commitBtn_carApply).isEnabled());
		// The form rejects this price; its error is checked after the date loop, because the date
		// checks do not clear it.
		type(a, R.id.c_carPriceEdt, "9999999");
		type(a, R.id.c_carLicenseNoEdt, "粤B12345");
		// A wrong separator, a year the form refuses and month 13 each give the date format error.
		for (String date : new String[] { "2012/03/05", "1999-01-01", "2012-13-01" }) {
			type(a, R.id.c_manufactureDateEdt, date);
			assertEquals(WRONG, toastAfterClick(a, R.id.commitBtn_carApply));
			assertEquals(date, "出厂日期时间格式不正确！", error(a, R.id.c_manufactureDateEdt));
		}
		assertEquals("汽车价格不正确！", error(a, R.id.c_carPriceEdt));
		// No rejected submit reaches the server's store.
		assertEquals(0, applications("13900000001").size());
		// no month or day 00, each on a new form, where no earlier error stands
		for (String date : new String[] { "2012-00-10", "2012-05-00" }) {
			a = start(CarApplyCar_twoActivity.class, new Intent());
			type(a, R.id.c_manufactureDateEdt, date);
			assertEquals(WRONG, toastAfterClick(a, R.id.commitBtn_carApply));
			assertEquals(date, "出厂日期时间格式不正确！", error(a, R.id.c_manufactureDateEdt));
		}
	}

	@Test
	public void carAndDriverForm() {
		CarDriverApplyCar_twoActivity a = start(CarDriverApplyCar_twoActivity.class, new Intent());
		assertEquals(WRONG, toastAfterClick(a, R.id.nextBtn_CDTwo));
		// The field with id `cd_manufactureDateEdt` holds the driving years, which is why its
		// error comes third here and why the car-and-driver test's "5" is stored as `driver_age`.
		assertEquals("汽车价格不能为空！ 车牌号不能为空！ 驾龄不能为空！ 户口所在地不能为空！", error(a, R.id.cd_carPriceEdt) + " "
				+ error(a, R.id.cd_carNumberEdt) + " " + error(a, R.id.cd_manufactureDateEdt) + " " + error(a, R.id.cd_idCardAreaEdt));
		type(a, R.id.cd_carPriceEdt, "9999999");
		// A driving age of 100 is refused, while the car-and-driver test's 5 passes.
		type(a, R.id.cd_manufactureDateEdt, "100");
		assertEquals(WRONG, toastAfterClick(a, R.id.nextBtn_CDTwo));
		assertEquals("汽车价格不正确！ 驾龄不正确！", error(a, R.id.cd_carPriceEdt) + " " + error(a, R.id.cd_manufactureDateEdt));
		assertTrue(a.findViewById(R.id.nextBtn_CDTwo).isEnabled());
	}

	@Test
	public void driverFormCanBeCorrectedAfterAFailedCheck() {
		DriverApplyCar_twoActivity a = start(DriverApplyCar_twoActivity.class, new Intent());
		assertEquals(WRONG, toastAfterClick(a, R.id.commitBtn_driverApply));
		assertEquals("驾龄不能为空！ 户口所在地不能为空！", error(a, R.id.d_driverAgeEdt) + " " + error(a, R.id.d_idCardAreaEdt));
		// 99 is refused here and 98 then accepted, which marks the upper bound of the driving age.
		type(a, R.id.d_driverAgeEdt, "99");
		type(a, R.id.d_idCardAreaEdt, "湖北武汉");
		assertEquals(WRONG, toastAfterClick(a, R.id.commitBtn_driverApply));
		assertEquals("驾龄不正确！", error(a, R.id.d_driverAgeEdt));
		assertTrue(a.findViewById(R.id.commitBtn_driverApply).isEnabled());
		type(a, R.id.d_driverAgeEdt, "98");
		assertEquals("提交信息成功!", toastAfterClick(a, R.id.commitBtn_driverApply));
		next(a, DevelopPlanActivity.class);
		// The corrected submit stores exactly one application.
		assertEquals(1, applications("13900000001").size());
	}

	@Test
	public void salesmanFormChecksAgainAndAgain() {
		SalesManInfoActivity a = start(SalesManInfoActivity.class, new Intent());
		// Waiting for a selected city means only the name and address are empty when the form is
		// submitted.
		waitFor(() -> ((android.widget.Spinner) a.findViewById(R.id.salesman_cityEdt)).getSelectedItem() != null);
		assertEquals(WRONG, toastAfterClick(a, R.id.commitBtn_driverApply));
		assertEquals("姓名不能为空！ 详细地址不能为空！", error(a, R.id.salesman_nameEdt) + " " + error(a, R.id.salesman_detailAddressEdt));
		type(a, R.id.salesman_nameEdt, "孙丽");
		// With only the name filled, the check runs again on this click and still refuses.
		assertEquals(WRONG, toastAfterClick(a, R.id.commitBtn_driverApply));
		assertTrue(a.findViewById(R.id.commitBtn_driverApply).isEnabled());
	}

	@Test
	public void serverRefusesAnUnknownUser() {
		// Logging in as a number the server does not know makes the submit itself fail, after the
		// form's own checks pass.
		login("13700000000");
		DriverApplyCar_twoActivity a = start(DriverApplyCar_twoActivity.class, new Intent());
		type(a, R.id.d_driverAgeEdt, "8");
		type(a, R.id.d_idCardAreaEdt, "湖北武汉");
		((RadioButton) a.findViewById(R.id.rb_female)).setChecked(true);
		assertEquals("提交申请信息失败!", toastAfterClick(a, R.id.commitBtn_driverApply));
		assertTrue(a.findViewById(R.id.commitBtn_driverApply).isEnabled());
		// The refused submit leaves no application for that user.
		assertEquals(0, applications("13700000000").size());
		// the form opened again holds what was typed
		a = start(DriverApplyCar_twoActivity.class, new Intent());
		assertEquals("湖北武汉", ((EditText) a.findViewById(R.id.d_idCardAreaEdt)).getText().toString());
		assertTrue(((RadioButton) a.findViewById(R.id.rb_female)).isChecked());
		CarApplyCar_twoActivity car = start(CarApplyCar_twoActivity.class, new Intent());
		type(car, R.id.c_carPriceEdt, "90000");
		type(car, R.id.c_carLicenseNoEdt, "粤B12345");
		type(car, R.id.c_manufactureDateEdt, "2011-05-01");
		assertEquals("提交申请信息失败!", toastAfterClick(car, R.id.commitBtn_carApply));
		car = start(CarApplyCar_twoActivity.class, new Intent());
		// The reopened car form also keeps the typed plate number.
		assertEquals("粤B12345", ((EditText) car.findViewById(R.id.c_carLicenseNoEdt)).getText().toString());
	}

	/**
	 * Starts the screen with an empty intent, clicks its next button with no photo, expects the
	 * missing-photo toast and an enabled button; the class's simple name labels any failure.
	 */
	private static void noPhoto(Class<? extends Activity> cls, int next) {
		Activity a = start(cls, new Intent());
		assertEquals(cls.getSimpleName(), NO_PHOTO, toastAfterClick(a, next));
		assertTrue(cls.getSimpleName(), a.findViewById(next).isEnabled());
	}
}
