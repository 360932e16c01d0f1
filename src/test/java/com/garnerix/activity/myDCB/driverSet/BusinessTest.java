/*
 * Exercises the business screen reached from 我的搭车宝, running the app's screens against the stub
 * server and reading or writing rows through Store. The first test sends one recommendation
 * through the share screen and inserts a second one, dated last month, straight into the store. It
 * then checks the record list, the current-month commission tab and the last-month commission tab.
 * The second test uses a user with no data, checks the two alerts, and checks that leaving the
 * screen brings no further alert.
 */
package com.garnerix.activity.myDCB.driverSet;

import static com.garnerix.Screens.row;
import static com.garnerix.Screens.toastAfterClick;
import static com.garnerix.Screens.type;
import static com.garnerix.Screens.waitFor;
import static com.garnerix.activity.myDCB.driverSet.Ds.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.codehaus.jettison.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import android.widget.ListView;

import com.garnerix.R;
import com.garnerix.Screens;
import com.garnerix.activity.MainActivity;
import com.garnerix.activity.myDCB.MyDCBActivity;
import com.garnerix.activity.myDCB.ShareActvity;
import com.garnerix.activity.myDCB.mydcbbusiness.MydcbbusinessoneActivity;

import stubserver.Store;
import stubserver.StubServer;

/** 我的业务: the recommendations ShareActvity makes and the commissions they earn. */
@RunWith(RobolectricTestRunner.class)
public class BusinessTest {
	/**
	 * Both tests depend on seed rows and on counts of rows, so the store is reset before each one.
	 */
	@Before
	public void server() throws Exception {
		StubServer.ensureStarted();
		Store.get().reset();
	}

	/**
	 * Opens the screen by clicking the same button a user taps, so the activity receives the
	 * intent the app builds rather than one the test makes up.
	 */
	private static MydcbbusinessoneActivity business(String mobile) {
		MyDCBActivity my = my(mobile);
		my.findViewById(R.id.mydcb_wdyw_btn).performClick();
		return next(my, MydcbbusinessoneActivity.class);
	}

	@Test
	public void showsRecommendationsAndCommissions() throws Exception {
		login("13800000041");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.share_btn).performClick();
		ShareActvity share = next(main, ShareActvity.class);
		share.findViewById(R.id.btn_sharebtn).performClick();
		type(share, R.id.share_edittext_two, "钱先生");
		type(share, R.id.share_edittext_three, "13700000001");
		// This recommendation goes through the UI and the server, so its time is set there; the
		// next one is written directly with a fixed day in last month, so the last-month tab has
		// something to show.
		assertEquals("新客户推荐信息发送成功", toastAfterClick(share, R.id.stare_btnbusinss));
		// Calendar rolls the month back across a year boundary, so a run in January gives December
		// of the year before.
		Calendar last = Calendar.getInstance();
		last.add(Calendar.MONTH, -1);
		String month = new SimpleDateFormat("yyyy-MM").format(last.getTime());
		Store.get().insert("recommendations", new JSONObject().put("mobile", "13800000041").put("guest_phone", "13700000002")
				.put("guest_name", "孙女士").put("recommend_time", month + "-15 10:00:00"));

		// Exactly two rows are expected, the UI-sent recommendation first and the inserted one
		// second, so this user must start with no recommendations.
		MydcbbusinessoneActivity b = business("13800000041");
		ListView records = (ListView) b.findViewById(R.id.btn_business_one_lv);
		waitFor(() -> records.getAdapter() != null);
		assertEquals(2, records.getAdapter().getCount());
		assertEquals("钱先生", row(records, 0, R.id.btn_businaess_two));
		// The time of the UI-sent row is not known in advance, so the expected text is read back
		// from its stored row.
		assertEquals(Store.get().find("recommendations", "guest_phone", "13700000001").getString("recommend_time"),
				row(records, 0, R.id.text_btn_businaess_two));
		assertEquals("孙女士", row(records, 1, R.id.btn_businaess_two));

		b.findViewById(R.id.btn_businaess_now_one).performClick();
		ListView now = (ListView) b.findViewById(R.id.btn_business_one_lvone);
		waitFor(() -> now.getAdapter() != null);
		// Only the UI-sent recommendation falls in the current month, hence a single row with a
		// commission of 10.
		assertEquals(1, now.getAdapter().getCount());
		assertEquals("钱先生", row(now, 0, R.id.btn_businaess_two));
		assertEquals("10", row(now, 0, R.id.text_btn_businaess_two));

		b.findViewById(R.id.btn_businaess_last_one).performClick();
		ListView lastMonth = (ListView) b.findViewById(R.id.btn_business_one_lvtwo);
		waitFor(() -> lastMonth.getAdapter() != null);
		// The last-month tab labels its row with the yyyy-MM string computed above rather than
		// with a guest name.
		assertEquals(month, row(lastMonth, 0, R.id.btn_businaess_two));
		assertEquals("10", row(lastMonth, 0, R.id.text_btn_businaess_two));
	}

	@Test
	public void saysSoWhenThereIsNothing() {
		MydcbbusinessoneActivity b = business("13800000031");
		// The counts are exact, so a second copy of the alert would keep the condition false and
		// the wait would not succeed.
		waitFor(() -> alerts("你还没有推荐数据！") == 1);
		b.findViewById(R.id.btn_businaess_last_one).performClick();
		waitFor(() -> alerts("你没有上月提成数据") == 1);
		assertNull(((ListView) b.findViewById(R.id.btn_business_one_lvtwo)).getAdapter());
		// The tab is clicked once more and the screen is left immediately; workersDone and idling
		// the main looper then let any pending work finish before the count is checked.
		b.findViewById(R.id.btn_businaess_last_one).performClick();
		b.findViewById(R.id.return_business_one).performClick();
		Screens.workersDone();
		ShadowLooper.idleMainLooper();
		assertEquals("no new alert once the screen is left", 1, alerts("你没有上月提成数据"));
	}
}
