/*
 * Base class of the app's Robolectric tests. Before each test, a ShopServer serves the data under
 * stubs/data, and the http.proxyHost and http.proxyPort properties send the app's HTTP requests to
 * it. After each test, the server stops and the shared image loader is destroyed. The helpers
 * start activities the way the app does, press keys, and wait on conditions while running the main
 * looper, because the app's AsyncTasks deliver their results there.
 */
package tv.huan.bhb;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.BooleanSupplier;

import replacement.ShopServer;
import tv.huan.bhb.activity.GoodsInfoActivity;
import tv.huan.bhb.json.impl.DataManagerImpl;

/**
 * Starts the replacement server, points the app at it through the proxy setting, and waits for
 * the app's background work on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {
	/**
	 * The login dialog's digit buttons, indexed by the digit each one types.
	 */
	private static final int[] KEYS = { R.id.num0, R.id.num1, R.id.num2, R.id.num3, R.id.num4,
			R.id.num5, R.id.num6, R.id.num7, R.id.num8, R.id.num9 };
	protected ShopServer server;

	@Before
	public void startServer() throws Exception {
		server = new ShopServer(new File("stubs/data"));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		// Only the update test asks the app store, from a first start.
		App.starttimes = 1;
	}

	@After
	public void stopServer() {
		server.stop();
		// App.getImageLoader configures the loader only when it is not yet inited, so destroying
		// it here gives each test a fresh loader.
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
	}

	protected static void waitFor(BooleanSupplier condition) {
		// Gives up after ten seconds. Each round runs the queued main-looper work, where AsyncTask
		// results are posted, then sleeps 10 ms so background threads can move on.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Presses a remote key: down, then up. */
	protected static void press(Activity activity, int keyCode) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The fragment in the activity's content frame, once there is one. */
	protected static Fragment content(FragmentActivity activity) {
		waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.content) != null);
		return activity.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	/** The launcher activity as the manifest names it, started by its MAIN/LAUNCHER intent. */
	protected static Activity launch() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Takes the first activity the manifest declares for MAIN/LAUNCHER, so the test follows
		// the manifest rather than a class named in the test.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0).get(0);
		main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		return Robolectric.buildActivity(Class.forName(info.activityInfo.name)
				.asSubclass(Activity.class), main).setup().get();
	}

	/** Starts the activity that from started last, by its own intent. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// getNextStartedActivity consumes the intent, so each started activity can be checked only
		// once; a null intent or one for another class fails the test.
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			fail("expected " + type.getSimpleName() + ", got " + intent);
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The details of goods gid, started as the app starts them, once loaded. */
	protected static GoodsInfoActivity details(String gid) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsInfoActivity.class)
				.putExtra("gid", gid);
		GoodsInfoActivity activity = Robolectric.buildActivity(GoodsInfoActivity.class, intent)
				.setup().get();
		TextView total = activity.findViewById(R.id.total);
		// The total is filled only after the product has loaded, so an empty total means the load
		// is still running.
		waitFor(() -> total.length() > 0);
		return activity;
	}

	/** Presses the login dialog's digit keys. */
	protected static void type(Dialog dialog, String digits) {
		for (char c : digits.toCharArray()) {
			// Each character must be '0' to '9'; c - '0' picks the matching button, so '7' gives
			// index 7.
			dialog.findViewById(KEYS[c - '0']).performClick();
		}
	}

	/** Logs phone in through the login dialog shown last, with the code the server sent. */
	protected void keypadLogin(String phone) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		type(dialog, phone);
		dialog.findViewById(R.id.getcode).performClick();
		// Waits until the server has issued a code for this phone and the app has shown a toast,
		// then types that code.
		waitFor(() -> server.code(phone) != null && ShadowToast.getTextOfLatestToast() != null);
		type(dialog, server.code(phone));
		dialog.findViewById(R.id.submit).performClick();
		waitFor(() -> !dialog.isShowing());
	}

	/** Logs phone in on the server, as LoginDialog does, and keeps uid and phone in App. */
	protected String login(String phone) throws Exception {
		DataManagerImpl dataManager = DataManagerImpl.getInstance();
		dataManager.sendVerifycode(phone);
		// Skips the dialog and writes no preferences; only the in-memory uid and phone in App
		// change.
		String uid = dataManager.loginByPhone(phone, server.code(phone));
		App.getInstance().setUid(uid);
		App.getInstance().setPhone(phone);
		return uid;
	}
}
