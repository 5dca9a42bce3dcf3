/*
 * Splits the whole goods list into pages of eight for a ViewPager. Each page inflates its own grid
 * and gives it a GoodsAdapter over the full list, set to that page's number, together with the
 * page number, the page count and the left and right hints. A click in a grid opens the details
 * screen with that goods' id as the gid extra.
 */
package tv.huan.bhb.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import java.util.List;

import tv.huan.bhb.R;
import tv.huan.bhb.activity.GoodsInfoActivity;
import tv.huan.bhb.entity.Goods;

/**
 * All goods, eight a page; OK on a cell opens its details.
 */
public class GoodsPagerAdapter extends PagerAdapter {
	private static final int PAGE_SIZE = 8;
	private Context context;
	private List<Goods> data;

	public GoodsPagerAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<Goods> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		// Rounds up: 17 goods give (17 + 7) / 8 = 3 pages, 16 give 2, and an empty list gives 0.
		return (data.size() + PAGE_SIZE - 1) / PAGE_SIZE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = LayoutInflater.from(context).inflate(R.layout.goods_list,
				null);
		final GoodsAdapter adapter = new GoodsAdapter(context);
		adapter.setData(data);
		adapter.setAutoPaging(true);
		adapter.setPageSize(PAGE_SIZE);
		// The pager counts pages from 0, while the adapter's pages count from 1.
		adapter.setCurrentPage(position + 1);

		((TextView) view.findViewById(R.id.pagenum)).setText(String
				.valueOf(position + 1));
		((TextView) view.findViewById(R.id.pagesize)).setText(String
				.valueOf(adapter.getPageCount()));
		view.findViewById(R.id.lefthint).setVisibility(
				position > 0 ? View.VISIBLE : View.INVISIBLE);
		// The right hint is hidden on the last page and the left one on the first, so a single
		// page shows neither.
		view.findViewById(R.id.righthint).setVisibility(
				position < getCount() - 1 ? View.VISIBLE : View.INVISIBLE);

		GridView grid = (GridView) view.findViewById(R.id.grid);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				Intent intent = new Intent(context, GoodsInfoActivity.class);
				intent.putExtra("gid", adapter.getItem(position).getGoods_id());
				context.startActivity(intent);
			}
		});
		container.addView(view);
		return view;
	}
}
