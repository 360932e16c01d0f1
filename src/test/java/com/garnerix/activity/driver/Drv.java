package com.garnerix.activity.driver;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import com.garnerix.R;
import com.garnerix.Screens;

/** Helpers for the driver tests: the phone's position, waiting for worker threads, started screens, list rows (shared ones: com.garnerix.Screens). */
class Drv {
	/** The phone's position (as the position duty stores it): the drivers of the seed lie around it. */
	static void position() {
		Screens.prefs().edit().putString("my_longitude", "114.0579").putString("my_latitude", "22.5431").commit();
	}

	/** Waits for the worker threads, then runs the main looper. */
	static void settle() {
		Screens.workersDone();
		// a while of the main looper's clock, so that the layout a change asked for (a frame) runs too
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** The activity that the given one started last, which must be of the given class, set up with its intent. */
	static <T extends Activity> T started(Activity from, Class<T> cls) {
		T a = Screens.started(from, cls);
		settle();
		return a;
	}

	/** The name shown in each row of the list (the footer not counted). */
	static String names(ListView list) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getCount() - 1; i++) {
			b.append(i == 0 ? "" : ",").append(Screens.text(list.getAdapter().getView(i, null, list), R.id.car_title_txt));
		}
		return b.toString();
	}
}
