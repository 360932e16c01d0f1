package com.garnerix.activity.myDCB.driverSet;

import static com.garnerix.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jettison.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;

import com.garnerix.R;
import com.garnerix.Screens;
import com.garnerix.activity.MainActivity;
import com.garnerix.activity.myDCB.MyDCBActivity;

import stubserver.Store;

/** Helpers for the settings tests: a seed user's login, the screens as the app opens them, the camera (shared ones: com.garnerix.Screens). */
class Ds {
	/** Writes what the login writes for the seed user. */
	static void login(String mobile) {
		JSONObject u = Store.get().find("users", "mobile", mobile);
		Screens.login(mobile, u.optString("type"), u.optString("name"));
	}

	/** 我的搭车宝 from the launcher, as the logged-in seed user. */
	static MyDCBActivity my(String mobile) {
		login(mobile);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.mydcb_btn).performClick();
		return next(main, MyDCBActivity.class);
	}

	/** The settings hub (司机设置) opened from 我的搭车宝, once its car list has loaded (or failed). */
	static Mydcb_DriverSet hub(String mobile) {
		MyDCBActivity my = my(mobile);
		int shown = alerts("没取到数据,请检查手机网络");
		my.findViewById(R.id.driver_set_btn).performClick();
		Mydcb_DriverSet hub = next(my, Mydcb_DriverSet.class);
		ListView cars = (ListView) hub.findViewById(R.id.usercar_btn_btn_btnthree);
		waitFor(() -> cars.getAdapter() != null || alerts("没取到数据,请检查手机网络") > shown);
		return hub;
	}

	/** How many alert dialogs with the message have been shown. */
	static int alerts(String message) {
		int n = 0;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			n += d instanceof AlertDialog && message.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())) ? 1 : 0;
		}
		return n;
	}

	/** The screen that a hub button showing the car list opens for the list's row. */
	static <T extends Activity> T car(Mydcb_DriverSet hub, int button, int row, Class<T> cls) {
		return next(pick(hub, button, row), cls);
	}

	/** Clicks a hub button that shows the car list, then the list's row. */
	static Mydcb_DriverSet pick(Mydcb_DriverSet hub, int button, int row) {
		hub.findViewById(button).performClick();
		ListView cars = (ListView) hub.findViewById(R.id.usercar_btn_btn_btnthree);
		assertEquals(View.VISIBLE, cars.getVisibility());
		cars.performItemClick(cars.getAdapter().getView(row, null, cars), row, row);
		return hub;
	}

	static <T extends Activity> T next(Activity from, Class<T> cls) {
		return nextController(from, cls).get();
	}

	/** The screen the activity started last, which must be of the class, set up. */
	static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> cls) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup();
	}

	static boolean visible(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The message of the alert dialog shown last. */
	static String alert() {
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/** Takes a 640x480 photo with the camera app where it is asked to write it, then crops it as asked. */
	static void camera(Activity a, int takeId) throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356678041234567");
		Media.files.clear();
		Robolectric.setupContentProvider(Media.class, "media");
		a.findViewById(takeId).performClick();
		Intent cam = shadowOf(a).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
		Uri uri = cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File out = new File("file".equals(uri.getScheme()) ? uri.getPath() : Media.files.get(Integer.parseInt(uri.getLastPathSegment())));
		try (FileOutputStream f = new FileOutputStream(out)) {
			Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, f);
		}
		shadowOf(a).receiveResult(cam, Activity.RESULT_OK, new Intent());
		Intent crop = shadowOf(a).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// the app names a photo by the second: the cropped copy comes in a later one than the camera's
		long second = System.currentTimeMillis() / 1000;
		while (System.currentTimeMillis() / 1000 == second) {
			Thread.sleep(20);
		}
		Bitmap cut = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(out.getPath()), crop.getIntExtra("outputX", 0),
				crop.getIntExtra("outputY", 0), true);
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cut));
	}

	/** The phone's media provider, as far as starting the camera goes: scanning a file:// output gives it a content:// name. */
	public static class Media extends ContentProvider {
		static final List<String> files = new ArrayList<>();

		public Bundle call(String method, String arg, Bundle extras) {
			files.add(arg);
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(files.size() - 1)));
			return out;
		}

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		public String getType(Uri uri) {
			return "image/jpeg";
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
