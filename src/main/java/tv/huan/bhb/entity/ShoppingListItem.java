/*
 * Holds the id, name and image URL of one goods, with plain getters and setters; unlike Goods, it
 * carries no price, spec or description.
 */
package tv.huan.bhb.entity;

/**
 * One goods of a user's shopping list (the goods the user has ordered).
 */
public class ShoppingListItem {

	private String goods_id;
	private String goods_name;
	private String original_img;

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getOriginal_img() {
		return original_img;
	}

	public void setOriginal_img(String original_img) {
		this.original_img = original_img;
	}
}
