/*
 * Checks the update check against the app store. On a first start, with App.starttimes reset to 0,
 * the app asks the store, downloads the newer apk into updatebhb under the files dir and starts
 * the package installer on it. A store with no newer version, or a later start, leaves no file and
 * starts nothing. One test drives the download dialogs by their buttons and joins the private
 * download thread by reflection, so that a cancelled download has ended before the next check
 * begins.
 */
package tv.huan.bhb.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import tv.huan.bhb.App;
import tv.huan.bhb.R;
import tv.huan.bhb.ShopTestBase;

public class UpdateManagerTest extends ShopTestBase {

	/** Starts the app and waits until its showcase, queued after the store's answer, is shown. */
	private static Activity start() throws Exception {
		Activity activity = launch();
		TextView name = activity.findViewById(R.id.name);
		// Waiting for the showcase lets the negative tests assert that nothing happened without
		// racing the store's answer.
		waitFor(() -> name.length() > 0);
		return activity;
	}

	private static File apk(Activity activity) {
		return new File(activity.getFilesDir(), "updatebhb/tv.huan.bhb.ui.apk");
	}

	@Test
	public void firstStartDownloadsTheNewerVersionAndStartsItsInstall() throws Exception {
		App.starttimes = 0;
		Activity activity = launch();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(activity.getString(R.string.msg_fitness_install_hint),
				ShadowToast.getTextOfLatestToast());
		// The downloaded file must match the offered apk byte for byte. The source path is
		// resolved against the working directory.
		assertArrayEquals(Files.readAllBytes(new File("stubs/data/files/bhb.apk").toPath()),
				Files.readAllBytes(apk(activity).toPath()));
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The install intent must point at the downloaded file as a file URI with the
		// package-archive MIME type.
		assertEquals("file://" + apk(activity), install.getDataString());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	private static void click(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void downloadCancelledInTheDialogDoesNotStopTheNextOne() throws Exception {
		Activity activity = start();
		// A fresh manager runs on the started activity, and starttimes is reset before
		// checkUpdateByAppstore so that call acts as a first start.
		UpdateManager manager = new UpdateManager(activity);
		App.starttimes = 0;
		manager.checkUpdateByAppstore();
		waitFor(() -> shadowOf(activity).getNextStartedActivity() != null);

		manager.checkVersionByAppStore();
		// The positive button accepts the offered update, and the negative button in the dialog
		// that follows cancels the download.
		click(DialogInterface.BUTTON_POSITIVE);
		click(DialogInterface.BUTTON_NEGATIVE);
		// Joining the cancelled download thread and then idling the looper make sure nothing from
		// it can arrive later and pass for the second download.
		Field download = UpdateManager.class.getDeclaredField("downLoadThread");
		download.setAccessible(true);
		((Thread) download.get(manager)).join();
		ShadowLooper.idleMainLooper();
		// Clearing the started activities leaves only an install started by the second download to
		// satisfy the final wait.
		shadowOf(activity).clearNextStartedActivities();

		manager.checkVersionByAppStore();
		click(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> shadowOf(activity).getNextStartedActivity() != null);
	}

	@Test
	public void noNewerVersionInTheStoreDoesNothing() throws Exception {
		App.starttimes = 0;
		// Setting version code 1 on the store's first app means the store no longer offers a
		// higher version.
		server.data.getJSONArray("store").getJSONObject(0).put("apkvercode", "1");
		Activity activity = start();
		assertFalse(apk(activity).exists());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void laterStartDoesNotAskTheStore() throws Exception {
		Activity activity = start();
		// A counter of 2 shows that this start counted as a later one, so the store was not asked.
		assertEquals(2, App.starttimes);
		assertFalse(apk(activity).exists());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
