package com.garnerix.activity.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.garnerix.R;

/** Helpers for the car hire screens: waiting for worker threads, reading list rows, following started screens. */
class CarUi {
	/** The default position of the tests (the seed's cars lie around it). */
	static final String LNG = "114.0579", LAT = "22.5431";

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("com.northdoo.garnerix", 0);
	}

	/** Runs the main looper until the condition holds, at most 10 s. */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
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

	/** Clicks the view and returns the text of the toast it shows. */
	static String toastAfterClick(Activity a, int id) {
		int shown = ShadowToast.shownToastCount();
		a.findViewById(id).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Clicks the view, then the positive button of the dialog it shows. */
	static void confirm(Activity a, int id) {
		a.findViewById(id).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The intent of the screen the activity started last, which must be of the given class. */
	static Intent next(Activity from, Class<?> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The screen the activity started last, set up with its intent. */
	static <T extends Activity> ActivityController<T> started(Activity from, Class<T> cls) {
		return Robolectric.buildActivity(cls, next(from, cls)).setup();
	}

	/** Result rows shown by the list (its footer not counted); -1 while it has no adapter. */
	static int rows(ListView list) {
		return list.getAdapter() == null ? -1 : list.getCount() - list.getFooterViewsCount();
	}

	static String row(ListView list, int i, int id) {
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
	}

	/** The drawable resource that a row's image view shows. */
	static int rowImage(ListView list, int i, int id) {
		return shadowOf(((ImageView) list.getAdapter().getView(i, null, list).findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static Button footer(ListView list) {
		return (Button) list.getAdapter().getView(list.getCount() - 1, null, list).findViewById(R.id.loadMoreButton);
	}

	/** Clicks the footer and waits for the rows. */
	static void loadMore(ListView list, int expected) {
		footer(list).performClick();
		waitFor(() -> rows(list) == expected);
	}

	@SuppressWarnings("unchecked")
	static <T extends Overlay> T overlay(MapView view, Class<T> cls) {
		for (Overlay o : view.getOverlays()) {
			if (cls.isInstance(o)) {
				return (T) o;
			}
		}
		return null;
	}
}
