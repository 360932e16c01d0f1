/*
 * Drives the agreement screen through one request's life against the stub server. One user sends a
 * driver-service request. The tests then switch the login with Sc.login to the receiver, who
 * answers through a confirm dialog. Finally they read the stored row and each side's list state.
 * Every helper builds a new screen, so each list comes from a fresh server query. The checks that
 * a list's rows are bound on the main looper, and that bad input is refused, run on the same
 * screen.
 */
package com.garnerix.activity.myDCB.serviceCentre;

import static com.garnerix.Screens.text;
import static com.garnerix.activity.myDCB.serviceCentre.Sc.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.codehaus.jettison.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.widget.ListView;

import com.garnerix.R;
import com.garnerix.Screens;
import com.garnerix.activity.myDCB.serviceCentre.signAgreement.SignAgreementActivity;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class AgreementTest {
	/** 孙小姐 (a customer) asks the driver 王师傅. */
	private static final String SUN = "13900000001", WANG = "13800000021";

	@Before
	public void open() throws Exception {
		Sc.start();
		Sc.login(SUN, "0", "孙小姐");
	}

	/**
	 * A new screen per call means no list below can reuse rows bound by an earlier screen.
	 */
	private static SignAgreementActivity agreements() {
		return Robolectric.buildActivity(SignAgreementActivity.class).setup().get();
	}

	/** Sends a driver (代驾) agreement request to the phone; the toast. */
	private static String askForADriver(String phone) {
		SignAgreementActivity sign = agreements();
		// This button picks the driver kind before sending, and the stored request records it as
		// bizType 2.
		sign.findViewById(R.id.btn_sgnAgm_d).performClick();
		Screens.type(sign, R.id.et_sgnAgm_opsidePhoneNo, phone);
		return Screens.toastAfterClick(sign, R.id.btn_sigAgm_fsDAgm);
	}

	/** The list of the logged-in user's agreements. */
	private static ListView mine(SignAgreementActivity sign) {
		sign.findViewById(R.id.btn_sgnAgm_searchAgm).performClick();
		return (ListView) sign.findViewById(R.id.lv_sgnAgm_showAgmList);
	}

	/** The other party answers the first agreement in their list with the dialog's button; the toast. */
	private static String answer(int button) {
		SignAgreementActivity sign = agreements();
		ListView list = mine(sign);
		// The first row can only be waiting for this user's own answer after the login has
		// switched to the receiver.
		assertEquals("等待我确认", text(row(list, 0), R.id.tv_sgnAgmList_state));
		Sc.clickRow(list, 0);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定要同意签订协议吗?", shadowOf(ask).getMessage().toString());
		// The dialog's button is pressed inside Sc.toastAfter, so the returned text is the toast
		// raised by the answer.
		return Sc.toastAfter(() -> ask.getButton(button).performClick());
	}

	@Test
	public void anAgreementSentByOneIsAcceptedByTheOther() throws Exception {
		assertEquals("发送成功！", askForADriver(WANG));
		JSONObject sent = Store.get().find("agreements", "starterPhone", SUN);
		assertEquals(WANG, sent.getString("receiverPhone"));
		assertEquals("2", sent.getString("bizType"));
		// Before any answer, the sender's own list shows the same request as waiting for the other
		// party.
		assertEquals("等待对方确认", text(row(mine(agreements()), 0), R.id.tv_sgnAgmList_state));

		Sc.login(WANG, "2", "王师傅");
		assertEquals("已同意签订协议！", answer(AlertDialog.BUTTON_POSITIVE));
		// The row was fetched before the answer yet now reads signStatus 1. The assertion relies
		// on find handing back the stored row itself.
		assertEquals(1, sent.getInt("signStatus"));
		ListView list = mine(agreements());
		assertEquals("已生效", text(row(list, 0), R.id.tv_sgnAgmList_state));
		// Once in force, the row names the starter in the servicer column and the receiver in the
		// receiver column.
		assertEquals(SUN, text(row(list, 0), R.id.tv_sgnAgmList_servicer));
		assertEquals(WANG, text(row(list, 0), R.id.tv_sgnAgmList_receiver));
	}

	@Test
	public void aRefusedAgreementIsNoLongerInForce() {
		askForADriver(WANG);
		Sc.login(WANG, "2", "王师傅");
		assertEquals("已拒绝签订协议！", answer(AlertDialog.BUTTON_NEGATIVE));
		// Back on the sender's login, the refused request shows as no longer in force.
		Sc.login(SUN, "0", "孙小姐");
		assertEquals("已失效", text(row(mine(agreements()), 0), R.id.tv_sgnAgmList_state));
	}

	@Test
	public void theListIsBoundOnTheMainThread() throws Exception {
		askForADriver(WANG);
		SignAgreementActivity sign = agreements();
		sign.findViewById(R.id.btn_sgnAgm_searchAgm).performClick();
		ListView list = (ListView) sign.findViewById(R.id.lv_sgnAgm_showAgmList);
		Thread.sleep(1000); // the worker has the reply by now, the main looper has not run
		// The adapter is still null after the worker had time to get the reply, so binding is
		// posted to the main looper. row then waits until the looper has set it.
		assertNull(list.getAdapter());
		assertEquals("等待对方确认", text(row(list, 0), R.id.tv_sgnAgmList_state));
	}

	@Test
	public void refusesAMalformedPhoneOnesOwnAndAnUnknownOne() {
		SignAgreementActivity sign = agreements();
		// A ten-digit number is refused with a dialog, not a toast. The next check on the sender's
		// own number gives a toast, and each check is made through a different send button.
		Screens.type(sign, R.id.et_sgnAgm_opsidePhoneNo, "1380000002");
		sign.findViewById(R.id.btn_sigAgm_fsCDAgm).performClick();
		assertEquals("请填写正确的手机号码再发送哦!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		Screens.type(sign, R.id.et_sgnAgm_opsidePhoneNo, SUN);
		assertEquals("不能发送给自己吖!", Screens.toastAfterClick(sign, R.id.btn_sigAgm_fsCAgm));
		// A well-formed number the store does not know gets the failure toast.
		assertEquals("发送失败,请重试哦！", askForADriver("13700000000"));
		// After the store reset the customer has no agreements, so the list lookup ends in a toast
		// instead of rows.
		assertEquals("您还没有签订任何协议哦!", Sc.toastAfter(() -> mine(agreements())));
	}
}
