/*
 * Shows one product's details, looked up by the "gid" string from the starting intent, and lets
 * the user pick a quantity and place an order. onCreate binds the views and starts GetProductInfo,
 * which fills the shared goods field on a background thread and then paints the views. The minus,
 * plus and buy handlers all read that field and do nothing while it is null. Quantity (gnum) and
 * the formatted total (gtotal) live in fields that SubmitOrder sends, so an order carries whatever
 * was last shown. Buying needs a uid other than "0"; otherwise LoginDialog opens, and its submit()
 * callback starts the order.
 */
package tv.huan.bhb.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;

import tv.huan.bhb.App;
import tv.huan.bhb.R;
import tv.huan.bhb.entity.Goods;
import tv.huan.bhb.json.DataManager;
import tv.huan.bhb.json.impl.DataManagerImpl;
import tv.huan.bhb.view.LoginDialog;

public class GoodsInfoActivity extends Activity implements View.OnClickListener,
		LoginDialog.LoginSubmit {
	private DataManager dataManager = DataManagerImpl.getInstance();
	private ImageLoader imageLoader;
	private Goods goods;
	private ImageView image;
	private TextView name;
	private TextView spec;
	private TextView shop_price;
	private TextView market_price;
	private TextView msg;
	private Button buy;
	private TextView num;
	private TextView total;
	private Button minus;
	private Button plus;
	/**
	 * Counts finished GetProductInfo runs for the retry rule; it is reset to 0 after the second
	 * failure, so a later fetch gets its own retry.
	 */
	private int getdatatimes;

	/**
	 * Formats totals with at most two decimals and no trailing zeros, e.g. 9.99 × 3 gives "29.97"
	 * and 12.5 × 2 gives "25".
	 */
	DecimalFormat df = new DecimalFormat("#.##");

	private String gtotal;
	/**
	 * Starts at 1; minus never takes it below 1, and plus has no upper bound.
	 */
	private int gnum = 1;
	private String gid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.getInstance().addActivity(this);
		setContentView(R.layout.goods_info);
		gid = getIntent().getStringExtra("gid");
		init();
		getdatatimes = 0;
		new GetProductInfo().execute();
	}

	private void init() {
		imageLoader = App.getImageLoader(this);

		image = (ImageView) findViewById(R.id.image);
		name = (TextView) findViewById(R.id.name);
		spec = (TextView) findViewById(R.id.spec);
		shop_price = (TextView) findViewById(R.id.shop_price);
		market_price = (TextView) findViewById(R.id.market_price);
		msg = (TextView) findViewById(R.id.msg);
		num = (TextView) findViewById(R.id.num);
		total = (TextView) findViewById(R.id.total);
		minus = (Button) findViewById(R.id.minus);
		plus = (Button) findViewById(R.id.plus);
		buy = (Button) findViewById(R.id.buy);

		minus.setOnClickListener(this);
		plus.setOnClickListener(this);
		buy.setOnClickListener(this);
		plus.requestFocus();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("GoodsInfoScreen");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("GoodsInfoScreen");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.minus:
			if (goods != null) {
				if (gnum > 1) {
					gnum--;
					num.setText(gnum + "");
					// The total is recomputed from unit price × quantity on every press rather
					// than adjusted step by step, so rounding never builds up across presses.
					gtotal = df.format(Double.parseDouble(goods.getShop_price())
							* gnum);
					total.setText(gtotal);

				}

			}

			break;
		case R.id.plus:
			if (goods != null) {
				gnum++;
				num.setText(gnum + "");
				gtotal = df.format(Double.parseDouble(goods.getShop_price())
						* gnum);
				total.setText(gtotal);
			}
			break;
		case R.id.buy:
			// Like the quantity buttons, buy does nothing until the fetch succeeds.
			if (goods == null) {
				break;
			}
			// Not logged in: ask for login first, the order is submitted after login
			if (App.getInstance().getUid().equals("0")) {
				LoginDialog dialog = new LoginDialog(GoodsInfoActivity.this,
						this);
				dialog.show();
			} else {
				// Blocks repeat taps while the order request is in flight; SubmitOrder makes the
				// button clickable again only on failure.
				buy.setClickable(false);
				new SubmitOrder().execute();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * LoginSubmit callback of the dialog opened from buy; it orders with the quantity and total
	 * still on screen.
	 */
	@Override
	public void submit() {
		buy.setClickable(false);
		new SubmitOrder().execute();

	}

	class GetProductInfo extends AsyncTask<String, Void, Boolean> {
		String message;

		@Override
		protected Boolean doInBackground(String... params) {
			try {

				// Assigns the shared field from the worker thread; any exception becomes a false
				// result, with its message kept for the toast.
				goods = dataManager.getProductInfo(gid);
				return true;
			} catch (Exception e) {
				message = e.getMessage();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Two failures in a row: the first completion makes this 1, so the generic
			// get_data_hard toast shows and a new task starts; the second makes it 2, so the
			// exception message shows and the count returns to 0.
			getdatatimes++;
			if (result) {
				imageLoader.displayImage(goods.getOriginal_img(), image);
				name.setText(goods.getGoods_name());
				spec.setText(goods.getGoods_spec());
				shop_price.setText(goods.getShop_price());
				market_price.setText(goods.getMarket_price());
				msg.setText(goods.getGoods_msg());

				// Shows the starting quantity and total, which also gives gtotal a value for
				// SubmitOrder to send.
				num.setText(gnum + "");
				gtotal = df.format(Double.parseDouble(goods.getShop_price())
						* gnum);
				total.setText(gtotal);

			} else {

				// Retry once, then show the error
				if (getdatatimes == 2) {
					Toast.makeText(GoodsInfoActivity.this, message,
							Toast.LENGTH_SHORT).show();
					getdatatimes = 0;
				} else {
					Toast.makeText(
							GoodsInfoActivity.this,
							getResources().getString(R.string.get_data_hard), Toast.LENGTH_SHORT)
							.show();
					new GetProductInfo().execute();

				}

			}
			super.onPostExecute(result);
		}
	}

	class SubmitOrder extends AsyncTask<String, Void, Boolean> {
		String message;

		@Override
		protected Boolean doInBackground(String... params) {
			try {

				// Quantity and total go as strings; the total passed is the formatted gtotal, not
				// recomputed here.
				dataManager.submitOrder(App.getInstance().getUid(), App
						.getInstance().getPhone(), gid, gnum + "", gtotal);
				return true;
			} catch (Exception e) {
				message = e.getMessage();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				Toast.makeText(GoodsInfoActivity.this, R.string.buy_success,
						Toast.LENGTH_SHORT).show();

				// On success the user lands on the order list, and finish closes this screen, so
				// back does not return to it.
				Intent intent = new Intent(GoodsInfoActivity.this,
						MyOrderActivity.class);
				startActivity(intent);
				finish();

			} else {
				Toast.makeText(GoodsInfoActivity.this, message,
						Toast.LENGTH_SHORT).show();
				buy.setClickable(true);
			}
			super.onPostExecute(result);
		}
	}

}
