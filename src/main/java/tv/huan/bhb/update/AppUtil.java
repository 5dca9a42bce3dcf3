/*
 * Small helpers for the update code: the network check is handed to App, and isInstalledApp asks
 * the package manager, where NameNotFoundException means the package is not installed.
 */
package tv.huan.bhb.update;

import android.content.Context;
import android.content.pm.PackageManager;

import tv.huan.bhb.App;

public class AppUtil {

	public static boolean isNetworkAvailable(Context context) {
		return App.isNetworkAvailable(context);
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	public static boolean isInstalledApp(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
