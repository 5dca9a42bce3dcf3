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
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import tv.huan.bhb.App;
import tv.huan.bhb.R;
import tv.huan.bhb.ShopTestBase;
import tv.huan.bhb.fragment.GoodsListFragment;
import tv.huan.bhb.fragment.ShoppingListFragment;

public class ReloginShoppingActivityTest extends ShopTestBase {

	static Fragment content(ReloginShoppingActivity activity) {
		waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.content) != null);
		return activity.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	private static void pressBack(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void loggedInBackFromTheLauncherShowsTheUserAndTheShoppingList() throws Exception {
		login("13700000001");
		Activity launcher = launch();
		pressBack(launcher);
		assertTrue(launcher.isFinishing());
		ReloginShoppingActivity activity = next(launcher, ReloginShoppingActivity.class);

		assertTrue(content(activity) instanceof ShoppingListFragment);
		assertEquals("用户 13700000001",
				((TextView) activity.findViewById(R.id.username)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.user_cancel).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.user_login).getVisibility());
		assertEquals(Color.RED,
				((Button) activity.findViewById(R.id.shopping_list)).getCurrentTextColor());
	}

	@Test
	public void loggedOutShowsLoginAndAllGoodsAndTheBroadcastsWork() {
		ReloginShoppingActivity activity = Robolectric.buildActivity(
				ReloginShoppingActivity.class).setup().get();
		assertTrue(content(activity) instanceof GoodsListFragment);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.user_login).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.user_cancel).getVisibility());
		assertEquals(Color.RED, ((Button) activity.findViewById(R.id.all_goods)).getCurrentTextColor());

		activity.findViewById(R.id.shopping_list).performClick();
		waitFor(() -> content(activity) instanceof ShoppingListFragment);
		activity.sendBroadcast(new Intent("huan.start.goods"));
		waitFor(() -> content(activity) instanceof GoodsListFragment);

		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor(() -> activity.findViewById(R.id.net_error).getVisibility() == View.VISIBLE);
	}

	@Test
	public void logoutRebuildsTheScreenLoggedOut() throws Exception {
		login("13700000002");
		ReloginShoppingActivity activity = Robolectric.buildActivity(
				ReloginShoppingActivity.class).setup().get();
		MyOrderActivityTest.logout(activity, R.id.user_cancel, DialogInterface.BUTTON_POSITIVE);
		assertEquals("0", App.getInstance().getUid());
		assertEquals("0", activity.getSharedPreferences("bhb", 0).getString("uid", null));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.user_login).getVisibility());
		assertEquals("", ((TextView) activity.findViewById(R.id.username)).getText().toString());
		waitFor(() -> content(activity) instanceof GoodsListFragment);
	}

	@Test
	public void backTwiceWithinFiveSecondsFinishesEveryActivity() {
		GoodsInfoActivity info = details("101");
		ReloginShoppingActivity activity = Robolectric.buildActivity(
				ReloginShoppingActivity.class).setup().get();
		pressBack(activity);
		assertEquals(activity.getString(R.string.exit_hint), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		pressBack(activity);
		assertTrue(activity.isFinishing());
		assertTrue(info.isFinishing());
	}
}
