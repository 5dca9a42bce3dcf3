/*
 * Splits a list of orders into pager pages of five. Each page inflates order_list, shows its
 * one-based number and the total, hides the left arrow on the first page and the right arrow on
 * the last, and gives that slice to an OrderAdapter. setData must be called before the pager asks
 * for the count.
 */
package tv.huan.bhb.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import tv.huan.bhb.R;
import tv.huan.bhb.entity.Order;

public class OrderPagerAdapter extends PagerAdapter {
	private Context context;
	private List<Order> data;

	public OrderPagerAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<Order> data) {
		this.data = data;
	}

	@Override
	public int getCount() {

		// Ceiling division by five: 12 orders give (12 + 4) / 5 = 3 pages, and 0 orders give 0.
		return (data.size() + 5 - 1) / 5;

	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page object returned by instantiateItem is the inflated view itself.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = LayoutInflater.from(context)
				.inflate(R.layout.order_list, null);

		TextView pagenum = (TextView) view.findViewById(R.id.pagenum);
		TextView pagesize = (TextView) view.findViewById(R.id.pagesize);
		pagenum.setText(String.valueOf(position + 1));
		pagesize.setText(String.valueOf(getCount()));

		ImageView lefthint = (ImageView) view.findViewById(R.id.lefthint);
		ImageView righthint = (ImageView) view.findViewById(R.id.righthint);
		if (position > 0) {
			lefthint.setVisibility(View.VISIBLE);
		} else {
			lefthint.setVisibility(View.INVISIBLE);
		}
		List<Order> dt;
		// The last page takes the remainder: with 12 orders, page index 2 gets subList(10, 12).
		// subList returns a view backed by data, not a copy.
		if (position == getCount() - 1) {
			righthint.setVisibility(View.INVISIBLE);
			dt = data.subList(position * 5, data.size());
		} else {
			dt = data.subList(position * 5, (position + 1)
					* 5);
			righthint.setVisibility(View.VISIBLE);
		}
		ListView listview = (ListView) view.findViewById(R.id.list);
		OrderAdapter adapter = new OrderAdapter(context);
		adapter.setData(dt);
		listview.setAdapter(adapter);
		container.addView(view);
		return view;
	}

}
