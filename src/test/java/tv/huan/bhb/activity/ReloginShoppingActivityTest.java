/*
 * Drives ReloginShoppingActivity under Robolectric in its logged-in and logged-out states. Each
 * test checks which fragment fills the content area, which of the login and cancel controls is
 * visible, and which tab button has red text. The first test reaches the screen by pressing Back
 * on the launched activity, and the others build it directly. The network test switches the shadow
 * ConnectivityManager and sends the connectivity broadcast, so the screen moves between an error
 * banner and the goods list. The last two tests cover logout through the confirm dialog and a
 * double Back that must also finish an activity opened earlier.
 */
package tv.huan.bhb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import tv.huan.bhb.App;
import tv.huan.bhb.R;
import tv.huan.bhb.ShopTestBase;
import tv.huan.bhb.fragment.GoodsListFragment;
import tv.huan.bhb.fragment.ShoppingListFragment;

public class ReloginShoppingActivityTest extends ShopTestBase {

	@Test
	public void loggedInBackFromTheLauncherShowsTheUserAndTheShoppingList() throws Exception {
		// Logging in before the launch makes the screen start logged in, and the username text
		// asserted below repeats this number.
		login("13700000001");
		Activity launcher = launch();
		// The launcher must finish on Back and hand over to ReloginShoppingActivity, which next
		// returns for the asserts that follow.
		press(launcher, KeyEvent.KEYCODE_BACK);
		assertTrue(launcher.isFinishing());
		ReloginShoppingActivity activity = next(launcher, ReloginShoppingActivity.class);

		assertTrue(content(activity) instanceof ShoppingListFragment);
		assertEquals("用户 13700000001",
				text(activity, R.id.username));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.user_cancel).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.user_login).getVisibility());
		// Red text marks the selected tab, and a logged-in user lands on the shopping list tab.
		assertEquals(Color.RED,
				((Button) activity.findViewById(R.id.shopping_list)).getCurrentTextColor());
	}

	@Test
	public void loggedOutShowsLoginAndAllGoodsAndTheBroadcastsWork() {
		// With no login the screen opens on all goods, with the login control shown and the all
		// goods tab red.
		ReloginShoppingActivity activity = Robolectric.buildActivity(
				ReloginShoppingActivity.class).setup().get();
		assertTrue(content(activity) instanceof GoodsListFragment);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.user_login).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.user_cancel).getVisibility());
		assertEquals(Color.RED, ((Button) activity.findViewById(R.id.all_goods)).getCurrentTextColor());

		// The tab click and the huan.start.goods broadcast each swap the content fragment, and the
		// test waits for each swap instead of asserting at once.
		activity.findViewById(R.id.shopping_list).performClick();
		waitFor(() -> content(activity) instanceof ShoppingListFragment);
		activity.sendBroadcast(new Intent("huan.start.goods"));
		waitFor(() -> content(activity) instanceof GoodsListFragment);

		ConnectivityManager connectivity = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network info is kept so it can be restored once the outage has been
		// simulated.
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		// A null active network plus CONNECTIVITY_ACTION is what the activity treats as offline:
		// the banner appears and the content fragment is removed entirely.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor(() -> activity.findViewById(R.id.net_error).getVisibility() == View.VISIBLE);
		waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.content) == null);
		// The network comes back: the banner goes and all goods is shown again.
		shadowOf(connectivity).setActiveNetworkInfo(online);
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor(() -> activity.findViewById(R.id.net_error).getVisibility() == View.GONE);
		assertTrue(content(activity) instanceof GoodsListFragment);
	}

	@Test
	public void logoutRebuildsTheScreenLoggedOut() throws Exception {
		login("13700000002");
		ReloginShoppingActivity activity = Robolectric.buildActivity(
				ReloginShoppingActivity.class).setup().get();
		// The shared logout helper presses the cancel control and then the dialog's positive
		// button. Afterwards the uid is "0" both in App and in the bhb preferences, which is how
		// logged out is recorded.
		MyOrderActivityTest.logout(activity, R.id.user_cancel, DialogInterface.BUTTON_POSITIVE);
		assertEquals("0", App.getInstance().getUid());
		assertEquals("0", activity.getSharedPreferences("bhb", 0).getString("uid", null));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.user_login).getVisibility());
		assertEquals("", text(activity, R.id.username));
		waitFor(() -> content(activity) instanceof GoodsListFragment);
	}

	@Test
	public void backTwiceWithinFiveSecondsFinishesEveryActivity() {
		// details opens a GoodsInfoActivity first, so the final Back has to finish that activity
		// too, not only the main screen.
		GoodsInfoActivity info = details("101");
		ReloginShoppingActivity activity = Robolectric.buildActivity(
				ReloginShoppingActivity.class).setup().get();
		// The first Back only shows the exit hint toast and keeps the activity, and an immediate
		// second Back finishes it.
		press(activity, KeyEvent.KEYCODE_BACK);
		assertEquals(activity.getString(R.string.exit_hint), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		press(activity, KeyEvent.KEYCODE_BACK);
		assertTrue(activity.isFinishing());
		assertTrue(info.isFinishing());
	}
}
