/*
 * Fills the pager with the current user's orders: load() runs off the main thread and asks the
 * data manager for the orders of the uid held in App at that moment.
 */
package tv.huan.bhb.fragment;

import android.content.Context;
import android.support.v4.view.PagerAdapter;

import tv.huan.bhb.App;
import tv.huan.bhb.R;
import tv.huan.bhb.adapter.OrderPagerAdapter;

/**
 * The logged-in user's orders, five a page.
 */
public class OrderListFragment extends ViewPagerFragment {

	@Override
	protected int getLayout() {
		return R.layout.order_viewpager;
	}

	@Override
	protected PagerAdapter load(Context context) throws Exception {
		OrderPagerAdapter adapter = new OrderPagerAdapter(context);
		adapter.setData(dataManager.getOrdersByUid(App.getInstance().getUid()));
		return adapter;
	}
}
