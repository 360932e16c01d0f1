/*
 * Drives PositionByBackgroundService under Robolectric with a shadowed telephony manager, then
 * checks the cell record the stub server stores for the phone's user. Setup resets the server
 * store, writes the mobile number and user type into the app's preferences, and sets operator
 * 46000. Each test then sets the network type and cell location, starts the service and idles the
 * main looper so its queued work runs before the store is read.
 */
package com.garnerix.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.codehaus.jettison.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelephonyManager;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import stubserver.Store;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PositionByBackgroundServiceTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private final SharedPreferences sp = app.getSharedPreferences("com.northdoo.garnerix", 0);
	private ShadowTelephonyManager phone;

	@Before
	public void server() throws Exception {
		StubServer.ensureStarted();
		// Clearing the store keeps a cell saved by one test from satisfying another test's
		// assertions.
		Store.get().reset();
		sp.edit().putString("mobile_no", "13800000011").putString("usertypes", "1").commit();
		phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
		// The GSM test expects country code 460 and network code 00, which are the first three and
		// the last two digits of this string.
		phone.setNetworkOperator("46000");
	}

	@Test
	public void reportsTheServingCell() throws Exception {
		phone.setNetworkType(TelephonyManager.NETWORK_TYPE_GPRS);
		GsmCellLocation gsm = new GsmCellLocation();
		gsm.setLacAndCid(9527, 4101);
		phone.setCellLocation(gsm);
		Robolectric.buildService(PositionByBackgroundService.class).create().startCommand(0, 1);
		// Runs the tasks queued on the main looper before the store is checked.
		ShadowLooper.idleMainLooper();
		JSONObject cell = Store.get().find("users", "mobile", "13800000011").getJSONObject("cell");
		assertEquals("gsm", cell.getString("radio_type"));
		assertEquals("4101", cell.getString("cell_id"));
		assertEquals("9527", cell.getString("location_area_code"));
		assertEquals("460", cell.getString("mobile_country_code"));
		assertEquals("00", cell.getString("mobile_network_code"));
	}

	@Test
	public void cdmaCellIsSentOnceAndKeepsTheGsmCell() throws Exception {
		sp.edit().putString("old_cid", "4101").putString("old_lac", "9527").commit();
		phone.setNetworkType(TelephonyManager.NETWORK_TYPE_CDMA);
		CdmaCellLocation cdma = new CdmaCellLocation();
		// The arguments are base station 3301, latitude and longitude 0, system id 13824 and
		// network id 12. The test expects the base station id as cell_id and the system id as
		// mobile_network_code.
		cdma.setCellLocationData(3301, 0, 0, 13824, 12);
		phone.setCellLocation(cdma);
		Robolectric.buildService(PositionByBackgroundService.class).create().startCommand(0, 1);
		ShadowLooper.idleMainLooper();
		JSONObject user = Store.get().find("users", "mobile", "13800000011");
		assertEquals("cdma", user.getJSONObject("cell").getString("radio_type"));
		assertEquals("3301", user.getJSONObject("cell").getString("cell_id"));
		assertEquals("13824", user.getJSONObject("cell").getString("mobile_network_code"));
		// Reporting the CDMA cell leaves the stored GSM cell id in the preferences as it was.
		assertEquals("4101", sp.getString("old_cid", ""));

		// With the cell removed, a resend within the next 60 seconds of looper time would put it
		// back, so its absence shows the unchanged cell is not sent twice.
		user.remove("cell");
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		assertFalse("same cell a minute later: not sent again", user.has("cell"));
	}
}
