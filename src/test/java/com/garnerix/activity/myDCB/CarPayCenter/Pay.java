package com.garnerix.activity.myDCB.CarPayCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.jettison.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import stubserver.Store;
import stubserver.StubServer;

/** Helpers for the pay centre tests: a logged-in seed user, typing, clicking, waiting, the store's accounts. */
class Pay {
	static final String ME = "13900000001", PWD = "888888";

	/** A fresh store and the prefs a login of 孙小姐 (balance 1000, payment password 888888) leaves. */
	static void start() throws Exception {
		StubServer.ensureStarted();
		Store.get().reset();
		RuntimeEnvironment.getApplication().getSharedPreferences("com.northdoo.garnerix", 0).edit().putString("login_success", "yes")
				.putString("mobile_no", ME).putString("usertypes", "0").putString("username", "孙小姐").commit();
	}

	/** Runs the main looper until the condition holds (at most 10 s). */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		fail("timed out");
	}

	/** Clicks the view and waits until the latest toast says text. */
	static void clickUntilToast(Activity a, int id, String text) {
		a.findViewById(id).performClick();
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits for the toast that a screen shows once its SMS code is sent; the code. */
	static String smsCode(String mobile) {
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("验证码发送成功"));
		Matcher m = Pattern.compile("验证码是(\\d{6})").matcher(Store.get().lastSms(mobile));
		assertTrue(m.find());
		return m.group(1);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static String error(Activity a, int id) {
		CharSequence e = ((TextView) a.findViewById(id)).getError();
		return e == null ? null : e.toString();
	}

	/** Clicks the positive button of the dialog shown last. */
	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the list's row i and clicks it. */
	static void clickRow(ListView lv, int i) {
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > i);
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
	}

	/** The activity that the given one started last, of the given class, set up with its intent. */
	static <T extends Activity> T started(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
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
