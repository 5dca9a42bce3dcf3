/*
 * Tests the launcher showcase: the first item with its spec and price, the left and right keys
 * moving through the items, OK opening the details of the shown item, and the toast shown when the
 * server is down.
 */
package tv.huan.bhb.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import tv.huan.bhb.R;
import tv.huan.bhb.ShopTestBase;

public class GoodsShowActivityTest extends ShopTestBase {

	private static String shown(Activity activity) {
		return text(activity, R.id.name);
	}

	@Test
	public void keysCycleThroughTheShowcaseAndBuyOpensTheShownItem() throws Exception {
		Activity activity = launch();
		waitFor(() -> shown(activity).length() > 0);
		assertEquals("东北五常大米", shown(activity));
		assertEquals("5kg/袋", text(activity, R.id.spec));
		assertEquals("59.9", text(activity, R.id.price));

		// The assertions imply three items that wrap both ways: left from the first shows the
		// last, and two rights from the second lead back to the first.
		press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals("坚果礼盒", shown(activity));
		press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
		press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("不锈钢炒锅", shown(activity));
		press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
		press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("东北五常大米", shown(activity));
		press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);

		press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
		GoodsInfoActivity info = next(activity, GoodsInfoActivity.class);
		assertEquals("105", info.getIntent().getStringExtra("gid"));
	}

	@Test
	public void failedLoadToastsTheMessage() throws Exception {
		// With the server stopped, nothing answers on the proxy port, so the load fails and its
		// message is toasted.
		server.stop();
		launch();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("网络连接超时,请重试！", ShadowToast.getTextOfLatestToast());
	}
}
