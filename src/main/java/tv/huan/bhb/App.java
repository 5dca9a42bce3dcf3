/*
 * Keeps the state that screens share: the instance set in onCreate, the uid and phone read from
 * the private preferences at start, and a registry of activities that exit() finishes together.
 * Screens read and change the uid through the getters, while logout() changes it both in memory
 * and in the preferences. The static helpers check the network and hand out the one shared image
 * loader and its display options.
 */
package tv.huan.bhb;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

import tv.huan.bhb.util.Constants;

/**
 * Holds the logged-in user (uid "0" means logged out) and the activities that exit() finishes.
 */
public class App extends Application {

	/**
	 * Set only in onCreate, so getInstance() returns null before the application has been created.
	 */
	private static App instance;

	/**
	 * Number of GoodsShowActivity creations; the app store is asked only while it is 0.
	 */
	public static int starttimes = 0;

	/**
	 * Every activity passed to addActivity stays here until exit(); nothing removes a single
	 * entry.
	 */
	private List<Activity> activities = new ArrayList<Activity>();
	private SharedPreferences sharedPreferences;
	private String uid;
	private String phone;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		sharedPreferences = getSharedPreferences(Constants.SHARE_NAME,
				Context.MODE_PRIVATE);
		// Missing keys fall back to the logged-out uid and an empty phone, so a fresh install
		// starts logged out.
		uid = sharedPreferences.getString(Constants.UID, "0");
		phone = sharedPreferences.getString(Constants.PHONE, "");
	}

	public static App getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void exit() {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
	}

	public String getUid() {
		return uid;
	}

	/**
	 * Changes only the in-memory value; the stored uid stays as it was unless the caller writes
	 * it, as logout() does.
	 */
	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public SharedPreferences getSharedPreferences() {
		return sharedPreferences;
	}

	/**
	 * Asks before logging out; on sure the uid becomes "0" and the listener rebuilds its screen.
	 */
	public void logout(Context context, final ConfirmListener listener) {
		new AlertDialog.Builder(context)
				.setMessage(R.string.exit_user)
				.setPositiveButton(R.string.sure,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Both the field and the stored preference are reset, so the
								// logout still holds after a restart; the negative button has no
								// listener and only closes the dialog.
								setUid("0");
								sharedPreferences.edit()
										.putString(Constants.UID, "0").apply();
								listener.comfirm();
							}
						}).setNegativeButton(R.string.abolish, null).show();
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo() returns null when no network is active, hence the null check
		// before isConnected().
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static ImageLoader getImageLoader(Context context) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		// The loader is a process-wide singleton, configured only on first use and with the
		// application context, so it does not keep an activity alive.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(context
					.getApplicationContext()));
		}
		return imageLoader;
	}

	public static DisplayImageOptions getImageOptions(int drawable) {
		return new DisplayImageOptions.Builder().showImageOnLoading(drawable)
				.showImageForEmptyUri(drawable).showImageOnFail(drawable)
				.cacheInMemory(true).build();
	}

	public interface ConfirmListener {
		void comfirm();
	}
}
