/*
 * Covers the refusals of the driver and car settings screens. Each test clears fields or fills
 * them with malformed values, then checks either the error set on the EditText or the toast shown.
 * Afterwards it reads the stored row to confirm the seed value is unchanged. The screens come from
 * the hub via the Ds helpers, and some forms sit on the hub itself, depending on which seed user
 * opens it.
 */
package com.garnerix.activity.myDCB.driverSet;

import static com.garnerix.Screens.error;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import android.os.Environment;

import com.garnerix.R;

import stubserver.Store;
import stubserver.StubServer;

/** Empty and malformed fields, the pay password and the balance: what is refused and that nothing changes. */
@RunWith(RobolectricTestRunner.class)
public class ChecksTest {
	/**
	 * Every test compares a stored value with its seed, so the store is reset before each one.
	 */
	@Before
	public void server() throws Exception {
		StubServer.ensureStarted();
		Store.get().reset();
	}

	@Test
	public void marginNeedsTheRightPayPasswordAndEnoughBalance() throws Exception {
		// User 13800000011 starts with a margin of 200, which the end of this test expects to be
		// unchanged.
		Mydcb_DriverSet hub = hub("13800000011");
		hub.findViewById(R.id.mydcb_driver_money).performClick();
		Mydcb_Margin_Set m = next(hub, Mydcb_Margin_Set.class);
		waitFor(() -> visible(m, R.id.queding));
		// One add gives the form a change to submit, so the next refusals come from the pay
		// password and not from an unchanged amount.
		m.findViewById(R.id.meneyadd).performClick();
		m.findViewById(R.id.queding).performClick();
		// An empty password and a five-digit one are refused on the field itself; a six-digit
		// wrong one gets past that check and is refused with a toast.
		assertEquals("输入支付密码不能为空", error(m, R.id.paypass));
		type(m, R.id.paypass, "88888");
		m.findViewById(R.id.queding).performClick();
		assertEquals("最少输入6位数密码", error(m, R.id.paypass));
		type(m, R.id.paypass, "123456");
		assertEquals("密码错误", toastAfterClick(m, R.id.queding));
		JSONObject account = Store.get().find("pay_accounts", "mobile", "13800000011");
		// The balance is lowered through the row that find returns; the balance refusal below
		// depends on the server seeing that change.
		account.put("amount", 50);
		type(m, R.id.paypass, "888888");
		assertEquals("账户余额不足", toastAfterClick(m, R.id.queding));
		// Neither refusal touched the margin or the lowered balance.
		assertEquals(200, account.optInt("margin_amount"));
		assertEquals(50, account.optInt("amount"));
		type(m, R.id.nowmoney, "");
		m.findViewById(R.id.queding).performClick();
		assertEquals("输入不能为空", error(m, R.id.nowmoney));
	}

	@Test
	public void profileNeedsItsFields() {
		// External storage is marked mounted before the profile screen opens, as in the profile
		// test.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Mydcb_DriverSet hub = hub("13800000021");
		hub.findViewById(R.id.mydcb_driver_set).performClick();
		Mydcb_Driver_ptotos p = next(hub, Mydcb_Driver_ptotos.class);
		// Waits for the seed hometown, so the fields are typed only after the profile has loaded.
		waitFor(() -> text(p, R.id.eet4).equals("湖南长沙"));
		type(p, R.id.eet4, "");
		type(p, R.id.eet5, "61");
		p.findViewById(R.id.next_driverApply_driver).performClick();
		assertEquals("户口所在地不能为空", error(p, R.id.eet4));
		// An age of 61 is refused, and both errors appear from one click.
		assertEquals("驾龄输入错误", error(p, R.id.eet5));
		// After a refusal the button stays enabled, so the user can correct the fields and submit
		// again.
		assertTrue(p.findViewById(R.id.next_driverApply_driver).isEnabled());
		// The stored age stays at the seed 12.
		assertEquals("12", Store.get().find("drivers", "mobile", "13800000021").optString("driver_age"));
	}

	@Test
	public void carDataNeedsItsFieldsWellFormed() {
		Mydcb_DriverSet hub = hub("13800000031");
		mydcb_car_set set = car(hub, R.id.mydcb_car_set, 0, mydcb_car_set.class);
		type(set, R.id.mydcbcarsetEdittexttwo, "");
		type(set, R.id.c_manufacture_carnumber, "粤B 1000123456");
		type(set, R.id.c_manufacture_stortnumber, "");
		// The remark is never typed in this test, and one click reports all four fields together.
		set.findViewById(R.id.btnmydcbcarsetOkbtn).performClick();
		assertEquals("购车价不能为空！", error(set, R.id.mydcbcarsetEdittexttwo));
		assertEquals("车牌号输入有误", error(set, R.id.c_manufacture_carnumber));
		assertEquals("门店名称不能为空", error(set, R.id.c_manufacture_stortnumber));
		assertEquals("备注不能为空", error(set, R.id.c_manufacture_remark));
		type(set, R.id.mydcbcarsetEdittexttwo, "130000");
		type(set, R.id.c_manufacture_carnumber, "粤B10001");
		type(set, R.id.c_manufacture_stortnumber, "福田店");
		type(set, R.id.c_manufacture_remark, "车况良好");
		// A date written with slashes passes the screen's checks but the save fails, shown as a
		// toast.
		type(set, R.id.mydcbcarsetEdittextonefive, "2011/05/20");
		assertEquals("提交信息失败,请重试!", toastAfterClick(set, R.id.btnmydcbcarsetOkbtn));
		// The typed 130000 was not stored; the price stays at the seed value.
		assertEquals("120000", Store.get().find("cars", "id", "1").optString("car_price"));
	}

	@Test
	public void pricesNeedEveryFieldAsANumber() {
		Mydcb_DriverSet hub = hub("13800000031");
		mydcb_car_set_priver_Two p = car(hub, R.id.myprice_list, 0, mydcb_car_set_priver_Two.class);
		waitFor(() -> visible(p, R.id.ok_car_priver_list_btn));
		type(p, R.id.et_car_set_et_1, "");
		type(p, R.id.ep_one_one_et, "");
		p.findViewById(R.id.ok_car_priver_list_btn).performClick();
		assertEquals("价格不能为空", error(p, R.id.et_car_set_et_1));
		assertEquals("手续费不能为空", error(p, R.id.ep_one_one_et));
		// A non-numeric price is not caught on the field; the form reports it with a toast, and
		// the monday price stays 200.
		type(p, R.id.et_car_set_et_1, "两百");
		type(p, R.id.ep_one_one_et, "20");
		assertEquals("设置有误,请重新输入", toastAfterClick(p, R.id.ok_car_priver_list_btn));
		assertEquals("200", Store.get().find("cars", "id", "1").optString("monday_price"));

		// For this user the same hub button shows a price form on the hub itself, with its own
		// fields and save button, instead of the car list.
		Mydcb_DriverSet rides = hub("13800000011");
		rides.findViewById(R.id.myprice_list).performClick();
		waitFor(() -> visible(rides, R.id.baocun_btn));
		type(rides, R.id.ep_one_one, "");
		rides.findViewById(R.id.baocun_btn).performClick();
		assertEquals("起步价不能为空", error(rides, R.id.ep_one_one));

		// A third user gets yet another price form on the hub; its seeded start price of 79.00 is
		// unchanged after the refusal.
		Mydcb_DriverSet slots = hub("13800000021");
		slots.findViewById(R.id.myprice_list).performClick();
		waitFor(() -> visible(slots, R.id.baocun_btn));
		type(slots, R.id.eee_four_one_four, "");
		slots.findViewById(R.id.baocun_btn).performClick();
		assertEquals("价格表不能设置为空", error(slots, R.id.eee_four_one_four));
		assertEquals("79.00", Store.get().find("driver_prices", "id", "802").optString("start_price"));
	}

	@Test
	public void statusAndReturnCityNeedTheirFields() {
		Mydcb_DriverSet hub = hub("13800000022");
		hub.findViewById(R.id.mydcb_servoce_state).performClick();
		Mydcb_Service_States st = next(hub, Mydcb_Service_States.class);
		waitFor(() -> visible(st, R.id.update_btn_work_brn_ok));
		// An empty end time gives one toast and 25:00 gives another, and the stored end time stays
		// 22:00.
		type(st, R.id.tv1_tve_2, "");
		assertEquals("时间不能为空", toastAfterClick(st, R.id.update_btn_work_brn_ok));
		type(st, R.id.tv1_tve_2, "25:00");
		assertEquals("设置失败请重新填写", toastAfterClick(st, R.id.update_btn_work_brn_ok));
		assertEquals("22:00", Store.get().find("driver_status", "mobile", "13800000022").optString("work_end_time"));

		Mydcb_DriverSet rides = hub("13800000011");
		rides.findViewById(R.id.mydcb_driver_return).performClick();
		Mydcb_Return_City_Set r = next(rides, Mydcb_Return_City_Set.class);
		// Saving without picking a destination is refused before anything is sent.
		assertEquals("你没有选择目的地", toastAfterClick(r, R.id.queding_tn));
	}

	@Test
	public void reportNeedsAnotherValidNumberAndAText() {
		Mydcb_DriverSet hub = hub("13800000021");
		// The report form is on the hub; the first click is on the report button, the second
		// submits.
		hub.findViewById(R.id.report).performClick();
		hub.findViewById(R.id.report_two_hei).performClick();
		assertEquals("电话号码不能为空", error(hub, R.id.report_number));
		// 12345 is refused as a number; 13900000077 passes, and the empty text is refused next.
		type(hub, R.id.report_number, "12345");
		assertEquals("输入号码不合法", toastAfterClick(hub, R.id.report_two_hei));
		type(hub, R.id.report_number, "13900000077");
		hub.findViewById(R.id.report_two_hei).performClick();
		assertEquals("举报内容不能为空", error(hub, R.id.peport_test));
		// The user's own number is refused even with a text.
		type(hub, R.id.report_number, "13800000021");
		type(hub, R.id.peport_test, "拒付车费");
		assertEquals("输入号码有误,不能填自己的号码", toastAfterClick(hub, R.id.report_two_hei));
		// The reports table still holds the two rows it starts with, so none of these submissions
		// added a row.
		assertEquals(2, Store.get().table("reports").size());
	}
}
