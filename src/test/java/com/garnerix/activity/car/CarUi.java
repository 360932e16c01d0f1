package com.garnerix.activity.car;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

/** Helpers for the car hire screens (the shared ones are in com.garnerix.Screens). */
class CarUi {
	/** The default position of the tests (the seed's cars lie around it). */
	static final String LNG = "114.0579", LAT = "22.5431";

	/** Clicks the view, then the positive button of the dialog it shows. */
	static void confirm(Activity a, int id) {
		a.findViewById(id).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
