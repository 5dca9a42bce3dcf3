/*
 * Collects shared constants: millisecond network timeouts, preference keys, a user-facing timeout
 * message, named small integers, a request interval in seconds and default service addresses.
 */
package tv.huan.bhb.util;

public class Constants {

	// 超时时间
	public static final int TIMEOUT_NETWORK = 5000;

	// 超时时间
	public static final int CONNECTION_TIMEOUT = 5000;

	// 超时时间
	public static final int SO_TIMEOUT = 5000;

	// UID
	public static final String UID = "uid";

	public static final String PHONE = "phone";

	// 网络连接超时提示
	public static final String ERROR_NETWORK = "网络连接超时,请重试！";

	/**
	 * Each name only restates its value, so editing a value here silently changes every place that
	 * uses it.
	 */
	public static final int ONE = 1;
	public static final int TWO = 2;
	public static final int THREE = 3;
	public static final int FOUR = 4;
	public static final int SEVEN = 7;
	public static final int EIGHT = 8;

	public static final int ZERO = 0;

	public static final String SHARE_NAME = "bhb";

	// 获取验证码接口，请求服务器的间隔时间
	public static final int VERIFYCODE_TIME = 30;// 30秒间隔

	public static final int WAIT_SECOND = 5000;

	public static final String APPSTORE_DEFAULT_URL = "http://appstore.example/service/appstore3/upgradeapp4json";

	/**
	 * This one is not final, so any code can reassign it at run time and every later reader sees
	 * the new value.
	 */
	public static  String CHANNEL_DEFAULT = "HUAN-OTT-HSTV";

	public static final String API_URL = "http://api.example";
}
