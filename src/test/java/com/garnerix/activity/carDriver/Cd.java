package com.garnerix.activity.carDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnerix.R;

/** Helpers for the car+driver screens: waiting for the worker threads, reading list rows, following started screens. */
class Cd {
	/** Runs the main looper (frames included) until the condition holds, at most 10 s. */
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

	/** The text of a view of row i. */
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
}
