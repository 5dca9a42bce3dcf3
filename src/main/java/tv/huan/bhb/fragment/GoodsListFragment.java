/*
 * Fills the pager with all goods: load() runs off the main thread, asks the data manager for the
 * product list and hands its goods to a GoodsPagerAdapter.
 */
package tv.huan.bhb.fragment;

import android.content.Context;
import android.support.v4.view.PagerAdapter;

import tv.huan.bhb.R;
import tv.huan.bhb.adapter.GoodsPagerAdapter;

/**
 * All goods of the shop, eight a page.
 */
public class GoodsListFragment extends ViewPagerFragment {

	@Override
	protected int getLayout() {
		return R.layout.goods_viewpager;
	}

	@Override
	protected PagerAdapter load(Context context) throws Exception {
		GoodsPagerAdapter adapter = new GoodsPagerAdapter(context);
		adapter.setData(dataManager.getProductList().getData());
		return adapter;
	}
}
