package com.garnerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;

import stubserver.StubServer;

/** Helpers the screen tests share: the app's prefs, a login, waiting for worker threads, typing, reading, started screens, list rows. */
public class Screens {
	public static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("com.northdoo.garnerix", 0);
	}

	/** Writes the prefs that a login of the user leaves. */
	public static void login(String mobile, String type, String name) {
		prefs().edit().putString("login_success", "yes").putString("mobile_no", mobile).putString("usertypes", type).putString("username", name)
				.commit();
	}

	/** Runs the main looper (frames included) until the condition holds, at most 10 s. */
	public static void waitFor(BooleanSupplier condition) {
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

	/** Waits until no app thread but the image loaders runs (at most 10 s), without running the main looper. */
	public static void workersDone() {
		long end = System.currentTimeMillis() + 10000;
		// idle for five checks in a row: a thread just started shows no app frame yet
		for (int idle = 0; idle < 5; idle = busy() ? 0 : idle + 1) {
			if (System.currentTimeMillis() > end) {
				fail("worker still running");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private static boolean busy() {
		for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			String stack = java.util.Arrays.toString(e.getValue());
			if (e.getKey() != Thread.currentThread() && stack.contains("com.garnerix.") && !stack.contains("AsynImageLoader")) {
				return true;
			}
		}
		return false;
	}

	/** Clicks the view and returns the text of the toast shown after it. */
	public static String toastAfterClick(Activity a, int id) {
		int shown = ShadowToast.shownToastCount();
		a.findViewById(id).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static String error(Activity a, int id) {
		CharSequence e = ((TextView) a.findViewById(id)).getError();
		return e == null ? null : e.toString();
	}

	/** The intent of the screen the activity started last, which must be of the given class. */
	public static Intent next(Activity from, Class<?> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The screen the activity started last, which must be of the given class, set up with its intent. */
	public static <T extends Activity> ActivityController<T> startedController(Activity from, Class<T> cls) {
		return Robolectric.buildActivity(cls, next(from, cls)).setup();
	}

	public static <T extends Activity> T started(Activity from, Class<T> cls) {
		return startedController(from, cls).get();
	}

	/** Result rows shown by the list (its footer not counted); -1 while it has no adapter. */
	public static int rows(ListView list) {
		return list.getAdapter() == null ? -1 : list.getCount() - list.getFooterViewsCount();
	}

	/** The text of a view in row i of the list. */
	public static String row(ListView list, int i, int id) {
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
	}

	/** The drawable resource that a row's image view shows. */
	public static int rowImage(ListView list, int i, int id) {
		return shadowOf(((ImageView) list.getAdapter().getView(i, null, list).findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	public static Button footer(ListView list) {
		return (Button) list.getAdapter().getView(list.getCount() - 1, null, list).findViewById(R.id.loadMoreButton);
	}

	/** Clicks the footer and waits for the rows. */
	public static void loadMore(ListView list, int expected) {
		footer(list).performClick();
		waitFor(() -> rows(list) == expected);
	}

	/**
	 * As loadMore, for a screen that adds the new rows on the UI thread: the shown list's data stays as it was until
	 * the main looper runs (a frame in between would show a half-loaded page).
	 */
	public static void loadMoreOnTheUiThread(ListView list, int expected) {
		int shown = list.getAdapter().getCount();
		footer(list).performClick();
		workersDone();
		assertEquals(shown, list.getAdapter().getCount());
		waitFor(() -> rows(list) == expected);
	}

	@SuppressWarnings("unchecked")
	public static <T extends Overlay> T overlay(MapView view, Class<T> cls) {
		for (Overlay o : view.getOverlays()) {
			if (cls.isInstance(o)) {
				return (T) o;
			}
		}
		return null;
	}

	/** Runs the action while the server holds the operation's replies for 3 s: an action that waits for them fails. */
	public static void returnsWhileHeld(String op, Runnable action) {
		CountDownLatch held = new CountDownLatch(1);
		StubServer.HELD.put(op, held);
		new Thread(() -> {
			try {
				held.await(3, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			held.countDown();
		}).start();
		long start = System.currentTimeMillis();
		try {
			action.run();
		} finally {
			StubServer.HELD.remove(op);
			held.countDown();
		}
		assertTrue(op + " was awaited on the UI thread", System.currentTimeMillis() - start < 2000);
	}
}
