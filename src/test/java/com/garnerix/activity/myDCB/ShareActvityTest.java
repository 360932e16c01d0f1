/*
 * Tests the share screen against the stub server, reached the way a user reaches it. `server()`
 * marks the user as logged in through shared preferences, clicks the main screen's share button,
 * and builds `ShareActvity` from the intent that click started. The tests then either share the
 * app through the system chooser or use the recommend form. `recommend` opens the form, fills it
 * and submits it, and `awaitToast` polls for the resulting toast. After each submit the tests
 * check the rows that `Store` holds under "recommendations".
 */
package com.garnerix.activity.myDCB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.codehaus.jettison.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.garnerix.R;
import com.garnerix.activity.MainActivity;

import stubserver.Store;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ShareActvityTest {
	/**
	 * The screen under test, rebuilt before every test from the main screen's intent; one test
	 * replaces it with a fresh instance halfway through.
	 */
	private ShareActvity share;

	@Before
	public void server() throws Exception {
		StubServer.ensureStarted();
		// Clearing the store gives each test an empty recommendations table, so the duplicate and
		// absence checks below see only what that test did.
		Store.get().reset();
		// The mobile number saved here later appears as the recommender's "mobile" column;
		// `commit()` writes synchronously, so the preferences are in place before `MainActivity`
		// is built.
		RuntimeEnvironment.getApplication().getSharedPreferences("com.northdoo.garnerix", 0).edit()
				.putString("login_success", "yes").putString("mobile_no", "13800000041").commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.share_btn).performClick();
		// The click only queues an intent, so the test takes it, checks that it targets
		// `ShareActvity`, and builds that activity from the same intent.
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(ShareActvity.class.getName(), open.getComponent().getClassName());
		share = Robolectric.buildActivity(ShareActvity.class, open).setup().get();
	}

	@Test
	public void sharesTheAppThroughTheSendChooser() {
		share.findViewById(R.id.sharebutton_btn).performClick();
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real `ACTION_SEND` intent in `EXTRA_INTENT`, which is where
		// subject, type and the download link are checked.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("分享", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://www.download.example/garnerix1.apk"));
	}

	@Test
	public void recommendsANewCustomerOnce() throws Exception {
		recommend("钱先生", "13700000001");
		// The submit's answer comes back asynchronously, so the toast is polled for rather than
		// read at once.
		assertEquals("新客户推荐信息发送成功", awaitToast());
		JSONObject row = Store.get().find("recommendations", "guest_phone", "13700000001");
		assertEquals("13800000041", row.getString("mobile"));
		assertEquals("钱先生", row.getString("guest_name"));
		// A successful submit also hides the form again.
		assertEquals(View.GONE, share.findViewById(R.id.share_tablelayout).getVisibility());

		// Submitting the same guest phone a second time is refused, and the count check proves
		// that no second row was added.
		recommend("钱先生", "13700000001");
		assertEquals("该客户已被绑定，暂时不能推荐", awaitToast());
		assertEquals(1, Store.get().findAll("recommendations", "guest_phone", "13700000001").size());
	}

	@Test
	public void refusesARegisteredOrInvalidPhone() throws Exception {
		recommend("张师傅", "13800000011");
		// A phone that already belongs to a registered user is refused, and the toast is read
		// right after the click without polling.
		assertEquals("不能推荐已注册用户", ShadowToast.getTextOfLatestToast());

		// Built without the main screen's intent, this instance gives a fresh form for the second
		// case.
		share = Robolectric.buildActivity(ShareActvity.class).setup().get();
		recommend("钱先生", "12345678901");
		EditText phone = (EditText) share.findViewById(R.id.share_edittext_three);
		// An invalid number is reported as an error on the phone field, not as a toast.
		assertEquals("输入电话号码不合法法", String.valueOf(phone.getError()));
		// Running the posted work first means a late, wrongly stored row would be caught by the
		// `null` checks below.
		ShadowLooper.idleMainLooper();
		assertNull(Store.get().find("recommendations", "guest_phone", "12345678901"));
		assertNull(Store.get().find("recommendations", "guest_phone", "13800000011"));
	}

	/**
	 * Opening the form is asserted first, because the fields are only reachable once the table
	 * layout is visible.
	 */
	private void recommend(String name, String phone) {
		share.findViewById(R.id.btn_sharebtn).performClick();
		assertEquals(View.VISIBLE, share.findViewById(R.id.share_tablelayout).getVisibility());
		((EditText) share.findViewById(R.id.share_edittext_two)).setText(name);
		((EditText) share.findViewById(R.id.share_edittext_three)).setText(phone);
		// Resetting the toast here means `awaitToast` returns only a toast raised by this submit,
		// not one left from an earlier step.
		ShadowToast.reset();
		share.findViewById(R.id.stare_btnbusinss).performClick();
	}

	/**
	 * Polls up to 100 times at 100 ms, about ten seconds, idling the main looper each round so
	 * posted result handlers can show their toast; returns `null` if none came.
	 */
	private static String awaitToast() throws InterruptedException {
		for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		return ShadowToast.getTextOfLatestToast();
	}
}
