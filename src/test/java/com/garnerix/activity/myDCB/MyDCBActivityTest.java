/*
 * Robolectric checks of the MyDCB hub and the user info screen: which screen each button opens for
 * a logged-out user and for each user type, and how drivers switch their service and work states.
 * Each test resets the stub store, writes a login into shared preferences with logIn, and then
 * builds a fresh activity that reads it. Driver tests compare the drawable each status button
 * shows and then poll the store until the switch has reached the server.
 */
package com.garnerix.activity.myDCB;

import static com.garnerix.Screens.toastAfterClick;
import static com.garnerix.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageButton;

import com.garnerix.R;
import com.garnerix.activity.myDCB.driverSet.Mydcb_DriverSet;
import com.garnerix.activity.myDCB.mydcbbusiness.MydcbbusinessoneActivity;
import com.garnerix.activity.myDCB.serviceCentre.commanlinkman.CommanLinkmanActivity;
import com.garnerix.activity.myDCB.updateInfo.CarDriverInfoActivity;
import com.garnerix.activity.myDCB.updateInfo.CarInfoActivity;
import com.garnerix.activity.myDCB.updateInfo.DriverInfoActivity;

import stubserver.Store;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyDCBActivityTest {
	private SharedPreferences sp;

	@Before
	public void server() throws Exception {
		StubServer.ensureStarted();
		Store.get().reset();
		// This is the preferences file the screens read; logIn writes to it before each activity
		// is built.
		sp = RuntimeEnvironment.getApplication().getSharedPreferences("com.northdoo.garnerix", 0);
	}

	private void logIn(String mobile, String type) {
		// commit writes synchronously, so an activity built right after sees the new login.
		sp.edit().putString("login_success", "yes").putString("mobile_no", mobile).putString("usertypes", type).commit();
	}

	private static String opens(MyDCBActivity hub, int button) {
		hub.findViewById(button).performClick();
		// getNextStartedActivity removes the intent it returns, so each call sees only what its
		// own click started; a click that starts nothing makes this throw.
		return shadowOf(hub).getNextStartedActivity().getComponent().getClassName();
	}

	private static int image(MyDCBActivity hub, int id) {
		// The status images are told apart by the resource id their drawable was created from.
		return shadowOf(((ImageButton) hub.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** The hub once both status fetches (onCreate's and onResume's) have shown the given images. */
	private static MyDCBActivity hubShowing(int service, int work) throws InterruptedException {
		MyDCBActivity hub = Robolectric.buildActivity(MyDCBActivity.class).setup().get();
		assertEquals(View.VISIBLE, hub.findViewById(R.id.xxx_systemorword).getVisibility());
		// Both images must match at once, because the two fetches may finish in either order.
		waitFor(() -> image(hub, R.id.textseriver_status) == service && image(hub, R.id.textseriver_status_one) == work);
		// A match can come after only one fetch; the pause and a wait on a condition that is
		// already true give the other fetch time to land before the caller acts.
		Thread.sleep(300);
		waitFor(() -> true);
		return hub;
	}

	@Test
	public void buttonsOpenTheirScreensOrTheLogin() {
		MyDCBActivity hub = Robolectric.buildActivity(MyDCBActivity.class).setup().get();
		// When logged out the driver status panel is hidden; it shows only in hubShowing, for
		// users of types 1 and 2.
		assertEquals(View.GONE, hub.findViewById(R.id.xxx_systemorword).getVisibility());
		for (int b : new int[] { R.id.mydcb_dvpplan_btn, R.id.commonman_linkman_btn, R.id.driver_set_btn, R.id.mydcb_wdyw_btn,
				R.id.userinfo_btn }) {
			// Every guarded button sends a logged-out user to the login screen.
			assertEquals(LoginActivity.class.getName(), opens(hub, b));
		}

		logIn("13900000001", "0");
		hub = Robolectric.buildActivity(MyDCBActivity.class).setup().get();
		assertEquals(DevelopPlanActivity.class.getName(), opens(hub, R.id.mydcb_dvpplan_btn));
		assertEquals(CommanLinkmanActivity.class.getName(), opens(hub, R.id.commonman_linkman_btn));
		assertEquals(UserInfoActivity.class.getName(), opens(hub, R.id.userinfo_btn));
		// For user type 0, driver settings and business are stopped by toasts, while the other
		// three buttons open their screens.
		assertEquals("您没有权限访问此功能", toastAfterClick(hub, R.id.driver_set_btn));
		assertEquals("你还没有参加过发展计划", toastAfterClick(hub, R.id.mydcb_wdyw_btn));

		logIn("13800000031", "3");
		hub = Robolectric.buildActivity(MyDCBActivity.class).setup().get();
		// Type 3 also keeps the driver panel hidden.
		assertEquals(View.GONE, hub.findViewById(R.id.xxx_systemorword).getVisibility());
		assertEquals(Mydcb_DriverSet.class.getName(), opens(hub, R.id.driver_set_btn));
		// Opening driver settings stores the user type under bizType.
		assertEquals("3", sp.getString("bizType", ""));
		assertEquals(MydcbbusinessoneActivity.class.getName(), opens(hub, R.id.mydcb_wdyw_btn));

		hub.findViewById(R.id.mydcb_aboutus_btn).performClick();
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("关于", shadowOf(about).getTitle().toString());
		assertTrue(shadowOf(about).getMessage().toString().startsWith("搭车宝android版\n版本:1.0\n"));
	}

	@Test
	public void userInfoOpensTheUpdateScreenOfTheUserType() {
		// Types 1, 2 and 3 each lead to their own update screen, and type 0 gets the plan toast
		// instead.
		String[][] types = { { "1", CarDriverInfoActivity.class.getName() }, { "2", DriverInfoActivity.class.getName() },
				{ "3", CarInfoActivity.class.getName() } };
		for (String[] t : types) {
			logIn("13800000031", t[0]);
			UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
			info.findViewById(R.id.updateButton).performClick();
			assertEquals(t[1], shadowOf(info).getNextStartedActivity().getComponent().getClassName());
		}
		logIn("13900000001", "0");
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		assertEquals("你还没有参加过发展计划", toastAfterClick(info, R.id.updateButton));
	}

	@Test
	public void driverSwitchesWorkAndService() throws Exception {
		// 13800000011: service on, working
		logIn("13800000011", "1");
		MyDCBActivity hub = hubShowing(R.drawable.ttt1, R.drawable.ttt3);
		hub.findViewById(R.id.textseriver_status_one).performClick();
		// The image turns over at once on the tap, before the store shows the new state.
		assertEquals(R.drawable.ttt4, image(hub, R.id.textseriver_status_one));
		waitFor(() -> Store.get().find("driver_status", "mobile", "13800000011").optInt("work_status") == 0);
		// A fresh hub shows the switched state, so it was saved on the server.
		hubShowing(R.drawable.ttt1, R.drawable.ttt4);

		// 13800000021: service on, resting; switching the service off disables the work button
		logIn("13800000021", "2");
		hub = hubShowing(R.drawable.ttt1, R.drawable.ttt4);
		hub.findViewById(R.id.textseriver_status).performClick();
		assertEquals(R.drawable.ttt2, image(hub, R.id.textseriver_status));
		// Switching the service off disables the work button at once, and a fresh hub keeps it
		// disabled.
		assertFalse(hub.findViewById(R.id.textseriver_status_one).isEnabled());
		waitFor(() -> Store.get().find("driver_status", "mobile", "13800000021").optInt("system_status") == 0);
		hub = hubShowing(R.drawable.ttt2, R.drawable.ttt4);
		assertFalse(hub.findViewById(R.id.textseriver_status_one).isEnabled());

		// 13800000012: service off, resting; each switch turns over at its own tap
		logIn("13800000012", "1");
		hub = hubShowing(R.drawable.ttt2, R.drawable.ttt4);
		hub.findViewById(R.id.textseriver_status).performClick();
		// Starting from both off, service and then work are switched on, and each is checked first
		// in its image and then in the store.
		assertEquals(R.drawable.ttt1, image(hub, R.id.textseriver_status));
		waitFor(() -> Store.get().find("driver_status", "mobile", "13800000012").optInt("system_status") == 1);
		hub.findViewById(R.id.textseriver_status_one).performClick();
		assertEquals(R.drawable.ttt3, image(hub, R.id.textseriver_status_one));
		waitFor(() -> Store.get().find("driver_status", "mobile", "13800000012").optInt("work_status") == 1);
	}
}
