/*
 * Carries one product between the data layer and the screens; every field, prices included, is a
 * String with a plain getter and setter. GoodsAdapter shows the image, name and shop price, and
 * GoodsPagerAdapter passes the id to the details screen as the gid extra.
 */
package tv.huan.bhb.entity;

/**
 * One product as the shop API sends it; prices are plain numbers in text.
 */
public class Goods {

	/**
	 * This is the value sent as the gid extra when a goods cell is clicked.
	 */
	private String goods_id;
	private String goods_name;
	private String goods_spec;
	private String shop_price;
	private String market_price;
	private String goods_msg;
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

	public String getGoods_spec() {
		return goods_spec;
	}

	public void setGoods_spec(String goods_spec) {
		this.goods_spec = goods_spec;
	}

	public String getShop_price() {
		return shop_price;
	}

	public void setShop_price(String shop_price) {
		this.shop_price = shop_price;
	}

	public String getMarket_price() {
		return market_price;
	}

	public void setMarket_price(String market_price) {
		this.market_price = market_price;
	}

	public String getGoods_msg() {
		return goods_msg;
	}

	public void setGoods_msg(String goods_msg) {
		this.goods_msg = goods_msg;
	}

	public String getOriginal_img() {
		return original_img;
	}

	public void setOriginal_img(String original_img) {
		this.original_img = original_img;
	}
}
