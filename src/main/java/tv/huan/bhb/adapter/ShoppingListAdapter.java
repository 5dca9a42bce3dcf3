/*
 * Shows one page, of up to eight items, of a shopping list. The constructor copies that page's
 * slice of the full list into appdata, and getCount and getView work only on appdata. On the last
 * page one empty placeholder is appended, and its row shows the enter_goods tile instead of an
 * item. Only getCount and getView are overridden, so the inherited getItem still indexes the full
 * list passed to super.
 */
package tv.huan.bhb.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import tv.huan.bhb.App;
import tv.huan.bhb.R;
import tv.huan.bhb.entity.ShoppingListItem;

/**
 * Fills the shopping list items
 */

public class ShoppingListAdapter extends ArrayAdapter<ShoppingListItem> {
	private final String TAG = "ShoppingListAdapter";
	private List<ShoppingListItem> appdata = new ArrayList<ShoppingListItem>();
	private int appResource;
	private LayoutInflater appInf;
	private Context mContext;
	private int currentPage;
	private int totalPage;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;


	public ShoppingListAdapter(Context context, int textViewResourceId,
			List<ShoppingListItem> appdatas, int currentpage,
			int totalpage) {
		super(context, textViewResourceId, appdatas);
		mContext = context;
		appResource = textViewResourceId;
		appInf = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		currentPage = currentpage;
		totalPage = totalpage;
		// Show eight content each page
		getProperDatas(appdatas);

		imageLoader = App.getImageLoader(mContext);
		options = App
				.getImageOptions(R.drawable.shopping_list_item_default);
	}

	@Override
	public int getCount() {

		return appdata.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		return createViewFromResource(position, convertView, parent,
				appResource);
	}

	private View createViewFromResource(int position, View convertView,
			ViewGroup parent, int resource) {
		View v;
		// A recycled row is reused as is; bindView resets both the visibility and the content.
		if (convertView == null) {
			v = appInf.inflate(resource, parent, false);
		} else {
			v = convertView;
		}
		bindView(position, v);
		return v;
	}

	/**
	 * These are reassigned on every bindView call and hold the views of the row bound most
	 * recently.
	 */
	private ImageView goods_icon;
	private TextView goods_intro;
	private RelativeLayout goods_info;
	private RelativeLayout goods_info_part;
	private RelativeLayout enter_goods;
	private RelativeLayout enter_goods_add;
	
	private void bindView(int position, View view) {
		goods_icon = (ImageView) view.findViewById(R.id.goods_icon);
		goods_intro = (TextView) view.findViewById(R.id.goods_intro);
		goods_info = (RelativeLayout) view.findViewById(R.id.goods_info);
		goods_info_part = (RelativeLayout) view
				.findViewById(R.id.goods_info_part);
		
		enter_goods = (RelativeLayout) view.findViewById(R.id.enter_goods);
		enter_goods_add = (RelativeLayout) view.findViewById(R.id.enter_goods_add);
		// Example: 10 items with totalPage 2. Page 2 holds items 8 and 9 plus the placeholder, so
		// position 2 shows the tile.
		if ((currentPage == totalPage)
				&& (position == appdata.size() - 1)) {
			goods_info.setVisibility(View.GONE);
			enter_goods.setVisibility(View.VISIBLE);

			Log.d("", "see the visible currentPage totalPage appdata.size() position=="+currentPage+"=="+totalPage+"=="+appdata.size()+"=="+position);
		} else {
			goods_info.setVisibility(View.VISIBLE);
			enter_goods.setVisibility(View.GONE);
			ShoppingListItem data = appdata.get(position);
			imageLoader.displayImage(data.getOriginal_img(), goods_icon, options);
			goods_intro.setText(data.getGoods_name());
		}
	}

	private void getProperDatas(List<ShoppingListItem> sourceList) {
		// An empty or null source still yields one row, holding a blank placeholder item.
		if (sourceList == null || sourceList.size() == 0) {
			ShoppingListItem data = new ShoppingListItem();
			appdata.add(data);
			return;
		}
		// Every page before the last takes exactly eight items; page 2 reads indices 8 to 15, so
		// the source must hold currentPage * 8 items. A currentPage above totalPage adds nothing.
		if (currentPage < totalPage) {
			for (int i = (currentPage - 1)
					* 8; i < currentPage
					* 8; i++) {
				appdata.add(sourceList.get(i));
			}
		} else if (currentPage == totalPage) {
			for (int i = (currentPage - 1)
					* 8; i < sourceList.size(); i++) {
				appdata.add(sourceList.get(i));
			}
			// placeholder item for the last position of the last page
			ShoppingListItem data = new ShoppingListItem();
			appdata.add(data);
		} 
	}
}
