/*
 * Wraps the list of goods that GoodsListFragment hands, whole, to GoodsPagerAdapter.
 */
package tv.huan.bhb.entity;

import java.util.List;

/**
 * The answer of the product list: all goods of the shop.
 */
public class Page {

	private List<Goods> data;

	public List<Goods> getData() {
		return data;
	}

	public void setData(List<Goods> data) {
		this.data = data;
	}
}
