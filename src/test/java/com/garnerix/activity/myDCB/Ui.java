package com.garnerix.activity.myDCB;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

/** Small helpers for the account tests (the shared ones are in com.garnerix.Screens). */
class Ui {
	/** Runs what the main looper holds (e.g. a dialog button's click). */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
