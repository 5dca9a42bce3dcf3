/*
 * Browses a product list one item at a time with the left and right keys, and opens the detail
 * screen for the item shown. onCreate starts an update check, binds the views and runs
 * GetProductShow, which stores the list in the data field. setData then paints the item at the
 * 1-based index field. The buy click and the arrow-key handling read data and index, and both do
 * nothing until a non-empty list has loaded.
 */
package tv.huan.bhb.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import tv.huan.bhb.App;
import tv.huan.bhb.R;
import tv.huan.bhb.entity.Goods;
import tv.huan.bhb.json.DataManager;
import tv.huan.bhb.json.impl.DataManagerImpl;
import tv.huan.bhb.update.UpdateManager;

public class GoodsShowActivity extends Activity {
	private DataManager dataManager = DataManagerImpl.getInstance();

	private ImageLoader imageLoader;

	private ImageView imageView;
	private TextView name;
	private TextView spec;
	private TextView price;
	private Button buy;
	private List<Goods> data;
	/**
	 * 1-based position into data; setData and the buy click subtract 1 to get the list index.
	 */
	private int index = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.getInstance().addActivity(this);
		setContentView(R.layout.goods_show);
		updateApp(this);
		init();
		new GetProductShow().execute();
		// Counts creations of this screen in a static App field.
		App.starttimes++;
	}

	private void init() {
		imageLoader = App.getImageLoader(this);
		imageView = (ImageView) findViewById(R.id.image);
		name = (TextView) findViewById(R.id.name);
		spec = (TextView) findViewById(R.id.spec);
		price = (TextView) findViewById(R.id.price);
		buy = (Button) findViewById(R.id.buy);

		buy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (data != null && data.size() > 0) {

					Intent intent = new Intent(GoodsShowActivity.this,
							GoodsInfoActivity.class);
					// Passes the shown item's goods id under "gid", the key GoodsInfoActivity
					// reads.
					intent.putExtra("gid", data.get(index - 1).getGoods_id());
					startActivity(intent);
				}

			}
		});
	}

	class GetProductShow extends AsyncTask<String, Void, Boolean> {
		String message;

		@Override
		protected Boolean doInBackground(String... params) {
			try {

				// A null or empty result still counts as success but leaves the screen unfilled.
				data = dataManager.getProductShow();
				return true;
			} catch (Exception e) {
				message = e.getMessage();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				if (data != null && data.size() > 0) {
					setData(index);
				}
			} else {

				Toast.makeText(GoodsShowActivity.this, message,
						Toast.LENGTH_SHORT).show();

			}
			super.onPostExecute(result);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Left and right return true even with no list loaded, so those keys are consumed rather
		// than passed to default handling.
		boolean flag = true;

		// index is 1-based and wraps around the list in both directions
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			if (data != null && data.size() > 0) {
				index--;
				if (index < 0) {
					index = index + data.size();
				}

				// With 3 items, left from 1 gives 0, and 0 % 3 is 0, which maps to 3, the last
				// item.
				index = index % data.size();
				if (index == 0)
					index = data.size();
				setData(index);
			}

		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			if (data != null && data.size() > 0) {
				index++;

				// With 3 items, right from 3 gives 4 % 3 = 1, back to the first item.
				index = index % data.size();
				if (index == 0)
					index = data.size();
				setData(index);
			}
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back opens ReloginShoppingActivity instead of returning to the previous screen, and
			// finish removes this one from the stack.
			Intent intent = new Intent(this, ReloginShoppingActivity.class);
			startActivity(intent);
			finish();

		} else {
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}

	/**
	 * The parameter shadows the field and must lie between 1 and data.size().
	 */
	public void setData(int index) {
		imageLoader.displayImage(data.get(index - 1).getOriginal_img(),
				imageView);
		name.setText(data.get(index - 1).getGoods_name());

		spec.setText(data.get(index - 1).getGoods_spec());
		price.setText(data.get(index - 1).getShop_price());
	}

	private void updateApp(Context context) {

		UpdateManager updateManager = new UpdateManager(context);
		updateManager.checkUpdateByAppstore();

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

}
