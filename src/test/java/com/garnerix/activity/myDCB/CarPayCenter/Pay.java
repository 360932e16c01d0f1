package com.garnerix.activity.myDCB.CarPayCenter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.jettison.json.JSONObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListView;

import com.garnerix.Screens;

import stubserver.Store;
import stubserver.StubServer;

/** Helpers for the pay centre tests: a logged-in seed user, clicking, the store's accounts (shared ones: com.garnerix.Screens). */
class Pay {
	static final String ME = "13900000001", PWD = "888888";

	/** A fresh store and the prefs a login of 孙小姐 (balance 1000, payment password 888888) leaves. */
	static void start() throws Exception {
		StubServer.ensureStarted();
		Store.get().reset();
		Screens.login(ME, "0", "孙小姐");
	}

	/** Clicks the view and waits until the latest toast says text. */
	static void clickUntilToast(Activity a, int id, String text) {
		a.findViewById(id).performClick();
		Screens.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** As clickUntilToast, while the server holds the replies to the operation op: the click must not wait for them. */
	static void clickUntilToast(String op, Activity a, int id, String text) {
		Screens.returnsWhileHeld(op, () -> a.findViewById(id).performClick());
		Screens.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits for the toast that a screen shows once its SMS code is sent; the code. */
	static String smsCode(String mobile) {
		Screens.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("验证码发送成功"));
		Matcher m = Pattern.compile("验证码是(\\d{6})").matcher(Store.get().lastSms(mobile));
		assertTrue(m.find());
		return m.group(1);
	}

	/** Clicks the positive button of the dialog shown last. */
	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the list's row i and clicks it. */
	static void clickRow(ListView lv, int i) {
		Screens.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > i);
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
	}

	/** The stored pay account of the mobile. */
	static JSONObject account(String mobile) {
		return Store.get().find("pay_accounts", "mobile", mobile);
	}

	static int balance(String mobile) throws Exception {
		return account(mobile).getInt("amount");
	}

	/** The newest transaction record of the mobile. */
	static JSONObject lastRecord(String mobile) {
		List<JSONObject> all = Store.get().findAll("pay_transactions", "mobile", mobile);
		return all.get(all.size() - 1);
	}
}
