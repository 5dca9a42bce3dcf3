/*
 * Hosts a two-tab screen, goods list and order list, whose content area holds one fragment at a
 * time. init reads the App uid, where "0" means logged out, and sets the tab selection, the login
 * or logout button and the username to match. Login through LoginDialog and logout through
 * App.logout both call back into this activity, through submit() and comfirm(). Both callbacks
 * rerun init, so the screen follows the new state.
 */
package tv.huan.bhb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import tv.huan.bhb.App;
import tv.huan.bhb.R;
import tv.huan.bhb.fragment.GoodsListFragment;
import tv.huan.bhb.fragment.OrderListFragment;
import tv.huan.bhb.view.LoginDialog;

public class MyOrderActivity extends FragmentActivity implements
		View.OnClickListener, LoginDialog.LoginSubmit, App.ConfirmListener {

	Button cancel;
	Button login;
	Button myorder;
	Button goods;
	TextView user;
	TextView username;
	Fragment fg;
	/**
	 * Support fragment manager that showContent uses to swap the content fragment.
	 */
	FragmentManager fm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.getInstance().addActivity(this);
		setContentView(R.layout.myorder);
		fm = this.getSupportFragmentManager();
		user = (TextView) findViewById(R.id.user);
		username = (TextView) findViewById(R.id.username);

		myorder = (Button) findViewById(R.id.myorder);

		goods = (Button) findViewById(R.id.goods);
		cancel = (Button) findViewById(R.id.cancel);
		login = (Button) findViewById(R.id.login);

		myorder.setOnClickListener(this);

		goods.setOnClickListener(this);
		cancel.setOnClickListener(this);
		login.setOnClickListener(this);

		init();

	}

	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
	}

	// Shows the goods list when logged out, the order list when logged in
	private void init() {
		if (App.getInstance().getUid().equals("0")) {
			goods.requestFocus();
			goods.setSelected(true);
			myorder.setSelected(false);
			login.setVisibility(View.VISIBLE);
			user.setVisibility(View.GONE);
			username.setVisibility(View.GONE);

			cancel.setVisibility(View.GONE);
			// A new fragment is built each time; the replace in showContent drops the previous
			// one.
			fg = new GoodsListFragment();
			showContent(R.id.content, fg);

		} else {
			myorder.setSelected(true);
			goods.setSelected(false);
			user.setVisibility(View.VISIBLE);
			username.setVisibility(View.VISIBLE);
			cancel.setVisibility(View.VISIBLE);
			username.setText(App.getInstance().getPhone());
			login.setVisibility(View.GONE);

			fg = new OrderListFragment();
			showContent(R.id.content, fg);
		}
	}

	/**
	 * Replaces whatever fragment sits in the container with the given one under a fade; commit
	 * schedules the change rather than applying it at once.
	 */
	private void showContent(int id, Fragment fragment) {
		FragmentTransaction ftc = fm.beginTransaction();
		ftc.replace(id, fragment);
		ftc.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ftc.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myorder:

			myorder.setSelected(true);
			goods.setSelected(false);

			// Tab clicks build a fresh fragment even when that tab is already showing, so its
			// content is loaded again.
			fg = new OrderListFragment();
			showContent(R.id.content, fg);
			break;
		case R.id.goods:

			myorder.setSelected(false);
			goods.setSelected(true);

			fg = new GoodsListFragment();
			showContent(R.id.content, fg);
			break;
		case R.id.cancel:
			// Passes this as the ConfirmListener so that comfirm can rebuild the screen from the
			// new uid.
			App.getInstance().logout(this, this);

			break;
		case R.id.login:
			LoginDialog dialog = new LoginDialog(MyOrderActivity.this, this);
			dialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;

		// Logged-out users simply close the screen; logged-in ones are sent to
		// ReloginShoppingActivity first.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (App.getInstance().getUid().equals("0")) {
				finish();
			} else {
				Intent intent = new Intent(this, ReloginShoppingActivity.class);
				startActivity(intent);
				finish();
			}

		} else {
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}

	/**
	 * Login callback: rerunning init rebuilds tabs, buttons and content from the current uid.
	 */
	@Override
	public void submit() {
		init();

	}

	@Override
	public void comfirm() {
		init();

	}

}
