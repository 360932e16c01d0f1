package com.garnerix.activity.myDCB.serviceCentre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import stubserver.Store;
import stubserver.StubServer;

/** Helpers for the service-centre tests: logging in, typing, clicking, waiting for replies, following started screens. */
class Sc {
	static void start() throws Exception {
		StubServer.ensureStarted();
		Store.get().reset();
	}

	/** Leaves the prefs as a login of the seed user leaves them; a new phone's memo database is empty. */
	static void login(String mobile, String type, String name) {
		RuntimeEnvironment.getApplication().deleteDatabase("northdoo_garnerix.db");
		RuntimeEnvironment.getApplication().getSharedPreferences("com.northdoo.garnerix", 0).edit().putString("login_success", "yes")
				.putString("mobile_no", mobile).putString("usertypes", type).putString("username", name).commit();
	}

	/** Runs the main looper until the condition holds (at most 10 s). */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		fail("timed out");
	}

	/** Runs the click and returns the text of the toast shown after it. */
	static String toastAfter(Runnable click) {
		int shown = ShadowToast.shownToastCount();
		click.run();
		waitFor(() -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}

	static String toastAfterClick(Activity a, int id) {
		return toastAfter(() -> a.findViewById(id).performClick());
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Waits for the list's rows and returns row i as the adapter builds it. */
	static View row(ListView lv, int i) {
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > i);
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

	/** The screen the activity started last, of the given class, set up with its intent. */
	static <T extends Activity> T started(Activity from, Class<T> cls) {
		return Robolectric.buildActivity(cls, next(from, cls.getName())).setup().get();
	}
}
