/*
 * Checks the shopping list on ReloginShoppingActivity. A logged-in user's ordered goods fill two
 * grids of up to eight cells, one per page, and the page index and arrows follow the page shown.
 * DPAD_CENTER opens the selected goods, and DPAD_RIGHT from the edge turns the page. Logged out,
 * the list shows a single cell that only leads to the goods list. mainScreen waits for the page
 * index and hint because they are filled in after setup.
 */
package tv.huan.bhb.fragment;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import tv.huan.bhb.R;
import tv.huan.bhb.ShopTestBase;
import tv.huan.bhb.activity.GoodsInfoActivity;
import tv.huan.bhb.activity.ReloginShoppingActivity;
import tv.huan.bhb.json.impl.DataManagerImpl;

public class ShoppingListFragmentTest extends ShopTestBase {

	private static ReloginShoppingActivity mainScreen() {
		ReloginShoppingActivity activity = Robolectric.buildActivity(
				ReloginShoppingActivity.class).setup().get();
		// The hint must grow past three characters, the length of the label that starts the
		// expected hint text, so the full hint has arrived.
		waitFor(() -> activity.findViewById(R.id.page_index) != null
				&& text(activity, R.id.page_index).length() > 0
				&& text(activity, R.id.shopping_list_hint).length() > 3);
		return activity;
	}

	private static void select(GridView grid, int position) {
		grid.setSelection(position);
		// Idling the main looper lets the selection take effect before the next key press is
		// dispatched.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void ordersFillPagesOfEightAndKeysTurnAndOpen() throws Exception {
		String phone = "13600000001";
		String uid = login(phone);
		// Ten goods plus one trailing add-goods cell make eleven cells: eight on page one and
		// three on page two.
		for (int gid = 101; gid <= 110; gid++) {
			DataManagerImpl.getInstance().submitOrder(uid, phone, String.valueOf(gid), "1", "1");
		}
		ReloginShoppingActivity activity = mainScreen();
		assertEquals("提示：元旦特惠，全场满199元包邮", text(activity, R.id.shopping_list_hint));
		assertEquals("1/2", text(activity, R.id.page_index));
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.icon_arrow_left).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.icon_arrow_right).getVisibility());
		GridView goods1 = activity.findViewById(R.id.goods_1);
		GridView goods2 = activity.findViewById(R.id.goods_2);
		assertEquals(8, goods1.getAdapter().getCount());

		// Position 2 holds the third goods ordered, 103, so the grid keeps the order in which
		// goods were bought.
		select(goods1, 2);
		press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals("103", next(activity, GoodsInfoActivity.class).getIntent().getStringExtra("gid"));

		// The page turn depends on position 3 being at the right edge of its row, so that
		// DPAD_RIGHT leaves the grid instead of moving to a neighbouring cell.
		select(goods1, 3);
		press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("2/2", text(activity, R.id.page_index));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.icon_arrow_left).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.icon_arrow_right).getVisibility());
		assertEquals(3, goods2.getAdapter().getCount());

		waitFor(() -> goods2.getChildCount() == 3);
		// Page two holds goods 109 and 110, so its third cell is the add-goods cell, and clicking
		// it switches the content to all goods.
		goods2.performItemClick(goods2.getChildAt(2), 2, 0);
		waitFor(() -> content(activity) instanceof GoodsListFragment);
	}

	@Test
	public void loggedOutShowsOnlyThePlusCell() {
		ReloginShoppingActivity activity = Robolectric.buildActivity(
				ReloginShoppingActivity.class).setup().get();
		// Logged out, the list holds only the add-goods cell, with enter_goods visible, goods_info
		// gone and a single page.
		activity.findViewById(R.id.shopping_list).performClick();
		waitFor(() -> activity.findViewById(R.id.goods_1) != null
				&& ((GridView) activity.findViewById(R.id.goods_1)).getChildCount() == 1);
		GridView goods1 = activity.findViewById(R.id.goods_1);
		assertEquals(1, goods1.getAdapter().getCount());
		assertEquals(View.VISIBLE, goods1.getChildAt(0).findViewById(R.id.enter_goods).getVisibility());
		assertEquals(View.GONE, goods1.getChildAt(0).findViewById(R.id.goods_info).getVisibility());
		assertEquals("1/1", text(activity, R.id.page_index));
	}
}
