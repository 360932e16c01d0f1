/*
 * Checks the fare estimate screen: which estimate screen each button opens for a typed phone, and
 * which phones it refuses. Each test logs in as the seeded customer and types the other party's
 * number before pressing the ride or the driver button.
 */
package com.garnerix.activity.myDCB.serviceCentre;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;

import com.garnerix.R;
import com.garnerix.Screens;

@RunWith(RobolectricTestRunner.class)
public class ChargeCountTest {
	private ChargeCountSetActivity count;

	@Before
	public void open() throws Exception {
		Sc.start();
		Sc.login("13900000001", "0", "孙小姐");
		count = Robolectric.buildActivity(ChargeCountSetActivity.class).setup().get();
	}

	@Test
	public void estimatesWithTheRideOrTheDriverScreenByThePhonesUserType() {
		// The ride button opens the car-driver estimate, and the driver button opens the driver
		// estimate. Each carries the name and phone found for the typed number.
		Screens.type(count, R.id.opsidePhoneNo, "13800000011");
		count.findViewById(R.id.car_driver_charge_count_btn).performClick();
		Intent ride = Sc.next(count, com.garnerix.activity.carDriver.FareEstimateActivity.class.getName());
		assertEquals("张师傅", ride.getStringExtra("driver_name"));
		assertEquals("13800000011", ride.getStringExtra("driver_moblie_no"));

		Screens.type(count, R.id.opsidePhoneNo, "13800000021");
		count.findViewById(R.id.driver_charge_count_btn).performClick();
		Intent driver = Sc.next(count, com.garnerix.activity.driver.FareEstimateActivity.class.getName());
		assertEquals("王师傅", driver.getStringExtra("driver_name"));
		assertEquals("13800000021", driver.getStringExtra("driver_moblie_no"));
	}

	@Test
	public void refusesAPhoneThatOffersNotThatService() {
		// A phone that offers only driver service is refused a ride estimate. The ...31 phone is
		// refused a driver estimate.
		Screens.type(count, R.id.opsidePhoneNo, "13800000021");
		assertEquals("对不起，您所输入的司机或车主不能提供搭车服务，不能估算车费！", Screens.toastAfterClick(count, R.id.car_driver_charge_count_btn));
		Screens.type(count, R.id.opsidePhoneNo, "13800000031");
		assertEquals("对不起，您所输入的司机或车主不能提供代驾服务，不能估算车费！", Screens.toastAfterClick(count, R.id.driver_charge_count_btn));
	}

	@Test
	public void refusesAMalformedPhoneAndOnesOwn() {
		// A ten-digit number fails the format check, and the customer's own number fails the self
		// check.
		Screens.type(count, R.id.opsidePhoneNo, "1380000001");
		assertEquals("请填写正确的手机号码!", Screens.toastAfterClick(count, R.id.car_driver_charge_count_btn));
		Screens.type(count, R.id.opsidePhoneNo, "13900000001");
		assertEquals("输入号码有误!不能填自己的号码!", Screens.toastAfterClick(count, R.id.driver_charge_count_btn));
	}
}
