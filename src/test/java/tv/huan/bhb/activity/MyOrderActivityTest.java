/*
 * Tests the orders screen: which fragment it shows when logged out and when logged in, switching
 * with the header buttons, logging in through the keypad dialog, what back does in each state, and
 * that only the dialog's positive button logs out. myOrders() builds a fresh screen each time, so
 * it picks up the uid held in App when it is created.
 */
package tv.huan.bhb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import tv.huan.bhb.App;
import tv.huan.bhb.R;
import tv.huan.bhb.ShopTestBase;
import tv.huan.bhb.fragment.GoodsListFragment;
import tv.huan.bhb.fragment.OrderListFragment;

public class MyOrderActivityTest extends ShopTestBase {

	static MyOrderActivity myOrders() {
		return Robolectric.buildActivity(MyOrderActivity.class).setup().get();
	}

	/** Cancel in the header, then the confirm dialog's button. */
	static void logout(android.app.Activity activity, int cancel, int button) {
		activity.findViewById(cancel).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.exit_user),
				shadowOf(dialog).getMessage().toString());
		dialog.getButton(button).performClick();
		// Button clicks reach the dialog through a handler, so the main looper is idled before
		// checking that the dialog closed.
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void loggedOutShowsGoodsAndLoginFromTheHeaderShowsTheOrders() {
		MyOrderActivity activity = myOrders();
		assertTrue(content(activity) instanceof GoodsListFragment);
		assertTrue(activity.findViewById(R.id.goods).isSelected());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.login).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.cancel).getVisibility());

		activity.findViewById(R.id.myorder).performClick();
		waitFor(() -> content(activity) instanceof OrderListFragment);
		activity.findViewById(R.id.goods).performClick();
		waitFor(() -> content(activity) instanceof GoodsListFragment);

		// Logging in from the header switches the content to the order list and shows the phone as
		// the user name.
		activity.findViewById(R.id.login).performClick();
		keypadLogin("13500000001");
		waitFor(() -> content(activity) instanceof OrderListFragment);
		assertEquals("13500000001",
				text(activity, R.id.username));
		assertEquals(View.GONE, activity.findViewById(R.id.login).getVisibility());
	}

	@Test
	public void backClosesWhenLoggedOutAndOpensTheMainScreenWhenLoggedIn() throws Exception {
		MyOrderActivity loggedOut = myOrders();
		// When logged out, back only closes the screen; when logged in, it also starts
		// ReloginShoppingActivity.
		press(loggedOut, KeyEvent.KEYCODE_BACK);
		assertTrue(loggedOut.isFinishing());
		assertNull(shadowOf(loggedOut).getNextStartedActivity());

		login("13500000002");
		MyOrderActivity loggedIn = myOrders();
		assertTrue(content(loggedIn) instanceof OrderListFragment);
		assertTrue(loggedIn.findViewById(R.id.myorder).isSelected());
		press(loggedIn, KeyEvent.KEYCODE_BACK);
		assertTrue(loggedIn.isFinishing());
		next(loggedIn, ReloginShoppingActivity.class);
	}

	@Test
	public void logoutAsksAndOnlySureLogsOut() throws Exception {
		String uid = login("13500000003");
		// login() sets only the in-memory uid, so the preference is written here to check that
		// logout resets it as well.
		App.getInstance().getSharedPreferences().edit().putString("uid", uid).apply();
		MyOrderActivity activity = myOrders();
		// The negative button leaves the uid and the cancel button as they were.
		logout(activity, R.id.cancel, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(uid, App.getInstance().getUid());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.cancel).getVisibility());

		logout(activity, R.id.cancel, DialogInterface.BUTTON_POSITIVE);
		assertEquals("0", App.getInstance().getUid());
		// The stored uid is reset too, not only App's field.
		assertEquals("0", activity.getSharedPreferences("bhb", 0).getString("uid", null));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.login).getVisibility());
		assertFalse(activity.findViewById(R.id.myorder).isSelected());
		waitFor(() -> content(activity) instanceof GoodsListFragment);
	}
}
