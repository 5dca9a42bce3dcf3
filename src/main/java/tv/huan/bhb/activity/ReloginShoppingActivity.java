/*
 * Shows either a shopping-list fragment or a goods-list fragment in R.id.content, chosen by login
 * state, where a uid of "0" means logged out. The buttons switch between the two fragments, open a
 * LoginDialog whose success comes back through submit(), or start a logout that App confirms
 * through comfirm(). Two receivers registered in onCreate and unregistered in onDestroy react to
 * connectivity changes and to the "huan.start.goods" action. Key presses go to the current
 * fragment when it is a ShoppingListFragment. A shared Handler clears the double-back exit flag
 * and restores button focusability after a delay.
 */
package tv.huan.bhb.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import tv.huan.bhb.App;
import tv.huan.bhb.R;
import tv.huan.bhb.fragment.GoodsListFragment;
import tv.huan.bhb.fragment.ShoppingListFragment;
import tv.huan.bhb.util.Constants;
import tv.huan.bhb.view.LoginDialog;

public class ReloginShoppingActivity extends FragmentActivity implements
		View.OnClickListener, LoginDialog.LoginSubmit, App.ConfirmListener {
	private Button shopping_list;
	private Button all_goods;
	private Button user_cancel;
	private Button user_login;
	private TextView userName;
	private TextView net_error;
	/**
	 * Used by showContent and removeFragment; must be set before refreshLoginStatus runs, because
	 * that loads a fragment.
	 */
	FragmentManager fm;
	private boolean exitflag = false;//双击退出判断
	/**
	 * When true, refreshShoppingList does not move focus to shopping_list. onCreate sets it before
	 * the first load, and a click on shopping_list clears it.
	 */
	public static boolean  isrequestItem  = false;//为true时刷新购物清单不抢焦点
	
	// 网络状态变更广播接收器
	public BroadcastReceiver ConnectionChangeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			// On loss of the network the current fragment is removed but fg keeps its reference,
			// so the else branch can put the same instance back.
			if (!App.isNetworkAvailable(ReloginShoppingActivity.this)) {
	
				net_error.setVisibility(View.VISIBLE);
				removeFragment(fg);
			} else {
				net_error.setVisibility(View.GONE);
				// Puts back the fragment that the loss of the network removed
				if (fg != null && !fg.isAdded()) {
					showContent(R.id.content, fg);
				}
			}
		}

	};
	// 进入商品广播接收器
		public BroadcastReceiver EnterGoods = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				
				// An extra "value" of "focusbutton" only makes the buttons focusable again; a
				// missing or different value switches the content to all goods.
				if (intent.getStringExtra("value") != null && intent.getStringExtra("value").equals("focusbutton")) {
					
					openButtonfocus(true);
				}else{
					refreshAllgoods();
				}
			}

		};
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		App.getInstance().addActivity(this);
		this.setContentView(R.layout.relogin_shopping);
		fm = getSupportFragmentManager();
		findViewId();
		// This order matters: isrequestItem and unfocusable buttons are set before
		// refreshLoginStatus loads a fragment. When logged out, refreshLoginStatus turns
		// focusability back on at once, so only the logged-in path stays unfocusable until the
		// delayed message 1 arrives.
		isrequestItem = true;
		openButtonfocus(false);
		refreshLoginStatus();
		// Each receiver registered here is unregistered in onDestroy; the two places must stay
		// paired.
		RegisterConnectionChangeReceiver(this);
		RegisterEnterGoodsReceiver(this);
	}

	private void findViewId() {
		shopping_list = (Button) findViewById(R.id.shopping_list);
		all_goods = (Button) findViewById(R.id.all_goods);
		user_cancel = (Button) findViewById(R.id.user_cancel);
		user_login = (Button) findViewById(R.id.user_login);
		userName = (TextView) findViewById(R.id.username);
		net_error = (TextView) findViewById(R.id.net_error);
		setOnclick();
	}

	private void setOnclick() {
		shopping_list.setOnClickListener(this);
		all_goods.setOnClickListener(this);
		user_cancel.setOnClickListener(this);
		user_login.setOnClickListener(this);
	 	// Every button forwards its key events to ShoppingListFragment.onButtonKey while that
	 	// fragment is current. Returning false otherwise leaves the event to default handling.
	 	onkeyfragment ();
	}

	private void onkeyfragment (){
	
		shopping_list.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
			
				if (fg instanceof ShoppingListFragment)
					return ((ShoppingListFragment) fg).onButtonKey(
							v,  keyCode, event);
				else
					return false;
			}
		});
		all_goods.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (fg instanceof ShoppingListFragment)
					return ((ShoppingListFragment) fg).onButtonKey(
							v,  keyCode, event);
				else
					return false;
			}
		});
		user_cancel.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (fg instanceof ShoppingListFragment)
					return ((ShoppingListFragment) fg).onButtonKey(
							v,  keyCode, event);
				else
					return false;
			}
		});
		user_login.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (fg instanceof ShoppingListFragment)
					return ((ShoppingListFragment) fg).onButtonKey(
							v,  keyCode, event);
				else
					return false;
			}
		});
	}
	
	@Override
	public void onClick(View v) {
	
		switch (v.getId()) {
		case R.id.shopping_list:
			// Clearing the flag lets refreshShoppingList give focus to shopping_list after this
			// explicit click.
			isrequestItem = false ;
			refreshShoppingList();
			break;
		case R.id.all_goods:
			refreshAllgoods();
			break;
		case R.id.user_cancel:
			// This activity is passed as the ConfirmListener, so a confirmed logout reaches
			// comfirm() and then cancel().
			App.getInstance().logout(this,this);
			break;
		case R.id.user_login:
			LoginDialog dialog = new LoginDialog(this, this);
			dialog.show();
			break;
		}
	}
	/**
	 * 用户退出
	 */
	private void cancel(){
		// "0" is the logged-out uid that refreshLoginStatus tests. It is kept both in App and in
		// shared preferences under Constants.UID; apply() writes asynchronously.
		App.getInstance().setUid("0");
		SharedPreferences sharedPreferences = App.getInstance()
				.getSharedPreferences();
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(Constants.UID, "0");
		editor.apply();
		refreshLoginStatus();
	}
	
	/**
	 * 加载fragment layout中的fragment框
	 * 
	 * @param id
	 *            fragment框的id
	 * @param fragment
	 *            fragment 框对应的碎片
	 */
	private void showContent(int id, Fragment fragment) {
		// A null fragment is ignored. replace() drops whatever the container held, and
		// commitAllowingStateLoss lets the change be committed even after the activity state was
		// saved, for example from a receiver.
		if (fragment != null) {
			FragmentTransaction ftc = fm.beginTransaction();
			ftc.replace(id, fragment);
			ftc.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ftc.commitAllowingStateLoss();
		}
	}

	/**
	 * Holds the fragment last put in R.id.content. The refresh methods replace it with a new
	 * instance, and the receivers and key handlers read it.
	 */
	Fragment fg;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// While the shopping list is shown, the fragment alone decides what a key press does.
		if (fg instanceof ShoppingListFragment)
			return ((ShoppingListFragment) fg).onKeyDown(keyCode, event);
		else
			return super.onKeyDown(keyCode, event);
	}

	private void refreshLoginStatus() {
		if (App.getInstance().getUid().equals("0")) {
			openButtonfocus(true);
			user_cancel.setVisibility(View.GONE);
			user_login.setVisibility(View.VISIBLE);
			userName.setText("");
			refreshAllgoods();
		} else {
			user_login.setVisibility(View.GONE);
			user_cancel.setVisibility(View.VISIBLE);

			userName.setText(getResources().getString(R.string.user)
					+ " " + App.getInstance().getPhone());
			refreshShoppingList();
		}
	}

	@Override
	public void submit() {
	
		user_login.setVisibility(View.GONE);
		user_cancel.setVisibility(View.VISIBLE);

		userName.setText(getResources().getString(R.string.user)
				+ " " + App.getInstance().getPhone());
		// After login, a shopping list already on screen is rebuilt for the new user; otherwise
		// the goods list stays and focus goes to all_goods.
		if (fg != null && fg instanceof ShoppingListFragment) {
			refreshShoppingList();
			shopping_list.requestFocus();
		}else{
			all_goods.requestFocus();
		}
	}

	private void refreshShoppingList() {
		shopping_list.setTextColor(Color.RED);
		all_goods.setTextColor(Color.BLACK);

		// A fresh instance each time makes the list load again instead of reusing the old
		// fragment.
		fg = new ShoppingListFragment();
		showContent(R.id.content, fg);

		if(!isrequestItem)
			shopping_list.requestFocus();
	}

	private void refreshAllgoods() {
		all_goods.setTextColor(Color.RED);
		shopping_list.setTextColor(Color.BLACK);
		// Initialization display interface, goods list fragment
		fg = new GoodsListFragment();
		showContent(R.id.content, fg);
		
		all_goods.requestFocus();
	}

	@Override
	protected void onStop() {

		super.onStop();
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

	/**
	 * 动态注册监听网络状态变更广播
	 */
	public void RegisterConnectionChangeReceiver(Context context) {
		// -------------------------网络状态信息广播--------------------------------
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		myIntentFilter.setPriority(10000); // 设置优先级
		context.registerReceiver(ConnectionChangeReceiver, myIntentFilter);

	}
	
	/**
	 * 动态注册监听进入商品广播
	 */
	public void RegisterEnterGoodsReceiver(Context context) {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("huan.start.goods");
		myIntentFilter.setPriority(10000); // 设置优先级
		context.registerReceiver(EnterGoods, myIntentFilter);

	}

	@Override
	protected void onDestroy() {
	
		// Both receivers are unregistered before super.onDestroy. unregisterReceiver throws
		// IllegalArgumentException for a receiver that is not registered, so this relies on
		// onCreate having registered both.
		unregisterReceiver(ConnectionChangeReceiver);
		unregisterReceiver(EnterGoods);
		super.onDestroy();
	}


	/**
	 * 移除fragment
	 * 
	 * @param fragment
	 *            需移除的fragment
	 */
	private void removeFragment(Fragment fragment) {
		if (fragment != null) {
			FragmentTransaction ftc = fm.beginTransaction();
			ftc.remove(fragment);
			ftc.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			ftc.commitAllowingStateLoss();
		}
	}

	@Override
	public void comfirm() {
		cancel();
	}

	/**
	 * 拦截返回键，连按两次退出
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		 // This catches back ACTION_DOWN before any view or onKeyDown sees it and always consumes
		 // it. The first press sets exitflag and posts message 0 after Constants.WAIT_SECOND; a
		 // second press before that message arrives exits the app. Back ACTION_UP and all other
		 // keys go to super.
		 boolean result = true;  
		       if(event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK){
		    	   if(exitflag){
		    		   MobclickAgent.onKillProcess(this);
		    		   App.getInstance().exit();
		    	   }else{	
		    		   exitflag = true;
		    		   Toast.makeText(this, getResources().getText(R.string.exit_hint).toString(), Toast.LENGTH_LONG).show();
           			handler.sendEmptyMessageDelayed(0, Constants.WAIT_SECOND);
		    	   }
		    	
		       }else{	
		        
		    	   result = super.dispatchKeyEvent(event);
		       }
		         return result;  
	}
	//返回一次提示再次返回则退出
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
		
			case 0:
				exitflag = false;
				break;
			case 1:
				openButtonfocus(true);
				break;
			}
		};
	};
	private void openButtonfocus(boolean isfocus) {
		
		// Passing false makes all four buttons unfocusable and schedules their return 10 * 1000 ms
		// later through message 1; passing true does not cancel a message already posted.
		if (isfocus) {
			shopping_list.setFocusable(true);
			all_goods.setFocusable(true);
			user_cancel.setFocusable(true);
			user_login.setFocusable(true);
		} else {
			shopping_list.setFocusable(false);
			all_goods.setFocusable(false);
			user_cancel.setFocusable(false);
			user_login.setFocusable(false);
			if(handler !=null){
				handler.sendEmptyMessageDelayed(1, 10 * 1000 );
			}
		}

	}
}
