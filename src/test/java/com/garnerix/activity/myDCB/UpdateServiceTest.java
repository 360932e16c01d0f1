/*
 * Tests the app-update path against the stub server. On start `MainActivity` starts the position
 * service and shows a dialog offering the newer version; accepting it starts `UpdateService` with
 * a `Version` extra. The first test builds the service from that same intent and waits until
 * notification 0 reports completion. It then checks that the APK on external storage matches the
 * server's file byte for byte, that tapping the notification installs it, and that the service
 * stopped itself. The second test points the download at a file the server lacks and expects
 * failure text instead.
 */
package com.garnerix.activity.myDCB;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.garnerix.R;
import com.garnerix.Screens;
import com.garnerix.activity.MainActivity;
import com.garnerix.service.PositionByBackgroundService;
import com.garnerix.util.Version;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {

	@Before
	public void server() {
		// Only the server is started here; the store is not reset, since these tests read no
		// stored rows.
		StubServer.ensureStarted();
	}

	@Test
	public void launcherOffersTheNewVersionAndTheServiceDownloadsIt() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The update offer is the latest dialog, and its message carries the version the stub
		// server announces.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(ask).getMessage().toString().contains("1.1"));
		// `getNextStartedService()` removes the intent from the queue, so the position service is
		// consumed here and the update service's intent is the next one after the click.
		assertEquals(PositionByBackgroundService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling lets the positive button's click handling run before the started services are
		// read again.
		ShadowLooper.idleMainLooper();
		Intent start = shadowOf(main).getNextStartedService();
		assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
		// The `Version` extra names the APK file, and that same name is the file expected under
		// external storage later.
		assertEquals("garnerix1.apk", ((Version) start.getSerializableExtra("version")).getApkFile());

		// External storage is marked as mounted before the service starts, because the download is
		// written there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// `create()` and then `startCommand(0, 1)` run the service's `onCreate` and
		// `onStartCommand` with flags 0 and start id 1.
		UpdateService service = Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1).get();
		NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		String done = service.getString(R.string.lblDownloadComplete);
		Notification n = null;
		// Polls up to 100 times at 100 ms, idling the main looper each round, until notification 0
		// exists and its text equals the download-complete string; before the first post `n` is
		// `null`.
		for (int i = 0; i < 100 && (n == null || !done.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
			n = shadowOf(nm).getNotification(0);
		}
		assertEquals(done, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(service.getString(R.string.app_name), n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		File apk = new File(Environment.getExternalStorageDirectory(), "garnerix/garnerix1.apk");
		// Comparing the raw bytes with the file the stub server serves proves the whole body was
		// written.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/www/garnerix1.apk")), Files.readAllBytes(apk.toPath()));
		// The notification's content intent opens the downloaded file with the APK MIME type,
		// which is the install step.
		Intent install = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void aFailedDownloadSaysSo() throws Exception {
		Version v = Version.getNewVersion(RuntimeEnvironment.getApplication());
		// The private `apkFile` field is overwritten through reflection, so the real `Version`
		// object now points at a name the server does not have.
		Field apk = Version.class.getDeclaredField("apkFile");
		apk.setAccessible(true);
		apk.set(v, "garnerix0.apk"); // not on the server: a 404
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		UpdateService service = Robolectric.buildService(UpdateService.class, new Intent().putExtra("version", v)).create().startCommand(0, 1).get();
		NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		// `String.valueOf` turns a missing text into "null", so the supplier never throws while
		// the notification is still being updated.
		Supplier<String> text = () -> String.valueOf(shadowOf(nm).getNotification(0).extras.getCharSequence(Notification.EXTRA_TEXT));
		// "0%" is the progress text shown while the download runs, so leaving it means the
		// download has ended one way or the other.
		Screens.waitFor(() -> !text.get().equals("0%"));
		assertEquals("下载失败", text.get());
		assertTrue(shadowOf(service).isStoppedBySelf());
	}
}
