/*
 * Tests the details screen against the ShopServer data. It covers the shown product, the total as
 * the quantity changes, a load of an unknown gid, and buying when logged in or with a uid the
 * server refuses. Products are opened through details(), which waits until the total is filled.
 */
package tv.huan.bhb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import tv.huan.bhb.App;
import tv.huan.bhb.R;
import tv.huan.bhb.ShopTestBase;
import tv.huan.bhb.entity.Order;
import tv.huan.bhb.json.impl.DataManagerImpl;

public class GoodsInfoActivityTest extends ShopTestBase {

	@Test
	public void showsTheProductAndTheTotalFollowsTheQuantity() {
		GoodsInfoActivity activity = details("102");
		assertEquals("压榨花生油", text(activity, R.id.name));
		assertEquals("5L/桶", text(activity, R.id.spec));
		assertEquals("89.5", text(activity, R.id.shop_price));
		assertEquals("109", text(activity, R.id.market_price));
		assertEquals("物理压榨，一级品质", text(activity, R.id.msg));
		assertEquals("1", text(activity, R.id.num));
		assertEquals("89.5", text(activity, R.id.total));

		// Minus at quantity 1 keeps 1. Two plus presses give 3, and 89.5 × 3 = 268.5; one minus
		// then gives 2, and 89.5 × 2 = 179.
		activity.findViewById(R.id.minus).performClick();
		assertEquals("1", text(activity, R.id.num));
		activity.findViewById(R.id.plus).performClick();
		activity.findViewById(R.id.plus).performClick();
		assertEquals("3", text(activity, R.id.num));
		assertEquals("268.5", text(activity, R.id.total));
		activity.findViewById(R.id.minus).performClick();
		assertEquals("2", text(activity, R.id.num));
		assertEquals("179", text(activity, R.id.total));
	}

	@Test
	public void failedLoadIsRetriedOnceThenToasted() {
		GoodsInfoActivity activity = Robolectric.buildActivity(GoodsInfoActivity.class, new Intent(
				RuntimeEnvironment.getApplication(), GoodsInfoActivity.class).putExtra("gid", "999"))
				.setup().get();
		// Two toasts are expected: get_data_hard first, then the server's own message last.
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertTrue(ShadowToast.showedToast(
				RuntimeEnvironment.getApplication().getString(R.string.get_data_hard)));
		assertEquals("商品不存在", ShadowToast.getTextOfLatestToast());
		// With no product loaded, buy does nothing: no login, no order.
		activity.findViewById(R.id.buy).performClick();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void buyWhenLoggedInRecordsTheOrderAsShown() throws Exception {
		// login() sets the uid in App only, which is enough for the buy to go through.
		String uid = login("13800000001");
		GoodsInfoActivity activity = details("104");
		// One plus makes the quantity 2, so the order is expected with quantity 2 and amount 79.8,
		// which is 39.9 each.
		activity.findViewById(R.id.plus).performClick();
		// OK pressed twice quickly on buy places one order.
		View buy = activity.findViewById(R.id.buy);
		for (int i = 0; i < 2; i++) {
			buy.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
			buy.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
		}
		// A successful buy finishes the details screen and starts MyOrderActivity with the
		// buy_success toast.
		waitFor(() -> activity.isFinishing());
		next(activity, MyOrderActivity.class);
		assertEquals(activity.getString(R.string.buy_success), ShadowToast.getTextOfLatestToast());
		// Every order task queued so far has run once this marker runs.
		CountDownLatch tasksDone = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(tasksDone::countDown);
		tasksDone.await();

		// The orders are read straight from the server, so a second order from the double press
		// would show up as a size of 2.
		List<Order> orders = DataManagerImpl.getInstance().getOrdersByUid(uid);
		assertEquals(1, orders.size());
		assertEquals("红富士苹果", orders.get(0).getGoods_name());
		assertEquals("2", orders.get(0).getGoods_num());
		assertEquals("79.8", orders.get(0).getPay_amount());
	}

	@Test
	public void refusedOrderToastsTheServersMessage() {
		// The server does not know this uid, so its refusal text is toasted and the screen stays
		// open.
		App.getInstance().setUid("424242");
		GoodsInfoActivity activity = details("104");
		activity.findViewById(R.id.buy).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("用户不存在，请重新登录", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}
}
