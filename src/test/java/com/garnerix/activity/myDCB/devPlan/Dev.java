package com.garnerix.activity.myDCB.devPlan;

import static com.garnerix.Screens.prefs;
import static com.garnerix.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jettison.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import com.garnerix.activity.myDCB.DevelopPlanActivity;

import stubserver.Store;

/**
 * Helpers for the application screens: the user's login, following the screens, the server's
 * applications, and the phone's gallery, camera and crop apps (shared ones: com.garnerix.Screens).
 */
class Dev {
	static final String DEVICE = "356678041234567";

	static void login(String mobile) {
		prefs().edit().putString("login_success", "yes").putString("mobile_no", mobile).commit();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		Media.files.clear();
		Robolectric.setupContentProvider(Media.class, "media");
	}

	static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The screen the activity starts next (waiting for its worker thread), which must be of the class, set up. */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return start(cls, intent);
	}

	/** The plan page once its first load of my applications is done. */
	static DevelopPlanActivity plan() {
		DevelopPlanActivity a = start(DevelopPlanActivity.class, new Intent());
		waitFor(() -> ReflectionHelpers.getField(a, "list") != null);
		return a;
	}

	static int width(Activity a, int imageId) {
		return ((android.graphics.drawable.BitmapDrawable) ((ImageView) a.findViewById(imageId)).getDrawable()).getBitmap().getWidth();
	}

	/** The server's applications of the mobile. */
	static List<JSONObject> applications(String mobile) {
		return new ArrayList<>(Store.get().findAll("applications", "mobile", mobile));
	}

	/** The file an upload stored as garnerix/..., in the FTP server's home. */
	static File uploaded(String path) {
		return new File(System.getProperty("stub.data", "target/stubdata"), "www/" + path);
	}

	/** Takes a photo with the camera app (it writes a 640x480 JPEG where it is asked to), then crops it. */
	static void camera(Activity a, int takeId) throws Exception {
		device(a);
		a.findViewById(takeId).performClick();
		Intent cam = shadowOf(a).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
		File out = new File(Media.path((Uri) cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
		jpeg(out, 640, 480);
		shadowOf(a).receiveResult(cam, Activity.RESULT_OK, null);
		crop(a, out);
	}

	/** Picks a 800x600 photo in the gallery app (the media provider gives its file), then crops it. */
	static void gallery(Activity a, int selectId) throws Exception {
		crop(a, pick(a, selectId));
	}

	/** Picks a 800x600 photo in the gallery app; the crop app is asked next. */
	static File pick(Activity a, int selectId) throws Exception {
		device(a);
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM_000" + Media.files.size() + ".jpg");
		jpeg(photo, 800, 600);
		Uri picked = Media.add(photo.getPath());
		a.findViewById(selectId).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		return photo;
	}

	/** The crop app: scales the source photo to the asked size and returns it as "data". */
	private static void crop(Activity a, File source) {
		Intent crop = shadowOf(a).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap photo = BitmapFactory.decodeFile(source.getPath());
		assertNotNull(photo);
		// the app names its photo files by the second: a person takes the next photo in a later one
		long second = System.currentTimeMillis() / 1000;
		while (System.currentTimeMillis() / 1000 == second) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		Bitmap cut = Bitmap.createScaledBitmap(photo, crop.getIntExtra("outputX", 0), crop.getIntExtra("outputY", 0), true);
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cut));
	}

	/** The phone's identity, which the photo screens name their files by. */
	private static void device(Activity a) {
		shadowOf((TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE);
	}

	private static void jpeg(File f, int w, int h) throws Exception {
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/**
	 * The phone's media provider: its pictures are files, a picture's row has its name, then the file's path
	 * ("_data"); scanning a file (as Android does for a camera's file:// output) adds it.
	 */
	public static class Media extends ContentProvider {
		static final List<String> files = new ArrayList<>();

		static Uri add(String path) {
			files.add(path);
			return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(files.size() - 1));
		}

		static String path(Uri uri) {
			return "file".equals(uri.getScheme()) ? uri.getPath() : files.get(Integer.parseInt(uri.getLastPathSegment()));
		}

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { "_id", "_display_name", "_data" });
			c.addRow(new Object[] { uri.getLastPathSegment(), new File(path(uri)).getName(), path(uri) });
			return c;
		}

		/** MediaStore.scanFile: the file's path comes as arg. */
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, add(arg));
			return out;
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
