/*
 * Binds one Goods to a grid cell: the image is loaded by URL through the shared loader, and the
 * name and the shop price are set as text.
 */
package tv.huan.bhb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import tv.huan.bhb.App;
import tv.huan.bhb.R;
import tv.huan.bhb.entity.Goods;

/**
 * One cell of the goods grid: image, name and price.
 */
public class GoodsAdapter extends CommonAdapter<Goods> {

	public GoodsAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The grid reuses cells, so only a missing cell is inflated; every field is set again
		// below, so no earlier goods shows through.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.goods_item, parent, false);
		}
		Goods goods = getItem(position);
		App.getImageLoader(context).displayImage(goods.getOriginal_img(),
				(ImageView) convertView.findViewById(R.id.image));
		((TextView) convertView.findViewById(R.id.name)).setText(goods
				.getGoods_name());
		((TextView) convertView.findViewById(R.id.price)).setText(goods
				.getShop_price());
		return convertView;
	}
}
