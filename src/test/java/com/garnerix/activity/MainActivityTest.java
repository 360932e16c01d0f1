/*
 * Checks that the manifest's launcher entry resolves to MainActivity and that each of its six
 * buttons starts the matching screen. The next started intent is popped right after each click, so
 * a button that starts nothing or the wrong class fails on its own row.
 */
package com.garnerix.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.garnerix.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void launcherButtonsStartTheirScreens() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.garnerix");
		ResolveInfo launcher = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
		// Guards the launcher query itself: if another activity became the launcher, the button
		// checks below would be testing the wrong entry point.
		assertEquals(MainActivity.class.getName(), launcher.activityInfo.name);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		Object[][] buttons = { { R.id.carDriver_btn, "activity.carDriver.ListSearchActivity" },
				{ R.id.driver_btn, "activity.driver.ListSearchActivity" },
				{ R.id.car_btn, "activity.car.ListSearchActivity" },
				{ R.id.serviceCentre_btn, "activity.myDCB.serviceCentre.ServiceCentreActivity" },
				{ R.id.mydcb_btn, "activity.myDCB.MyDCBActivity" },
				{ R.id.share_btn, "activity.myDCB.ShareActvity" } };
		for (Object[] b : buttons) {
			activity.findViewById((Integer) b[0]).performClick();
			// The expected class name is the package prefix plus the relative name from the table.
			assertEquals("com.garnerix." + b[1], shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
