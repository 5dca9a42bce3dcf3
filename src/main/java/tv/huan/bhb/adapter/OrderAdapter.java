/*
 * Binds one Order to a row of the order list; the number and the creation time get their
 * string-resource labels in front, while the goods name, quantity and amount are set as sent.
 */
package tv.huan.bhb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import tv.huan.bhb.R;
import tv.huan.bhb.entity.Order;

/**
 * One row of the order list: order number, time, goods, quantity and amount.
 */
public class OrderAdapter extends CommonAdapter<Order> {

	public OrderAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are reused, so only a missing row is inflated, and every text is overwritten with
		// the current order's values.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.order_item, parent, false);
		}
		Order order = getItem(position);
		((TextView) convertView.findViewById(R.id.ordernum)).setText(context
				.getString(R.string.order_num) + order.getOrder_num());
		((TextView) convertView.findViewById(R.id.createtime)).setText(context
				.getString(R.string.order_createtime) + order.getCreatetime());
		((TextView) convertView.findViewById(R.id.name)).setText(order
				.getGoods_name());
		((TextView) convertView.findViewById(R.id.num)).setText(order
				.getGoods_num());
		((TextView) convertView.findViewById(R.id.total)).setText(order
				.getPay_amount());
		return convertView;
	}
}
