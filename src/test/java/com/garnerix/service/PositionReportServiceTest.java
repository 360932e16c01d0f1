/*
 * Tests PositionReportService end to end under Robolectric, covering position reports to the stub
 * server and memo notifications. Setup resets the store and writes the preferences a driver's
 * login leaves. fromTheLauncher finds the service intent that MainActivity starts, moveTo
 * simulates a GPS fix, and driversNearGuangzhou searches the server through CarDriverSearch.
 * Idling the main looper, at once or over a span of time, lets the service's queued and timed work
 * run before the store or the notification manager is checked.
 */
package com.garnerix.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.codehaus.jettison.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;

import com.garnerix.activity.MainActivity;
import com.garnerix.activity.myDCB.serviceCentre.messageMemo.MessageMemoActivity;
import com.garnerix.bean.DriverSearchResult;
import com.garnerix.biz.CarDriverSearch;
import com.garnerix.db.LocationDatabase;

import stubserver.Store;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PositionReportServiceTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private final SharedPreferences sp = app.getSharedPreferences("com.northdoo.garnerix", 0);

	@Before
	public void server() throws Exception {
		StubServer.ensureStarted();
		Store.get().reset();
		// as a login of the driver 王师傅 leaves them
		sp.edit().putString("login_success", "yes").putString("mobile_no", "13800000021").putString("usertypes", "2").commit();
	}

	@Test
	public void reportsThePhonesPositionWhenItChanges() throws Exception {
		// The driver must be absent before the move, or the later contains check would prove
		// nothing.
		assertFalse(driversNearGuangzhou().contains("13800000021"));
		moveTo(113.2644, 23.1291); // the driver has gone to Guangzhou
		fromTheLauncher().create().startCommand(0, 1);
		ShadowLooper.idleMainLooper();
		assertTrue(driversNearGuangzhou().contains("13800000021"));
		JSONObject user = Store.get().find("users", "mobile", "13800000021");
		// The address on the server must equal the one the app saved under position_address.
		assertEquals(sp.getString("position_address", null), user.getString("address"));

		// Blanking the address reveals any second report in the next ten seconds, because such a
		// report would overwrite it.
		user.put("address", "");
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		assertEquals("unchanged: not sent again", "", user.getString("address"));
		// Moving latitude from 23.1291 to 23.1300, a change of 0.0009 degrees, must be reported
		// within ten seconds.
		moveTo(113.2644, 23.1300);
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		// The 1e-9 tolerance demands exactly the new latitude, 23.13, and not the old 23.1291.
		assertEquals(23.13, user.getDouble("latitude"), 1e-9);
	}

	/** The app started again from the launcher, the user still logged in: the report service that it starts. */
	private ServiceController<PositionReportService> fromTheLauncher() {
		// setup() takes the activity through create, start and resume, and services it starts
		// along the way are queued on the shadow application.
		Robolectric.buildActivity(MainActivity.class).setup();
		Intent started;
		// Other services started first are skipped, and assertNotNull fails the test if the queue
		// runs out before the report service is found.
		do {
			started = shadowOf((Application) app).getNextStartedService();
			assertNotNull(started);
		} while (!started.getComponent().getClassName().equals(PositionReportService.class.getName()));
		// The service is built with the same intent MainActivity sent.
		return Robolectric.buildService(PositionReportService.class, started);
	}

	private static List<String> driversNearGuangzhou() {
		List<String> found = new ArrayList<String>();
		// Searches at longitude 113.2650 and latitude 23.1300, close to the point moveTo gives the
		// driver, passing "1" and "20" as they stand.
		for (DriverSearchResult d : new CarDriverSearch().searchDriver("113.2650", "23.1300", "1", "20")) {
			found.add(d.getMobile());
		}
		return found;
	}

	private void moveTo(double longitude, double latitude) {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLongitude(longitude);
		here.setLatitude(latitude);
		here.setAccuracy(35f);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		// Runs the location callbacks queued on the main looper, so listeners have the fix before
		// the caller goes on.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void newMemoOnTheServerGivesTheNotice() throws Exception {
		// An unread memo to this driver's number exists only on the server, not in the phone's
		// database.
		Store.get().insert("memos", new JSONObject().put("id", 7).put("sender", "13900000001").put("receiver", "13800000021")
				.put("content", "明天九点接车").put("type", "message_qita").put("time", "2012-06-01 08:00:00").put("read", false));
		fromTheLauncher().create().startCommand(0, 1);
		ShadowLooper.idleMainLooper();
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		assertEquals("您有1条新消息", n.tickerText.toString());
		assertEquals("搭车宝", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("您有1条新备忘消息,请注意查收!", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MessageMemoActivity.class.getName(), open.getComponent().getClassName());
		// The intent holds 1 under MemoNo, matching the one new memo in the notice text.
		assertEquals(1, open.getIntExtra("MemoNo", 0));
	}

	@Test
	public void memosThePhoneHoldsAreNotNew() throws Exception {
		Store.get().insert("memos", new JSONObject().put("id", 7).put("sender", "13900000001").put("receiver", "13800000021").put("read", false));
		// Memo id 7 is already in the local database, so the service must not treat the server's
		// copy as new.
		new LocationDatabase(app).insertMemo(new String[] { "7", "2012-06-01 08:00:00", "明天九点接车", "13900000001", "13800000021", "message_qita", "1" });
		// Started directly with a default intent, without going through MainActivity.
		Robolectric.buildService(PositionReportService.class).create().startCommand(0, 1);
		ShadowLooper.idleMainLooper();
		// A null notification at id 0 means no notice was posted.
		assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0));
	}
}
