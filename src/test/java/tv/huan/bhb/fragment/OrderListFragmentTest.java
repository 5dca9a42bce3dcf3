/*
 * Checks MyOrderActivity's order pager. Seven orders placed through DataManagerImpl for one
 * logged-in user come out as pages of five and two, newest first. Each row shows the goods name,
 * quantity, total, order number and creation time. list() waits until the page with the given
 * number is among the pager's children and its list has rows laid out.
 */
package tv.huan.bhb.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import tv.huan.bhb.R;
import tv.huan.bhb.ShopTestBase;
import tv.huan.bhb.activity.MyOrderActivity;
import tv.huan.bhb.json.impl.DataManagerImpl;

public class OrderListFragmentTest extends ShopTestBase {

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The laid-out list of the page whose page number is number. */
	private static ListView list(ViewPager pager, String number) {
		ListView[] found = new ListView[1];
		waitFor(() -> {
			for (int i = 0; i < pager.getChildCount(); i++) {
				View page = pager.getChildAt(i);
				ListView list = page.findViewById(R.id.list);
				if (number.equals(text(page, R.id.pagenum)) && list.getChildCount() > 0) {
					found[0] = list;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	@Test
	public void ordersInPagesOfFiveNewestFirst() throws Exception {
		String phone = "13400000001";
		String uid = login(phone);
		// Goods 101 to 107 are ordered with quantity gid minus 100 and amount gid plus ".5"; for
		// example, 107 gives quantity 7 and 107.5, so each row's numbers show which order it is.
		for (int gid = 101; gid <= 107; gid++) {
			DataManagerImpl.getInstance().submitOrder(uid, phone, String.valueOf(gid),
					String.valueOf(gid - 100), gid + ".5");
		}
		MyOrderActivity activity = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		waitFor(() -> activity.findViewById(R.id.viewPager) != null);
		ViewPager pager = activity.findViewById(R.id.viewPager);

		ListView first = list(pager, "1");
		// The list sits two levels below the page view, so two getParent calls reach the page that
		// holds pagenum and the hints.
		View page = (View) first.getParent().getParent();
		assertEquals("2", text(page, R.id.pagesize));
		assertEquals(View.INVISIBLE, page.findViewById(R.id.lefthint).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.righthint).getVisibility());
		assertEquals(5, first.getAdapter().getCount());
		// Row 0 must be the last order submitted (goods 107, quantity 7, total 107.5), which
		// proves newest first. getOrdersByUid(uid).get(0) is expected to be that same order.
		View row = first.getChildAt(0);
		assertEquals("洗衣液", text(row, R.id.name));
		assertEquals("7", text(row, R.id.num));
		assertEquals("107.5", text(row, R.id.total));
		assertEquals("订单号：" + DataManagerImpl.getInstance().getOrdersByUid(uid).get(0)
				.getOrder_num(), text(row, R.id.ordernum));
		// Only the shape of the creation time is checked, because its value depends on the clock.
		assertTrue(text(row, R.id.createtime).matches("下单时间：\\d{4}-\\d\\d-\\d\\d .*"));

		pager.setCurrentItem(1);
		ListView last = list(pager, "2");
		assertEquals(2, last.getAdapter().getCount());
		// Row 1 of page two is the oldest order, the first one placed, for goods 101.
		assertEquals("东北五常大米", text(last.getChildAt(1), R.id.name));
		View lastPage = (View) last.getParent().getParent();
		assertEquals(View.INVISIBLE, lastPage.findViewById(R.id.righthint).getVisibility());
	}
}
