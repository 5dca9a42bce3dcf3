/*
 * Carries one order as plain strings; OrderAdapter puts labels in front of the number and time and
 * shows the goods name, quantity and paid amount as they are.
 */
package tv.huan.bhb.entity;

/**
 * One placed order, as the order list shows it.
 */
public class Order {

	private String order_num;
	private String createtime;
	private String goods_name;
	/**
	 * The quantity is kept as text and goes straight into a TextView in OrderAdapter.
	 */
	private String goods_num;
	private String pay_amount;

	public String getOrder_num() {
		return order_num;
	}

	public void setOrder_num(String order_num) {
		this.order_num = order_num;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_num() {
		return goods_num;
	}

	public void setGoods_num(String goods_num) {
		this.goods_num = goods_num;
	}

	public String getPay_amount() {
		return pay_amount;
	}

	public void setPay_amount(String pay_amount) {
		this.pay_amount = pay_amount;
	}
}
