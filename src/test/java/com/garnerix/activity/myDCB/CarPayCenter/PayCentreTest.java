/*
 * Walks the pay centre from the launcher's service centre to each pay screen under Robolectric,
 * with the store reset and a seed user logged in by Pay.start before each test. Tests fill fields
 * and trigger operations, then check toasts, the next started activity and the stub store's
 * pay_accounts, pay_golds, pay_transactions, comments and pay_orders records. Operations that need
 * an SMS code read it through Pay.smsCode. Nested Screens.returnsWhileHeld calls check that a
 * click returns while the named server replies are held. Several paying flows end by opening the
 * rating screen, which receives the other party's mobile in an intent extra.
 */
package com.garnerix.activity.myDCB.CarPayCenter;

import static com.garnerix.Screens.started;
import static com.garnerix.Screens.text;
import static com.garnerix.Screens.type;
import static com.garnerix.Screens.waitFor;
import static com.garnerix.activity.myDCB.CarPayCenter.Pay.ME;
import static com.garnerix.activity.myDCB.CarPayCenter.Pay.PWD;
import static com.garnerix.activity.myDCB.CarPayCenter.Pay.account;
import static com.garnerix.activity.myDCB.CarPayCenter.Pay.balance;
import static com.garnerix.activity.myDCB.CarPayCenter.Pay.clickRow;
import static com.garnerix.activity.myDCB.CarPayCenter.Pay.clickUntilToast;
import static com.garnerix.activity.myDCB.CarPayCenter.Pay.confirm;
import static com.garnerix.activity.myDCB.CarPayCenter.Pay.lastRecord;
import static com.garnerix.activity.myDCB.CarPayCenter.Pay.smsCode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.jettison.json.JSONObject;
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
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garnerix.R;
import com.garnerix.Screens;
import com.garnerix.activity.MainActivity;
import com.garnerix.activity.myDCB.CarPayCenter.carpayIntegritygold.Mydcb_Car_Pay_Money;
import com.garnerix.activity.myDCB.CarPayCenter.carpayIntegritygold.Mydcb_Car_Pay_Money_Text;
import com.garnerix.activity.myDCB.CarPayCenter.carpayIntegritygold.Mydcb_Car_Pay_Money_Three;
import com.garnerix.activity.myDCB.CarPayCenter.carpayIntegritygold.Mydcb_Car_Pay_Turn_Two;
import com.garnerix.activity.myDCB.CarPayCenter.carpayPrepaid.Mydcb_Car_pay_Prepaid_Phoen;
import com.garnerix.activity.myDCB.CarPayCenter.carpayTrade.Mydcb_car_pay_Trade;
import com.garnerix.activity.myDCB.CarPayCenter.carpayTrade.Mydcb_car_pay_Trade_Two;
import com.garnerix.activity.myDCB.CarPayCenter.carpaycarry.Mydcb_Car_pay_Carry_One;
import com.garnerix.activity.myDCB.CarPayCenter.carpaycarry.Mydcb_Car_pay_Carry_Two;
import com.garnerix.activity.myDCB.CarPayCenter.carpayconsumption.Mydcb_Car_Pay_Money_Directly;
import com.garnerix.activity.myDCB.CarPayCenter.carpayconsumption.Mydcb_Car_Pay_Money_Directly_Three;
import com.garnerix.activity.myDCB.CarPayCenter.carpayuserinfo.Mydcb_Car_Pay_UseInfo;
import com.garnerix.activity.myDCB.CarPayCenter.carpayuserinfo.Mydcb_Car_Pay_UseInfo_Four;
import com.garnerix.activity.myDCB.serviceCentre.ServiceCentreActivity;
import com.garnerix.biz.myDCB.CarPayTran;
import com.garnerix.util.MD5;
import com.garnerix.util.UserValidation;
import com.unionpay.upomp.bypay.PayMain;

import stubserver.Store;

/** The pay centre's jobs through its screens, from the launcher's service centre on (孙小姐 logged in). */
@RunWith(RobolectricTestRunner.class)
public class PayCentreTest {
	/**
	 * Opened before every test, so each test starts from this hub.
	 */
	private Mydcb_Car_Pay_Centen hub;

	@Before
	public void openTheHub() throws Exception {
		// The store must be reset and the login preferences written before MainActivity is built.
		Pay.start();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.serviceCentre_btn).performClick();
		ServiceCentreActivity centre = started(main, ServiceCentreActivity.class);
		centre.findViewById(R.id.carpay_btn).performClick();
		hub = started(centre, Mydcb_Car_Pay_Centen.class);
	}

	/**
	 * Clicks a hub button and returns the activity it started, which must be of the given class.
	 */
	private <T extends Activity> T open(int button, Class<T> cls) {
		hub.findViewById(button).performClick();
		return started(hub, cls);
	}

	@Test
	public void hubLeadsToEveryPayScreen() {
		// Each entry pairs a hub button with the class of the screen it must start.
		Object[][] menu = { { R.id.about_us_btn_user, Mydcb_Car_Pay_UseInfo.class }, { R.id.my_dcb_btn_gold, Mydcb_Car_Pay_Money.class },
				{ R.id.my_dcb_btn_consume, Mydcb_Car_Pay_Money_Directly.class }, { R.id.my_dcb_btn_carry, Mydcb_Car_pay_Carry_One.class },
				{ R.id.my_dcb_btn_prepai, Mydcb_Car_pay_Prepaid_Phoen.class }, { R.id.my_dcb_btn_trade, Mydcb_car_pay_Trade.class } };
		for (Object[] m : menu) {
			hub.findViewById((Integer) m[0]).performClick();
			// Only the started intents are checked; the screens themselves are not built here.
			assertEquals(((Class<?>) m[1]).getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
		}
		hub.findViewById(R.id.mydcb_car_pay_return_btn).performClick();
		assertTrue(hub.isFinishing());
	}

	@Test
	public void accountShowsBalanceMarginAndGold() {
		Mydcb_Car_Pay_UseInfo info = open(R.id.about_us_btn_user, Mydcb_Car_Pay_UseInfo.class);
		// The balance loads off the main thread, so the test waits for it before reading the
		// margin and the gold.
		waitFor(() -> text(info, R.id.car_pay_yue).equals("1000"));
		assertEquals("0", text(info, R.id.car_pay_money_userinfo));
		assertEquals("200", text(info, R.id.car_pay_goal_nowmoney_userinfo));
	}

	@Test
	public void changePaymentPassword() throws Exception {
		Mydcb_Car_Pay_UseInfo info = open(R.id.about_us_btn_user, Mydcb_Car_Pay_UseInfo.class);
		// Opens the password form on the same screen.
		info.findViewById(R.id.car_pay_xiugai_pass_user).performClick();
		type(info, R.id.car_pay_oldpass, "111111");
		type(info, R.id.car_pay_new_userpass, "654321");
		type(info, R.id.car_pay_goal_pass_newpass, "654321");
		// A wrong old password is answered with a toast and leaves the screen open.
		clickUntilToast(info, R.id.car_pay_next_ok_two, "修改支付密码错误");
		type(info, R.id.car_pay_oldpass, PWD);
		clickUntilToast(info, R.id.car_pay_next_ok_two, "修改支付密码成功");
		assertTrue(info.isFinishing());
		// The stored payment password is the Store.md5 hash of the new one.
		assertEquals(Store.md5("654321"), account(ME).getString("pay_password"));
	}

	@Test
	public void recoverPaymentPasswordBySms() throws Exception {
		Mydcb_Car_Pay_UseInfo info = open(R.id.about_us_btn_user, Mydcb_Car_Pay_UseInfo.class);
		info.findViewById(R.id.car_pay_xiugai_pass_user).performClick();
		info.findViewById(R.id.zhaohuimima).performClick();
		((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txt_username)).setText(ME);
		// confirm() also idles the looper, so the screen's dialog handler runs and starts the code
		// screen.
		confirm();
		Mydcb_Car_Pay_UseInfo_Four four = started(info, Mydcb_Car_Pay_UseInfo_Four.class);
		assertEquals(ME, text(four, R.id.mobile_pay_info));
		String code = smsCode(ME);
		type(four, R.id.check_pay_info, code.equals("000000") ? "000001" : "000000");
		// The click must return while the getAccountPwdBack replies are held.
		clickUntilToast("getAccountPwdBack", four, R.id.okButton_user_info, "验证码错误");
		type(four, R.id.check_pay_info, code);
		clickUntilToast(four, R.id.okButton_user_info, "密码找回成功!");
		// The new payment password arrives by SMS after words that differ from the code's, and it
		// is stored hashed.
		Matcher m = Pattern.compile("新支付密码是(\\d{6})").matcher(Store.get().lastSms(ME));
		assertTrue(m.find());
		assertEquals(Store.md5(m.group(1)), account(ME).getString("pay_password"));
	}

	@Test
	public void unfreezeAGoldThenRateItsPayer() throws Exception {
		Mydcb_Car_Pay_Money gold = open(R.id.my_dcb_btn_gold, Mydcb_Car_Pay_Money.class);
		ListView list = (ListView) gold.findViewById(R.id.car_pay_thjiedonglv);
		clickRow(list, 0);
		Mydcb_Car_Pay_Money_Text detail = started(gold, Mydcb_Car_Pay_Money_Text.class);
		assertEquals("陈先生", text(detail, R.id.te_six_one));
		assertEquals("300", text(detail, R.id.te_textsixfour));
		// Unfreezes 100 of the 300 shown, so the gold left is 300 - 100 = 200.
		type(detail, R.id.car_pay_thaw_meney, "100");
		type(detail, R.id.check_nuumber_pass_pay_btn, PWD);
		type(detail, R.id.car_pay_check_btn_cheo, smsCode(ME));
		// Both getAccountInfo and checkVerifyCode replies are held while the click runs, and it
		// must still return.
		Screens.returnsWhileHeld("getAccountInfo", () -> Screens.returnsWhileHeld("checkVerifyCode", () -> detail.findViewById(R.id.car_btn_next_ok).performClick()));
		waitFor(() -> "解冻成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(900, balance("13800000031"));
		assertEquals(200, Store.get().find("pay_golds", "id", "2").getInt("amount"));
		// The payer's newest transaction record has type "3".
		assertEquals("3", lastRecord("13800000031").getString("tran_type"));

		// After success the rating screen opens, showing the payer's mobile.
		Mydcb_Car_Pay_Rating rating = started(detail, Mydcb_Car_Pay_Rating.class);
		assertEquals("13800000031", text(rating, R.id.car_pay_number_rating));
		type(rating, R.id.car_pay_text_rating, "按时付款");
		clickUntilToast(rating, R.id.car_btn_rating_ok, "评价成功");
		List<JSONObject> c = Store.get().findAll("comments", "to_mobile", "13800000031");
		assertEquals("按时付款", c.get(c.size() - 1).getString("content"));

		// once the gold is unfrozen whole, showing the tab again leaves no row to tap
		Store.get().find("pay_golds", "id", "2").put("amount", 0);
		// Pressing the tab again reloads the list from the store.
		gold.findViewById(R.id.car_pay_thaw_btn_one).performClick();
		waitFor(() -> list.getAdapter().getCount() == 0);
	}

	@Test
	public void turnAPaidGoldIntoConsumption() throws Exception {
		Mydcb_Car_Pay_Money gold = open(R.id.my_dcb_btn_gold, Mydcb_Car_Pay_Money.class);
		// Switches to the tab whose list the turn screen is opened from.
		gold.findViewById(R.id.car_pay_fee).performClick();
		ListView list = (ListView) gold.findViewById(R.id.car_pay_thaw_list_one_LV);
		clickRow(list, 0);
		Mydcb_Car_Pay_Turn_Two turn = started(gold, Mydcb_Car_Pay_Turn_Two.class);
		assertEquals("张师傅", text(turn, R.id.te_textone));
		// Turns 150 of the first gold into consumption: the gold drops from 200 to 50, the payee's
		// balance becomes 650, and the user's own balance stays 1000.
		type(turn, R.id.car_pay_thaw_trun, "150");
		type(turn, R.id.check_nuumber_pass_three, PWD);
		type(turn, R.id.car_pay_check_yazhen, smsCode(ME));
		Screens.returnsWhileHeld("getAccountInfo", () -> Screens.returnsWhileHeld("checkVerifyCode", () -> turn.findViewById(R.id.cay_pay_ok_return).performClick()));
		waitFor(() -> "转消费成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(650, balance("13800000011"));
		assertEquals(1000, balance(ME));
		assertEquals(50, Store.get().find("pay_golds", "id", "1").getInt("amount"));
		assertEquals("5", lastRecord(ME).getString("tran_type"));
		assertEquals("13800000011", started(turn, Mydcb_Car_Pay_Rating.class).getIntent().getStringExtra("o_account_phoneTurn"));
	}

	/** Fills the consumption screen for 张师傅 on the given tab and confirms its list. */
	private Mydcb_Car_Pay_Money_Directly payee(int tab, String amount) {
		// The screen first shows the user's balance of 1000.
		Mydcb_Car_Pay_Money_Directly pay = open(R.id.my_dcb_btn_consume, Mydcb_Car_Pay_Money_Directly.class);
		assertEquals("1000", text(pay, R.id.car_pay_balance_nine));
		pay.findViewById(tab).performClick();
		// Typing the payee's mobile makes the screen look up and show the payee's name.
		type(pay, R.id.car_pay_number_nine, "13800000011");
		assertEquals("张师傅", text(pay, R.id.car_pay_one_name_nie));
		type(pay, R.id.car_pay_nowmoney_nine, amount);
		type(pay, R.id.pay_car_paypass_nine, "车费");
		pay.findViewById(R.id.car_btn_next_btn).performClick();
		// The confirmation dialog must name the payee before the test confirms it.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("收款人名字:  张师傅"));
		confirm();
		return pay;
	}

	@Test
	public void payAnotherUserDirectly() throws Exception {
		// The direct-payment tab leads to the direct-payment confirm screen.
		Mydcb_Car_Pay_Money_Directly_Three three = started(payee(R.id.applyzhijiexiaofei, "100"), Mydcb_Car_Pay_Money_Directly_Three.class);
		type(three, R.id.car_pay_drctly_three, smsCode(ME));
		type(three, R.id.check_pay_drctly_three, PWD);
		clickUntilToast("checkVerifyCode", three, R.id.pay_drctly_three, "直接支付成功");
		// 100 moves between the accounts: the user goes from 1000 to 900, and the payee from 500
		// to 600.
		assertEquals(900, balance(ME));
		assertEquals(600, balance("13800000011"));
		JSONObject r = lastRecord(ME);
		assertEquals("4", r.getString("tran_type"));
		assertEquals("100", r.getString("amount"));
		// The user's record refers to the payee's record through reference_tran_id.
		assertEquals(r.getString("reference_tran_id"), lastRecord("13800000011").getString("tran_id"));
		assertEquals("13800000011", started(three, Mydcb_Car_Pay_Rating.class).getIntent().getStringExtra("numberDirectly"));
	}

	@Test
	public void payIntegrityGoldToAnotherUser() throws Exception {
		Mydcb_Car_Pay_Money_Three three = started(payee(R.id.applypaygoinmeney, "100"), Mydcb_Car_Pay_Money_Three.class);
		type(three, R.id.car_pay_check_code, smsCode(ME));
		type(three, R.id.check_nuumber_code, PWD);
		clickUntilToast("checkVerifyCode", three, R.id.btn_ok, "支付成功");
		assertEquals(900, balance(ME));
		// For an integrity gold the payee's balance stays 500, because the 100 is held in a new
		// gold record instead.
		assertEquals(500, balance("13800000011"));
		// get(1) takes the second gold paid by the user, the one this payment created.
		JSONObject g = Store.get().findAll("pay_golds", "s_mobile", ME).get(1);
		assertEquals("13800000011", g.getString("o_mobile"));
		assertEquals(100, g.getInt("amount"));
		assertEquals("3", lastRecord("13800000011").getString("tran_type"));
		assertEquals("13800000011", started(three, Mydcb_Car_Pay_Rating.class).getIntent().getStringExtra("numberimeney"));
		// the payee can now unfreeze it
		assertEquals(2, CarPayTran.getUnfreezeIntegrityGolds("13800000011", "1", "200").size());
	}

	@Test
	public void withdrawToABankAccount() throws Exception {
		Mydcb_Car_pay_Carry_One one = open(R.id.my_dcb_btn_carry, Mydcb_Car_pay_Carry_One.class);
		assertEquals("1000", text(one, R.id.car_pay_useryue_carry_one));
		type(one, R.id.car_pay_username_carry_one, "招商银行");
		type(one, R.id.car_pay_user_carry_one, "6225880112345678");
		type(one, R.id.car_pay_name_carry_one, "孙小姐");
		// a phone other than the user's own: the code still goes to and is checked for the own number
		type(one, R.id.car_pay_pass_carry_one, "13900000002");
		one.findViewById(R.id.car_btn_next_carry_one).performClick();
		// The next screen shows the card number and an amount of 500.
		Mydcb_Car_pay_Carry_Two two = started(one, Mydcb_Car_pay_Carry_Two.class);
		assertEquals("6225880112345678", text(two, R.id.shows_user_text));
		assertEquals("500", text(two, R.id.shows_user_moneey_text));
		two.findViewById(R.id.checo_btnCarry).performClick();
		// The resend button starts UserValidation with the user's own mobile; building it sends
		// the code, and the screen then finishes.
		Intent resend = shadowOf(two).getNextStartedActivity();
		assertEquals(ME, resend.getStringExtra("mobile"));
		UserValidation validation = Robolectric.buildActivity(UserValidation.class, resend).setup().get();
		waitFor(validation::isFinishing);
		String code = smsCode(ME);
		type(two, R.id.shows_user_chebo_chebo, code);
		type(two, R.id.shows_user_pass_pass, PWD);
		// The submit click must return while the checkVerifyCode replies are held.
		Screens.returnsWhileHeld("checkVerifyCode", () -> two.findViewById(R.id.show_ok_btn_text).performClick());
		waitFor(() -> ShadowToast.showedToast("提交信息成功,工作人员核实后到账,请耐心等待..."));
		// Once submitted, the flow returns to the pay centre hub.
		assertEquals(Mydcb_Car_Pay_Centen.class.getName(), shadowOf(two).getNextStartedActivity().getComponent().getClassName());
		// The withdrawal moves 500 from the balance into cash_amount and adds a type "2" record
		// whose status is "0".
		assertEquals(500, balance(ME));
		assertEquals(500, account(ME).getInt("cash_amount"));
		assertEquals("2", lastRecord(ME).getString("tran_type"));
		assertEquals("0", lastRecord(ME).getString("tran_status"));
	}

	@Test
	public void topUpGoesToTheUnionPayPlugInWhichLeavesItUnpaid() throws Exception {
		hub.findViewById(R.id.my_dcb_btn_prepai).performClick();
		// Built from the intent that Screens.next found for the top-up screen, so that setup can
		// run under a hold.
		ActivityController<Mydcb_Car_pay_Prepaid_Phoen> opening = Robolectric.buildActivity(Mydcb_Car_pay_Prepaid_Phoen.class,
				Screens.next(hub, Mydcb_Car_pay_Prepaid_Phoen.class));
		// onCreate must not wait for the getAccountInfo reply.
		Screens.returnsWhileHeld("getAccountInfo", opening::setup);
		Mydcb_Car_pay_Prepaid_Phoen top = opening.get();
		waitFor(() -> text(top, R.id.car_pay_useryue_prepaid_one).equals("1000"));
		assertEquals(ME, text(top, R.id.car_pay_pass_prepaid_one));
		top.findViewById(R.id.btn_bang_prepaid_one).performClick();
		assertEquals("金额不能为空", Screens.error(top, R.id.car_pay_nowmoney_prepaid_one));
		type(top, R.id.car_pay_nowmoney_prepaid_one, "abc");
		// A non-numeric amount comes back as an error toast while the submitOrder replies are
		// held.
		clickUntilToast("submitOrder", top, R.id.btn_bang_prepaid_one, "填写有误，请稍后再试...");
		type(top, R.id.car_pay_nowmoney_prepaid_one, "200");
		clickUntilToast(top, R.id.btn_bang_prepaid_one, "向账户号码" + ME + "充值");
		Intent intent = shadowOf(top).getNextStartedActivity();
		// A valid amount starts the payment plug-in's action, with the amount inside the xml
		// extra.
		assertEquals("com.unionpay.upomp.bypay.paymain", intent.getAction());
		assertTrue(intent.getStringExtra("xml").contains("<amount>200</amount>"));
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
		// In the test app the action resolves to PayMain, which cancels and shows that nothing was
		// paid.
		assertEquals(PayMain.class.getName(), found.get(0).activityInfo.name);
		PayMain plugIn = Robolectric.buildActivity(PayMain.class, intent).setup().get();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(plugIn).getResultCode());
		assertTrue(((TextView) ((ViewGroup) plugIn.findViewById(android.R.id.content)).getChildAt(0)).getText().toString().contains("未支付"));
		// The balance stays 1000, and the order remains at status "0".
		assertEquals(1000, balance(ME));
		assertEquals("0", Store.get().find("pay_orders", "mobile", ME).getString("status"));
	}

	@Test
	public void transactionRecordsWithFiltersAndDetail() throws Exception {
		// a margin of 100 made today: a record of type 6
		assertEquals("{\"code\":\"1\"}", CarPayTran.setMarginAmount(ME, new MD5().getMD5ofStr(PWD), "100", "3"));
		Mydcb_car_pay_Trade trade = open(R.id.my_dcb_btn_trade, Mydcb_car_pay_Trade.class);
		trade.findViewById(R.id.btn_ok_trade_ok).performClick();
		ListView list = (ListView) trade.findViewById(R.id.list_btn_jilv_lv);
		waitFor(() -> list.getAdapter() != null);
		// The default query finds only today's margin record, which the list shows as 保证金.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("保证金", text(list.getAdapter().getView(0, null, list), R.id.star_leval_munber_text));
		clickRow(list, 0);
		Mydcb_car_pay_Trade_Two detail = started(trade, Mydcb_car_pay_Trade_Two.class);
		assertEquals("100", text(detail, R.id.text_zixi_text_two));
		assertEquals(ME, text(detail, R.id.text_zixi_text_fiver));

		// May 2012 holds the two seeded gold records, none of them a withdrawal
		trade = open(R.id.my_dcb_btn_trade, Mydcb_car_pay_Trade.class);
		// A range covering May 2012 returns the two seeded records.
		type(trade, R.id.showdate, "2012-05-01");
		type(trade, R.id.showtime_date, "2012-05-31");
		trade.findViewById(R.id.btn_ok_trade_ok).performClick();
		ListView may = (ListView) trade.findViewById(R.id.list_btn_jilv_lv);
		waitFor(() -> may.getAdapter() != null);
		assertEquals(2, may.getAdapter().getCount());
		trade = open(R.id.my_dcb_btn_trade, Mydcb_car_pay_Trade.class);
		((Spinner) trade.findViewById(R.id.spinner_one)).setSelection(2);
		type(trade, R.id.showdate, "2012-05-01");
		type(trade, R.id.showtime_date, "2012-05-31");
		clickUntilToast(trade, R.id.btn_ok_trade_ok, "你还没有数据");
	}

	@Test
	public void rateFromTheContactsListWithATypedPhone() throws Exception {
		// Built with no intent, so no mobile is filled in beforehand.
		Mydcb_Car_Pay_Rating rating = Robolectric.buildActivity(Mydcb_Car_Pay_Rating.class).setup().get();
		rating.findViewById(R.id.car_btn_rating_ok).performClick();
		// An empty comment is caught on its field before any request.
		assertEquals("评语不能为空", Screens.error(rating, R.id.car_pay_text_rating));
		type(rating, R.id.car_pay_number_rating, "13800000021");
		// The b2 choice is stored as point "1".
		rating.findViewById(R.id.b2).performClick();
		type(rating, R.id.car_pay_text_rating, "还可以");
		clickUntilToast(rating, R.id.car_btn_rating_ok, "评价成功");
		List<JSONObject> c = Store.get().findAll("comments", "to_mobile", "13800000021");
		JSONObject last = c.get(c.size() - 1);
		assertEquals("还可以", last.getString("content"));
		assertEquals("1", last.getString("point"));
		// The comment's sender is the logged-in user.
		assertEquals(ME, last.getString("from_mobile"));
	}
}
