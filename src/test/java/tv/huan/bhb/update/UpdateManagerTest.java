package tv.huan.bhb.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import tv.huan.bhb.App;
import tv.huan.bhb.R;
import tv.huan.bhb.ShopTestBase;

public class UpdateManagerTest extends ShopTestBase {

	/** Starts the app and waits until its showcase, queued after the store's answer, is shown. */
	private static Activity start() throws Exception {
		Activity activity = launch();
		TextView name = activity.findViewById(R.id.name);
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
		assertArrayEquals(Files.readAllBytes(new File("stubs/data/files/bhb.apk").toPath()),
				Files.readAllBytes(apk(activity).toPath()));
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("file://" + apk(activity), install.getDataString());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void noNewerVersionInTheStoreDoesNothing() throws Exception {
		App.starttimes = 0;
		server.data.getJSONArray("store").getJSONObject(0).put("apkvercode", "1");
		Activity activity = start();
		assertFalse(apk(activity).exists());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void laterStartDoesNotAskTheStore() throws Exception {
		Activity activity = start();
		assertEquals(2, App.starttimes);
		assertFalse(apk(activity).exists());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
