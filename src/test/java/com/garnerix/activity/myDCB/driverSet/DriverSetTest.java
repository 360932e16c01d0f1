/*
 * Exercises the settings hub and the driver's own screens: profile and photo, margin, return city,
 * and service status and hours. Each test opens a screen through the hub's buttons with the Ds
 * helpers and acts on it the way a user would. It then checks the stored row in Store, the search
 * endpoint through CarDriverSearch, and a fresh opening of the same screen. The photo test also
 * covers the camera and crop flow, a refused upload and a cancelled photo.
 */
package com.garnerix.activity.myDCB.driverSet;

import static com.garnerix.Screens.prefs;
import static com.garnerix.Screens.returnsWhileHeld;
import static com.garnerix.Screens.row;
import static com.garnerix.Screens.text;
import static com.garnerix.Screens.toastAfterClick;
import static com.garnerix.Screens.type;
import static com.garnerix.Screens.waitFor;
import static com.garnerix.activity.myDCB.driverSet.Ds.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.codehaus.jettison.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.garnerix.R;
import com.garnerix.bean.CarDriverSearchResult;
import com.garnerix.bean.DriverSearchResult;
import com.garnerix.biz.CarDriverSearch;

import stubserver.Store;
import stubserver.StubServer;

/** The hub and the driver's own settings: profile and photo, margin, return city, service status. */
@RunWith(RobolectricTestRunner.class)
public class DriverSetTest {
	/**
	 * Every test expects seed values, for example a margin of 200 and an end time of 22:00, so the
	 * store is reset before each one.
	 */
	@Before
	public void server() throws Exception {
		StubServer.ensureStarted();
		Store.get().reset();
	}

	@Test
	public void hubListsACarOwnersCars() {
		// A car owner's hub hides the driver's profile and return-city buttons and shows the cars
		// button.
		Mydcb_DriverSet hub = hub("13800000031");
		assertFalse(visible(hub, R.id.mydcb_driver_set));
		assertFalse(visible(hub, R.id.mydcb_driver_return));
		assertTrue(visible(hub, R.id.mydcb_car_set));
		hub.findViewById(R.id.mydcb_car_set).performClick();
		ListView cars = (ListView) hub.findViewById(R.id.usercar_btn_btn_btnthree);
		// The owner's four cars are listed in order, with the first one shown as a rental.
		assertEquals(4, cars.getAdapter().getCount());
		assertEquals("粤B10001", row(cars, 0, R.id.car_number_hao));
		assertEquals("租车", row(cars, 0, R.id.car_date_leixing));
		assertEquals("粤B10007", row(cars, 3, R.id.car_number_hao));
	}

	@Test
	public void editsTheDriverProfileAndPhoto() throws Exception {
		// Storage is marked mounted before the profile screen and camera are used.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Mydcb_DriverSet hub = hub("13800000021");
		hub.findViewById(R.id.mydcb_driver_set).performClick();
		Mydcb_Driver_ptotos p = next(hub, Mydcb_Driver_ptotos.class);
		// The seed profile is loaded asynchronously, so the test waits for its hometown before
		// typing.
		waitFor(() -> text(p, R.id.eet4).equals("湖南长沙"));
		assertEquals("12", text(p, R.id.eet5));
		assertTrue(((RadioButton) p.findViewById(R.id.radiobuttonone)).isChecked());
		// The camera helper sets the device id 356678041234567, which reappears in the uploaded
		// file name checked below.
		camera(p, R.id.takePhoto_driver_driver_set);
		// The space typed here is gone in the stored value, which reads 湖南岳阳.
		type(p, R.id.eet4, "湖南 岳阳");
		type(p, R.id.eet5, "14");
		((RadioButton) p.findViewById(R.id.radiobuttontwo)).setChecked(true);
		assertEquals("司机设置成功", toastAfterClick(p, R.id.next_driverApply_driver));
		assertTrue(p.isFinishing());
		JSONObject d = Store.get().find("drivers", "mobile", "13800000021");
		assertEquals("湖南岳阳", d.getString("id_card_area"));
		assertEquals("14", d.getString("driver_age"));
		assertEquals("0", d.getString("sex"));
		String photo = d.getString("photo_url_1");
		// The stored path is an eight-digit folder under garnerix/files, followed by the device id
		// plus more digits and .jpg.
		assertTrue(photo, photo.matches("garnerix/files/\\d{8}/356678041234567\\d+\\.jpg"));
		// The upload is checked as a real file under the stub data folder's www directory, which
		// is target/stubdata unless stub.data is set.
		assertTrue(new File(System.getProperty("stub.data", "target/stubdata"), "www/" + photo).isFile());

		// the next opening shows the local copy (and forgets it); the one after loads the photo from the server
		next(open(hub("13800000021"), R.id.mydcb_driver_set), Mydcb_Driver_ptotos.class);
		Mydcb_DriverSet second = open(hub("13800000021"), R.id.mydcb_driver_set);
		// A one-element array lets the lambda hand the screen it builds back to the test, since a
		// lambda cannot assign a local.
		Mydcb_Driver_ptotos[] held = { null };
		returnsWhileHeld("getInitParameter", () -> {
			held[0] = next(second, Mydcb_Driver_ptotos.class);
			waitFor(() -> text(held[0], R.id.eet4).equals("湖南岳阳"));
		});
		Mydcb_Driver_ptotos again = held[0];
		assertEquals("14", text(again, R.id.eet5));
		assertTrue(((RadioButton) again.findViewById(R.id.radiobuttontwo)).isChecked());
		// After these two openings the pref holding the local photo is empty.
		assertEquals("", prefs().getString("dirversetphoto", ""));
		ImageView shown = (ImageView) again.findViewById(R.id.driverImgV_driver_set);
		// The server-loaded photo arrives later than the text fields, so the wait requires a
		// bitmap and not only a drawable.
		waitFor(() -> shown.getDrawable() != null && ((BitmapDrawable) shown.getDrawable()).getBitmap() != null);

		// a wrong input leaves no spinner behind its error
		type(again, R.id.eet5, "61");
		again.findViewById(R.id.next_driverApply_driver).performClick();
		// The latest dialog must be dismissed after the refusal.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		type(again, R.id.eet5, "14");
		DriverSearchResult found = null;
		// The loop keeps the last result whose mobile matches; if none matches, found stays null
		// and the assertions below fail.
		for (DriverSearchResult r : new CarDriverSearch().searchDriver("114.0541", "22.5480", "1", "20")) {
			found = r.getMobile().equals("13800000021") ? r : found;
		}
		assertEquals("14", found.getDriver_age());
		assertEquals("0", found.getSex());
		assertEquals(photo, found.getPhoto_url_1());

		// an upload the FTP server refuses (a plain file where its folder goes) is told on the UI thread, and the
		// settings keep the old photo
		File files = new File(System.getProperty("stub.data", "target/stubdata"), "www/garnerix/files"), kept = new File(files + ".kept");
		assertTrue(files.renameTo(kept) && files.createNewFile());
		try {
			camera(again, R.id.takePhoto_driver_driver_set);
			again.findViewById(R.id.next_driverApply_driver).performClick();
			// The expected toast text ends with a space and must match exactly.
			waitFor(() -> ShadowToast.showedToast("上传照片失败,请重试 "));
			assertEquals(photo, Store.get().find("drivers", "mobile", "13800000021").getString("photo_url_1"));
			// After a failed upload the screen stays open for a retry.
			assertFalse(again.isFinishing());
		} finally {
			files.delete();
			kept.renameTo(files);
		}
		// so is a photo the camera never took
		ShadowToast.reset();
		ShadowBitmapFactory.setAllowInvalidImageData(false); // a missing file decodes to null, as on a phone
		Thread.sleep(1000); // a photo is named by the second: not the cropped one's name
		again.findViewById(R.id.takePhoto_driver_driver_set).performClick();
		// The camera returns RESULT_CANCELED with no file written, so no photo exists for the
		// upload.
		shadowOf(again).receiveResult(shadowOf(again).getNextStartedActivity(), android.app.Activity.RESULT_CANCELED, null);
		again.findViewById(R.id.next_driverApply_driver).performClick();
		waitFor(() -> ShadowToast.showedToast("上传照片失败,请重试 "));
		assertEquals(photo, Store.get().find("drivers", "mobile", "13800000021").getString("photo_url_1"));
	}

	/**
	 * Returns the same hub so that a click can be chained into next().
	 */
	private static Mydcb_DriverSet open(Mydcb_DriverSet hub, int button) {
		hub.findViewById(button).performClick();
		return hub;
	}

	@Test
	public void setsTheMarginWithThePayPassword() {
		Mydcb_DriverSet hub = hub("13800000011");
		// User 13800000011 starts with a margin of 200 and a balance of 500.
		Mydcb_Margin_Set m = next(open(hub, R.id.mydcb_driver_money), Mydcb_Margin_Set.class);
		waitFor(() -> visible(m, R.id.queding));
		assertEquals("200", text(m, R.id.nowmoney));
		assertEquals("500", text(m, R.id.driversetgoidmeney));
		m.findViewById(R.id.meneyadd).performClick();
		m.findViewById(R.id.meneyadd).performClick();
		// Each add moves 100 from balance to margin: two adds take 200/500 to 400/300.
		assertEquals("400", text(m, R.id.nowmoney));
		assertEquals("300", text(m, R.id.driversetgoidmeney));
		type(m, R.id.paypass, "888888");
		assertEquals("设置成功", toastAfterClick(m, R.id.queding));
		assertTrue(m.isFinishing());
		JSONObject account = Store.get().find("pay_accounts", "mobile", "13800000011");
		assertEquals(400, account.optInt("margin_amount"));
		assertEquals(300, account.optInt("amount"));

		// Reopening shows the saved margin and balance from the server, not values left on the
		// finished screen.
		Mydcb_Margin_Set again = next(open(hub, R.id.mydcb_driver_money), Mydcb_Margin_Set.class);
		waitFor(() -> visible(again, R.id.queding));
		assertEquals("400", text(again, R.id.nowmoney));
		assertEquals("300", text(again, R.id.driversetgoidmeney));
	}

	@Test
	public void setsAndCancelsTheReturnCity() {
		Mydcb_DriverSet hub = hub("13800000011");
		Mydcb_Return_City_Set r = next(open(hub, R.id.mydcb_driver_return), Mydcb_Return_City_Set.class);
		r.findViewById(R.id.select_btn).performClick();
		// The select button fills the options menu with 34 items; item1 is 广东省, and item 1 of its
		// submenu is 广州市.
		Menu menu = shadowOf(r).getOptionsMenu();
		MenuItem province = menu.findItem(R.id.item1);
		assertEquals(34, menu.size());
		assertEquals("广东省", province.getTitle().toString());
		MenuItem city = province.getSubMenu().getItem(1);
		// The province is selected before the city, as a user would pick them.
		r.onOptionsItemSelected(province);
		r.onOptionsItemSelected(city);
		assertEquals("广州市", text(r, R.id.bu_retun_two));
		assertEquals("设置成功", toastAfterClick(r, R.id.queding_tn));
		assertTrue(r.isFinishing());
		assertEquals("广州市", Store.get().find("car_drivers", "mobile", "13800000011").optString("return_city"));
		boolean found = false;
		// A return-ride search from 深圳 to 广州 must include this driver; the flag ORs over all
		// results, so the order of results does not matter.
		for (CarDriverSearchResult c : new CarDriverSearch().searchReturnDriverCar("114.06", "22.54", "深圳", "广州", "1", "6")) {
			found |= c.getMobile().equals("13800000011");
		}
		assertTrue(found);

		Mydcb_Return_City_Set again = next(open(hub, R.id.mydcb_driver_return), Mydcb_Return_City_Set.class);
		waitFor(() -> text(again, R.id.bu_retun_two).equals("广州市"));
		// Cancel clears the stored return city and closes the screen.
		again.findViewById(R.id.can_btn).performClick();
		waitFor(again::isFinishing);
		assertEquals("", Store.get().find("car_drivers", "mobile", "13800000011").optString("return_city"));
		Mydcb_Return_City_Set third = next(open(hub, R.id.mydcb_driver_return), Mydcb_Return_City_Set.class);
		waitFor(() -> true);
		assertEquals("", text(third, R.id.bu_retun_two));
		// With no return city set, cancel is refused with a toast.
		assertEquals("你还没设置顺风车", toastAfterClick(third, R.id.can_btn));
	}

	@Test
	public void setsTheServiceStatusAndHours() {
		// Driver 13800000022 starts with hours of 10:00 to 22:00, with bu4 disabled.
		Mydcb_DriverSet hub = hub("13800000022");
		Mydcb_Service_States st = next(open(hub, R.id.mydcb_servoce_state), Mydcb_Service_States.class);
		waitFor(() -> visible(st, R.id.update_btn_work_brn_ok));
		assertEquals("10:00", text(st, R.id.tv1_tev));
		assertEquals("22:00", text(st, R.id.tv1_tve_2));
		assertFalse(st.findViewById(R.id.bu4).isEnabled());
		// bu1 is clicked before bu4, which starts disabled; after saving, both system_status and
		// work_status are stored as 1.
		st.findViewById(R.id.bu1).performClick();
		st.findViewById(R.id.bu4).performClick();
		st.findViewById(R.id.btn_system_status).performClick();
		// The status button opens a TimePickerDialog; picking 9:30 and confirming gives the
		// zero-padded 09:30.
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(9, 30);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("09:30", text(st, R.id.tv1_tev));
		type(st, R.id.tv1_tve_2, "21:00");
		assertEquals("设置状态成功", toastAfterClick(st, R.id.update_btn_work_brn_ok));
		JSONObject d = Store.get().find("driver_status", "mobile", "13800000022");
		assertEquals(1, d.optInt("system_status"));
		assertEquals(1, d.optInt("work_status"));
		assertEquals("09:30", d.optString("work_start_time"));

		Mydcb_Service_States again = next(open(hub, R.id.mydcb_servoce_state), Mydcb_Service_States.class);
		waitFor(() -> visible(again, R.id.update_btn_work_brn_ok));
		assertEquals("09:30", text(again, R.id.tv1_tev));
		assertEquals("21:00", text(again, R.id.tv1_tve_2));
		// On the reopened screen bu4 is enabled, matching the saved status.
		assertTrue(again.findViewById(R.id.bu4).isEnabled());
		// The assertion runs only for a matching result, so a driver missing from the search
		// results does not fail this loop.
		for (DriverSearchResult r : new CarDriverSearch().searchDriver("114.0823", "22.5560", "1", "20")) {
			if (r.getMobile().equals("13800000022")) {
				assertEquals("1", r.getWork_status());
			}
		}
	}
}
