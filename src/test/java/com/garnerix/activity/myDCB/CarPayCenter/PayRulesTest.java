/*
 * Robolectric checks of the pay screens and the pay server calls against the stub store, with ME
 * expected to hold 1000 and payee 13800000011 to hold 500 before any payment. Screen tests type
 * into fields and then either read the error set on a field or click until an expected toast
 * appears. Server tests call CarPayTran directly and compare its JSON code replies. A refused step
 * is proven by asserting afterwards that the balances have not moved.
 */
package com.garnerix.activity.myDCB.CarPayCenter;

import static com.garnerix.Screens.error;
import static com.garnerix.Screens.text;
import static com.garnerix.Screens.type;
import static com.garnerix.activity.myDCB.CarPayCenter.Pay.ME;
import static com.garnerix.activity.myDCB.CarPayCenter.Pay.PWD;
import static com.garnerix.activity.myDCB.CarPayCenter.Pay.account;
import static com.garnerix.activity.myDCB.CarPayCenter.Pay.balance;
import static com.garnerix.activity.myDCB.CarPayCenter.Pay.clickUntilToast;
import static com.garnerix.activity.myDCB.CarPayCenter.Pay.smsCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.Spinner;

import com.garnerix.R;
import com.garnerix.Screens;
import com.garnerix.activity.myDCB.CarPayCenter.carpayIntegritygold.Mydcb_Car_Pay_Money_Three;
import com.garnerix.activity.myDCB.CarPayCenter.carpayTrade.Mydcb_car_pay_Trade;
import com.garnerix.activity.myDCB.CarPayCenter.carpaycarry.Mydcb_Car_pay_Carry_One;
import com.garnerix.activity.myDCB.CarPayCenter.carpaycarry.Mydcb_Car_pay_Carry_Two;
import com.garnerix.activity.myDCB.CarPayCenter.carpayconsumption.Mydcb_Car_Pay_Money_Directly;
import com.garnerix.activity.myDCB.CarPayCenter.carpayconsumption.Mydcb_Car_Pay_Money_Directly_Three;
import com.garnerix.activity.myDCB.CarPayCenter.carpayuserinfo.Mydcb_Car_Pay_UseInfo;
import com.garnerix.biz.myDCB.CarPayTran;
import com.garnerix.biz.myDCB.UserInfo;
import com.garnerix.util.MD5;

import stubserver.Store;

/** The rules the pay jobs rest on: password, balance, SMS code, input checks, the server's codes. */
@RunWith(RobolectricTestRunner.class)
public class PayRulesTest {
	/**
	 * Runs before every test, and each test's balance assertions expect the state Pay.start()
	 * leaves behind.
	 */
	@Before
	public void login() throws Exception {
		Pay.start();
	}

	/** The last step of a payment (direct, or integrity gold) to the payee, as Money_Directly starts it. */
	private static <T extends Activity> T payStep(Class<T> cls, String payee, String money) {
		// The extra keys must match exactly what the screens read, so they are spelled as they
		// stand ("munber", "yotu").
		Intent i = new Intent().putExtra("munber", payee).putExtra("name", "张师傅").putExtra("money", money).putExtra("yotu", "车费");
		// setClass gives the bare Intent its component, and setup() takes the activity through
		// create, start and resume so its views exist before any typing.
		return Robolectric.buildActivity(cls, i.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
	}

	@Test
	public void wrongPaymentPasswordOrSmsCodePaysNothing() throws Exception {
		// Pays 100 to a payee that has an account, so only the password or the code can cause the
		// refusal.
		Mydcb_Car_Pay_Money_Directly_Three three = payStep(Mydcb_Car_Pay_Money_Directly_Three.class, "13800000011", "100");
		// This is the real code sent to ME, so the first attempt fails on the password alone.
		String code = smsCode(ME);
		type(three, R.id.car_pay_drctly_three, code);
		type(three, R.id.check_pay_drctly_three, "123456");
		clickUntilToast(three, R.id.pay_drctly_three, "支付密码错误");
		// Picks a six-digit code that is sure to differ from the real one: 000001 if the real code
		// is 000000, otherwise 000000.
		type(three, R.id.car_pay_drctly_three, code.equals("000000") ? "000001" : "000000");
		type(three, R.id.check_pay_drctly_three, PWD);
		clickUntilToast(three, R.id.pay_drctly_three, "验证码错误");
		// Neither attempt moved money: ME keeps 1000 and the payee keeps 500, while
		// pay_transactions holds two rows for ME.
		assertEquals(1000, balance(ME));
		assertEquals(500, balance("13800000011"));
		assertEquals(2, Store.get().findAll("pay_transactions", "mobile", ME).size());
	}

	@Test
	public void payeeWithoutAnAccountIsRefused() throws Exception {
		// 13900000002 is registered but has no pay account (setMarginAmount answers 2 for it, not
		// the 3 given to the unregistered 13700000000), so the transfer is refused even with the
		// right code and password.
		Mydcb_Car_Pay_Money_Directly_Three three = payStep(Mydcb_Car_Pay_Money_Directly_Three.class, "13900000002", "100");
		type(three, R.id.car_pay_drctly_three, smsCode(ME));
		type(three, R.id.check_pay_drctly_three, PWD);
		clickUntilToast(three, R.id.pay_drctly_three, "车付宝账户不存在");
		assertEquals(1000, balance(ME));
	}

	@Test
	public void amountAboveTheBalanceIsRefused() throws Exception {
		Mydcb_Car_Pay_Money_Directly pay = Robolectric.buildActivity(Mydcb_Car_Pay_Money_Directly.class).setup().get();
		type(pay, R.id.car_pay_number_nine, "13800000011");
		// 1001 is one more than ME's balance of 1000, the smallest amount that is refused; the
		// error lands on the money field rather than in a toast.
		type(pay, R.id.car_pay_nowmoney_nine, "1001");
		pay.findViewById(R.id.car_btn_next_btn).performClick();
		assertEquals("输入金额有误,请填写正确", error(pay, R.id.car_pay_nowmoney_nine));

		Mydcb_Car_pay_Carry_One carry = Robolectric.buildActivity(Mydcb_Car_pay_Carry_One.class).setup().get();
		((Spinner) carry.findViewById(R.id.spinner)).setSelection(3);
		type(carry, R.id.car_pay_username_carry_one, "招商银行");
		type(carry, R.id.car_pay_user_carry_one, "6225880112345678");
		type(carry, R.id.car_pay_name_carry_one, "孙小姐");
		type(carry, R.id.car_pay_pass_carry_one, ME);
		// The withdrawal screen refuses with a toast instead of a field error, and its phone field
		// takes ME, the owner of the balance.
		clickUntilToast(carry, R.id.car_btn_next_carry_one, "余额不足");

		// the server refuses it too (the screens check first)
		UserInfo user = new UserInfo();
		user.sendVerifyCode(ME);
		// Strips every non-digit and keeps the first six, so "code 123456" gives "123456"; a
		// message with fewer than six digits would throw.
		String code = Store.get().lastSms(ME).replaceAll("\\D", "").substring(0, 6);
		String md5 = new MD5().getMD5ofStr(PWD);
		// Code 5 comes back for an amount above the balance on both transfer and withdrawal, even
		// with a valid code and password.
		assertEquals("{\"code\":\"5\"}", CarPayTran.transferPay(ME, "13800000011", "张师傅", "", md5, "1001", "3", code));
		assertEquals("{\"code\":\"5\"}", CarPayTran.takeCash("孙小姐", ME, "招商银行", "2000", md5, "3", code));
		// A withdrawal of 500, which is within the balance, sent with the code "1" gets 6, the
		// reply paired here with a wrong SMS code.
		assertEquals("{\"code\":\"6\"}", CarPayTran.takeCash("孙小姐", ME, "招商银行", "500", md5, "3", "1"));
		assertEquals(1000, balance(ME));
	}

	@Test
	public void emptyOrMalformedFieldsStopTheScreens() {
		Mydcb_Car_Pay_Money_Directly pay = Robolectric.buildActivity(Mydcb_Car_Pay_Money_Directly.class).setup().get();
		pay.findViewById(R.id.car_btn_next_btn).performClick();
		// An empty form stops at the amount first; the phone checks run only once an amount is
		// present.
		assertEquals("不能为空", error(pay, R.id.car_pay_nowmoney_nine));
		type(pay, R.id.car_pay_nowmoney_nine, "100");
		// Ten digits, one short of a mobile number, is rejected as illegal.
		type(pay, R.id.car_pay_number_nine, "1380000001");
		pay.findViewById(R.id.car_btn_next_btn).performClick();
		assertEquals("输入电话号码非法", error(pay, R.id.car_pay_number_nine));
		type(pay, R.id.car_pay_number_nine, ME);
		clickUntilToast(pay, R.id.car_btn_next_btn, "不能输入自己的电话号码");
		type(pay, R.id.car_pay_number_nine, "13700000000");
		// No click comes between typing and this check, so the unregistered-user toast comes from
		// typing the number and replaces the earlier own-number toast.
		assertEquals("不是注册用户", ShadowToast.getTextOfLatestToast());
		// With no name filled in for 13700000000, the next click stops on the name check.
		clickUntilToast(pay, R.id.car_btn_next_btn, "姓名不能为空");

		Mydcb_Car_Pay_Money_Directly_Three three = payStep(Mydcb_Car_Pay_Money_Directly_Three.class, "13800000011", "100");
		// The confirmation screen checks the code before the password, then the password length:
		// five digits fail because six are required.
		three.findViewById(R.id.pay_drctly_three).performClick();
		assertEquals("请输入验证码", error(three, R.id.car_pay_drctly_three));
		type(three, R.id.car_pay_drctly_three, "123456");
		three.findViewById(R.id.pay_drctly_three).performClick();
		assertEquals("请输入支付密码", error(three, R.id.check_pay_drctly_three));
		type(three, R.id.check_pay_drctly_three, "12345");
		three.findViewById(R.id.pay_drctly_three).performClick();
		assertEquals("不能少于6位", error(three, R.id.check_pay_drctly_three));

		Mydcb_Car_pay_Carry_One carry = Robolectric.buildActivity(Mydcb_Car_pay_Carry_One.class).setup().get();
		// An eight-digit account number is rejected; the sixteen-digit one passes, and the check
		// moves on to the empty phone field.
		type(carry, R.id.car_pay_user_carry_one, "62258801");
		carry.findViewById(R.id.car_btn_next_carry_one).performClick();
		assertEquals("开户输入非法", error(carry, R.id.car_pay_user_carry_one));
		type(carry, R.id.car_pay_user_carry_one, "6225880112345678");
		carry.findViewById(R.id.car_btn_next_carry_one).performClick();
		assertEquals("手机号码不能为空", error(carry, R.id.car_pay_pass_carry_one));

		Mydcb_Car_Pay_UseInfo info = Robolectric.buildActivity(Mydcb_Car_Pay_UseInfo.class).setup().get();
		// Opens the password-change part first; its confirm button checks the old password, then
		// the new length, then that both new entries match.
		info.findViewById(R.id.car_pay_xiugai_pass_user).performClick();
		info.findViewById(R.id.car_pay_next_ok_two).performClick();
		assertEquals("请输入旧密码", error(info, R.id.car_pay_oldpass));
		type(info, R.id.car_pay_oldpass, PWD);
		type(info, R.id.car_pay_new_userpass, "12345");
		type(info, R.id.car_pay_goal_pass_newpass, "12345");
		info.findViewById(R.id.car_pay_next_ok_two).performClick();
		assertEquals("不能小于6位", error(info, R.id.car_pay_new_userpass));
		type(info, R.id.car_pay_new_userpass, "123456");
		type(info, R.id.car_pay_goal_pass_newpass, "123457");
		info.findViewById(R.id.car_pay_next_ok_two).performClick();
		assertEquals("确认密码输入错误，密码必须相同", error(info, R.id.car_pay_goal_pass_newpass));
	}

	@Test
	public void goldPasswordShorterThanSixIsStopped() throws Exception {
		// The integrity gold screen names its fields differently but applies the same
		// six-character minimum to the password.
		Mydcb_Car_Pay_Money_Three three = payStep(Mydcb_Car_Pay_Money_Three.class, "13800000011", "100");
		type(three, R.id.car_pay_check_code, smsCode(ME));
		type(three, R.id.check_nuumber_code, "12345");
		three.findViewById(R.id.btn_ok).performClick();
		assertEquals("不能小于6位", error(three, R.id.check_nuumber_code));
		// No dialog appears, so the failed check stops the flow before any further step.
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(1000, balance(ME));
	}

	@Test
	public void withdrawalCodeWrongIsRefused() throws Exception {
		Intent i = new Intent().putExtra("monneey", "500").putExtra("name", "孙小姐").putExtra("huhang", "招商银行")
				.putExtra("zhanghu", "6225880112345678").putExtra("phototmunber", ME);
		Mydcb_Car_pay_Carry_Two two = Robolectric.buildActivity(Mydcb_Car_pay_Carry_Two.class,
				i.setClass(RuntimeEnvironment.getApplication(), Mydcb_Car_pay_Carry_Two.class)).setup().get();
		// The SMS is already in the store right after setup, which means opening this screen sends
		// the code.
		String code = Store.get().lastSms(ME).replaceAll("\\D", "").substring(0, 6);
		two.findViewById(R.id.show_ok_btn_text).performClick();
		assertEquals("请正确输入验证码", error(two, R.id.shows_user_chebo_chebo));
		type(two, R.id.shows_user_chebo_chebo, code.equals("000000") ? "000001" : "000000");
		type(two, R.id.shows_user_pass_pass, PWD);
		clickUntilToast(two, R.id.show_ok_btn_text, "验证码错误");
		type(two, R.id.shows_user_chebo_chebo, code);
		type(two, R.id.shows_user_pass_pass, "123456");
		two.findViewById(R.id.show_ok_btn_text).performClick();
		// Clicks once, then waits until a toast with this text has been shown at any point, not
		// only as the latest one.
		Screens.waitFor(() -> ShadowToast.showedToast("支付密码错误"));
		assertEquals(1000, balance(ME));
		// Nothing was withdrawn: the balance stays 1000 and cash_amount stays 0.
		assertEquals(0, account(ME).getInt("cash_amount"));
	}

	@Test
	public void recordDatesMustMakeARangeAndPickersOpenOnTheirOwnDate() {
		Mydcb_car_pay_Trade trade = Robolectric.buildActivity(Mydcb_car_pay_Trade.class).setup().get();
		String start = text(trade, R.id.showdate), end = text(trade, R.id.showtime_date);
		trade.findViewById(R.id.pickdate).performClick();
		DatePicker picker = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
		// DatePicker months start at 0, so one is added before formatting as year-month-day to
		// match the field text.
		assertEquals(start, String.format("%d-%02d-%02d", picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth()));
		trade.findViewById(R.id.picktime_date).performClick();
		picker = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
		assertEquals(end, String.format("%d-%02d-%02d", picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth()));

		// A start equal to the end gives the conditions toast, while a start after the end gives
		// the order toast.
		type(trade, R.id.showdate, end);
		clickUntilToast(trade, R.id.btn_ok_trade_ok, "请设置好查询条件");
		type(trade, R.id.showdate, "2099-01-01");
		clickUntilToast(trade, R.id.btn_ok_trade_ok, "结束日期一定要大于开始日期");
	}

	@Test
	public void marginMovesBetweenBalanceAndMargin() throws Exception {
		String md5 = new MD5().getMD5ofStr(PWD);
		// The reply codes as this test pairs them: 4 for a wrong password, 5 for over balance, 2
		// for no pay account, 3 for unregistered, 1 for done.
		assertEquals("{\"code\":\"4\"}", CarPayTran.setMarginAmount(ME, new MD5().getMD5ofStr("123456"), "100", "3"));
		assertEquals("{\"code\":\"5\"}", CarPayTran.setMarginAmount(ME, md5, "1001", "3"));
		assertEquals("{\"code\":\"2\"}", CarPayTran.setMarginAmount("13900000002", md5, "100", "3"));
		assertEquals("{\"code\":\"3\"}", CarPayTran.setMarginAmount("13700000000", md5, "100", "3"));
		// The amount sets the margin rather than adding to it: 300 leaves 700 and 300, then 100
		// returns 200 to reach the 900 and 100 checked below.
		assertEquals("{\"code\":\"1\"}", CarPayTran.setMarginAmount(ME, md5, "300", "3"));
		assertEquals("{\"code\":\"1\"}", CarPayTran.setMarginAmount(ME, md5, "100", "3"));
		assertEquals("900", CarPayTran.getAccountInfo(ME).getAmount());
		assertEquals("100", CarPayTran.getAccountInfo(ME).getMargin_amount());
		// A number without a pay account yields account info with a null amount rather than an
		// exception.
		assertNull(CarPayTran.getAccountInfo("13900000002").getAmount());
	}
}
