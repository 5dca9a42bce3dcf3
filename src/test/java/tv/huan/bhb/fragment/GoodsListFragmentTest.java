/*
 * Checks the all-goods pager on the logged-out main screen. Its pages hold at most eight cells,
 * show a page number and page count, and hide the left or right hint at either end. Clicking a
 * cell opens GoodsInfoActivity with that goods id. page() scans the pager's current children until
 * the wanted page is present and its grid has laid-out cells, because pages are created and laid
 * out after setup.
 */
package tv.huan.bhb.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import tv.huan.bhb.R;
import tv.huan.bhb.ShopTestBase;
import tv.huan.bhb.activity.GoodsInfoActivity;
import tv.huan.bhb.activity.ReloginShoppingActivity;

public class GoodsListFragmentTest extends ShopTestBase {

	/** The shown page whose page number is number, once laid out. */
	private static View page(ViewPager pager, String number) {
		View[] found = new View[1];
		waitFor(() -> {
			for (int i = 0; i < pager.getChildCount(); i++) {
				View page = pager.getChildAt(i);
				if (number.equals(((TextView) page.findViewById(R.id.pagenum)).getText().toString())
						&& ((GridView) page.findViewById(R.id.grid)).getChildCount() > 0) {
					// A page whose grid has no children yet is skipped, because getChildAt on that
					// grid would return null.
					found[0] = page;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	@Test
	public void allGoodsInPagesOfEightAndOkOpensTheCell() {
		ReloginShoppingActivity activity = Robolectric.buildActivity(
				ReloginShoppingActivity.class).setup().get();
		waitFor(() -> activity.findViewById(R.id.viewPager) != null);
		ViewPager pager = activity.findViewById(R.id.viewPager);

		View first = page(pager, "1");
		// A page count of three, with eight goods here and two on the last page, means eighteen
		// goods if the middle page is full.
		assertEquals("3", ((TextView) first.findViewById(R.id.pagesize)).getText().toString());
		assertEquals(View.INVISIBLE, first.findViewById(R.id.lefthint).getVisibility());
		assertEquals(View.VISIBLE, first.findViewById(R.id.righthint).getVisibility());
		GridView grid = first.findViewById(R.id.grid);
		assertEquals(8, grid.getAdapter().getCount());
		View cell = grid.getChildAt(5);
		assertEquals("全棉毛巾", ((TextView) cell.findViewById(R.id.name)).getText().toString());
		assertEquals("29.9", ((TextView) cell.findViewById(R.id.price)).getText().toString());
		// Cell 5 is the sixth on page one, and its expected id 106 shows that ids run up from 101
		// in catalogue order.
		grid.performItemClick(cell, 5, 0);
		assertEquals("106", next(activity, GoodsInfoActivity.class).getIntent().getStringExtra("gid"));

		// setCurrentItem is zero-based, so index 2 is page three.
		pager.setCurrentItem(2);
		View last = page(pager, "3");
		assertEquals(2, ((GridView) last.findViewById(R.id.grid)).getAdapter().getCount());
		assertEquals(View.VISIBLE, last.findViewById(R.id.lefthint).getVisibility());
		assertEquals(View.INVISIBLE, last.findViewById(R.id.righthint).getVisibility());
	}
}
