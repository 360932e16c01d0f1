package com.garnerix.activity.myDCB.serviceCentre;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.garnerix.Screens;

import stubserver.Store;
import stubserver.StubServer;

/** Helpers for the service-centre tests: logging in, waiting for replies, rows, started screens (shared ones: com.garnerix.Screens). */
class Sc {
	static void start() throws Exception {
		StubServer.ensureStarted();
		Store.get().reset();
	}

	/** Leaves the prefs as a login of the seed user leaves them; a new phone's memo database is empty. */
	static void login(String mobile, String type, String name) {
		RuntimeEnvironment.getApplication().deleteDatabase("northdoo_garnerix.db");
		Screens.login(mobile, type, name);
	}

	/** Runs the click and returns the text of the toast shown after it. */
	static String toastAfter(Runnable click) {
		int shown = ShadowToast.shownToastCount();
		click.run();
		Screens.waitFor(() -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for the list's rows and returns row i as the adapter builds it. */
	static View row(ListView lv, int i) {
		Screens.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > i);
		return lv.getAdapter().getView(i, null, lv);
	}

	static void clickRow(ListView lv, int i) {
		lv.performItemClick(row(lv, i), i, i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The intent of the screen the activity started last, which must be the named class. */
	static Intent next(Activity from, String cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls, intent.getComponent().getClassName());
		return intent;
	}
}
