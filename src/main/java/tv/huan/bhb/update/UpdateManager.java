/*
 * Checks an app-store server for a newer build of this app, downloads the APK into internal
 * storage and installs it. On the automatic path, checkUpdateByAppstore runs GetUpgradeTask, which
 * sends the request from getUpdateWrapReq and stores the reply in updateWrapRes. It then posts a
 * message to mHandler that starts a silent download. On the user path, checkVersionByAppStore
 * shows a notice dialog and then a progress dialog before downloading. Both download threads post
 * completion to mHandler, which calls installUpgradeApp. The shared fields apkUrl, saveFileName,
 * progress, interceptFlag and updateWrapRes must be filled in that order: response, then URL and
 * save path, then thread.
 */
package tv.huan.bhb.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.tcl.xian.StartandroidService.SqlCommon;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import tv.huan.bhb.App;
import tv.huan.bhb.R;
import tv.huan.bhb.json.impl.DataManagerImpl;
import tv.huan.bhb.update.bean.AppBean;
import tv.huan.bhb.update.bean.ClientBean;
import tv.huan.bhb.update.bean.ParameterBean;
import tv.huan.bhb.update.bean.UpdateWrapReq;
import tv.huan.bhb.update.bean.UpdateWrapRes;
import tv.huan.bhb.update.bean.UserBean;
import tv.huan.bhb.util.Constants;
import tv.huan.bhb.util.Logger;

/**
 * 
 * 从应用商店进行升级的功能如下： 1、可由用户主动进行升级查询
 * 2、可由系统自行进行升级查询。比如第一次开机信息，或者用户有特定行为等等。
 * 
 */
public class UpdateManager {

	/**
	 * Static, so the static startTCLClientInstall methods can also log under it.
	 */
	private static final String TAG = "UpdateManager";
	/* 下载保存路径 */
	private String saveSDPath = Environment.getExternalStorageDirectory().getPath()
			+ "/updatefitness/";
	/* 下载的安装包来源于服务器的哪个路径 */
	private String apkUrl = "";
	/**
	 * Used to build dialogs, so for the dialog path it must be a context that can host a window,
	 * such as an Activity.
	 */
	private Context mContext;
	/* 文件存储 */
	private String FileName = "tv.huan.bhb.ui.apk";
	/* 保存APP的路径 */
	private
	String saveAppPath = "";
	/* 存储文件的路径+文件名 */
	private
	String saveFileName = "";
	/* 下载进度条 */
	private ProgressBar mProgress;
	/* 提示升级的对话框 */
	private Dialog noticeDialog;
	/* 显示下载对话框 */
	private Dialog downloadDialog;
	/* 记录下载的百分比 */
	private int progress;
	/* 是否停止下载 */
	private boolean interceptFlag = false;
	/* 当前下载Thread */
	private Thread downLoadThread;
	/**
	 * The streams are fields shared by both download runnables; each run assigns them and closes
	 * them in its finally block.
	 */
	private FileOutputStream fos = null;
	private InputStream is = null;
	/**
	 * Null until GetUpgradeTask succeeds, so both checkVersion methods do nothing before the fetch
	 * completes.
	 */
	private UpdateWrapRes updateWrapRes = null;

	/* 消息队列 */
	private Handler mHandler = new Handler(Looper.myLooper()) {
		// Runs on the looper of the thread that built this object, which lets the download threads
		// reach the UI only through messages.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AppMessage.APP_MSG_UPDATEDE_PROGRASS:
				// Reads the shared progress field, which the download thread may have advanced
				// since it sent the message.
				mProgress.setProgress(progress);
				break;
			case AppMessage.APP_MSG_UPDATEDE_SUCCEED:
				// Completion from either download thread ends here, so a finished download always
				// leads to installation.
				installUpgradeApp(UpdateManager.this.mContext);
				break;
			case AppMessage.APP_MSG_UPDATEDE_APPSTORE_CHECK:
				// Posted only after a successful fetch, so the automatic path downloads without
				// asking the user.
				checkVersionByAppStoreWithoutTips();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Stores the context only; no network or file work happens until a check method is called.
	 */
	public UpdateManager(Context context) {
		this.mContext = context;

	}

	/**
	 * Needs network and a non-empty app list in the stored reply; it takes the first entry's file
	 * URL, and in any other case it returns silently.
	 */
	public void checkVersionByAppStore() {
		if (AppUtil.isNetworkAvailable(mContext)){
			if (updateWrapRes!=null&&updateWrapRes.getApp() != null && updateWrapRes.getApp().size() > 0) {
				String downurl = updateWrapRes.getApp().get(0).getFileurl();
				this.apkUrl = downurl;
				showNoticeDialog();
			}
		}
		
	}
	/**
	 * Same selection as checkVersionByAppStore, but it goes straight to a background download with
	 * no dialogs.
	 */
	public void checkVersionByAppStoreWithoutTips() {
		if (AppUtil.isNetworkAvailable(mContext)) {
			if (updateWrapRes!=null&&updateWrapRes.getApp() != null && updateWrapRes.getApp().size() > 0) {
				String downurl = updateWrapRes.getApp().get(0).getFileurl();
				this.apkUrl = downurl;
				downloadApkWithoutTips();
			}
		}
	}

	/**
	 * 显示软件更新对话框
	 */
	private void showNoticeDialog() {
		// 构造对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(mContext.getString(R.string.msg_fitness_update));
		builder.setMessage(mContext.getString(R.string.msg_fitness_update_hint));
		// 更新
		builder.setPositiveButton(mContext
				.getString(R.string.msg_fitness_update_now),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 显示下载对话框
						noticeDialog.dismiss();
						// The notice is dismissed first; the download dialog then starts the
						// download at once.
						showDownloadDialog();
					}
				});
		// 稍后更新
		builder.setNegativeButton(mContext
				.getString(R.string.msg_fitness_update_later),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						noticeDialog.dismiss();
					}
				});
		// Created once and reused, so later calls show the first dialog built; its listeners read
		// fields, so they stay current.
		if (noticeDialog == null) {
			noticeDialog = builder.create();
		}
		noticeDialog.show();
	}

	/**
	 * 显示软件下载对话框
	 */
	private void showDownloadDialog() {
		// 构造软件下载对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(mContext.getString(R.string.msg_fitness_update_loading));
		// 给下载对话框增加进度条
		final LayoutInflater inflater = LayoutInflater.from(mContext);

		// The inflated view is the one set into the builder, but on reuse the dialog keeps its
		// first view.
		View v = inflater.inflate(R.layout.progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.progress);
		builder.setView(v);
		// 取消更新
		builder.setNegativeButton(mContext
				.getString(R.string.msg_fitness_update_later),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Setting interceptFlag makes the download loop stop after its current
						// chunk, leaving a partial file.
						dialog.dismiss();
						// 设置下载状态为取消
						interceptFlag = true;
					}
				});
		// Reused like noticeDialog, which is why mProgress is looked up again from the shown
		// dialog below.
		if (downloadDialog == null) {
			downloadDialog = builder.create();
		}
		downloadDialog.show();
		// 复用的对话框里是第一次的进度条
		mProgress = (ProgressBar) downloadDialog.findViewById(R.id.progress);
		// 下载文件
		downloadApk();
	}

	/**
	 * 下载apk
	 */
	private void downloadApk() {
		/* 设置下载保存路径 */
		setSavePath();
		// Resets any earlier cancel before the thread starts; otherwise a new download would stop
		// after its first chunk.
		interceptFlag = false;
		// A new thread is started on each call; any earlier thread is not stopped here.
		downLoadThread = new Thread(mdownApkRunnable);
		downLoadThread.start();
	}

	/**
	 * 下载apk不显示进度条，下载完毕后自动安装
	 */
	private void downloadApkWithoutTips() {
		/* 设置下载保存路径 */
		setSavePath();
		interceptFlag = false;
		downLoadThread = new Thread(downApkWithoutTipsRunnable);
		downLoadThread.start();
	}

	/**
	 * 安装apk
	 * 
	 * @param type
	 */
	private void installApk(String type) {
		// Only this one type string goes through the shell installer; installUpgradeApp passes
		// "common", which takes the intent branch.
		if (type != null && type.equals("tcl")) {
			appInstallByPM(mContext, saveFileName);
		} else {
			File apkfile = new File(saveFileName);
			// 如果文件存在才可以安装
			if (apkfile.exists()) {
				// A file URI with the APK MIME type makes the platform open its package installer
				// for the user.
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
						"application/vnd.android.package-archive");
				mContext.startActivity(i);
			}
		}
	}

	/**
	 * 安装应用程序
	 * 
	 * @param context
	 * @param filePath
	 *            apk文件路径
	 */
	public boolean appInstallByPM(Context context, String filePath) {
		// True only when the pm process exits with status 0; any exception leaves it false.
		boolean result = false;
		// 修改apk权限
		chmodPath("644", filePath);
		StringBuffer errorMsg = new StringBuffer();
		try {
			// 静默安装命令
			String command = "pm install -r " + filePath;
			// 子进程中执行静默安装命令
			Process process = Runtime.getRuntime().exec(command);
			// Reads the process's standard output despite the name, draining it before waitFor so
			// the child does not block on a full pipe.
			BufferedReader errorStream = new BufferedReader(
					new InputStreamReader(process.getInputStream()));
			String inline;
			while ((inline = errorStream.readLine()) != null) {
				errorMsg.append(inline);
			}
			errorStream.close();
			Logger.e("guojin", "pm安装" + errorMsg.toString());
			result = process.waitFor() == 0;
			process.destroy();
		} catch (Exception e) {
			Logger.e("lizhanhong", "pm安装出错" + e.getMessage());
			e.printStackTrace();
		}
		return result;
	}

	public int getVersionCode(Context _context, String _package) {
		// Stays -1 when the package is not found, and that value is then sent to the server as
		// "-1".
		int verCode = -1;
		try {
			verCode = _context.getPackageManager().getPackageInfo(_package, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return verCode;
	}

	public void checkUpdateByAppstore() {
		if (AppUtil.isNetworkAvailable(mContext)) {
			// The check runs only when App.starttimes is 0.
			if (App.starttimes == 0)
				executeGetUpgradeTask();
		}
	}

	/**
	 * 设置下载保存路径（应用内部存储）
	 */
	public void setSavePath() {
		// The result is only logged; the save path is always under the internal files directory.
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		Log.d("guojin", "sdDir.sdCardExist--" + sdCardExist);
		saveAppPath = mContext.getFilesDir() + "/updatebhb/";
		setDir(saveAppPath);
	}

	// 修改apk权限
	public static void chmodPath(String permission, String path) {
		// The chmod process is started but not waited for; any exception is printed and swallowed.
		try {
			Logger.d("UpdateManager", "chmod " + permission + " path==" + path);
			String command = "chmod " + permission + " " + path;
			Runtime runtime = Runtime.getRuntime();
			runtime.exec(command);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setDir(String dir) {
		if (dir != null) {
			File file = new File(dir);
			// A missing directory is created; an existing one gets chmod and a delete, and
			// File.delete removes only empty directories.
			if (!file.exists()) {
				file.mkdirs();
			} else {
				// 修改目录权限
				chmodPath("755", dir);
				file.delete();
			}

			if (!file.exists()) {
				file.mkdirs();
			}
			// 修改目录权限
			chmodPath("755", dir);
			// Sets the download target, for example the files dir plus
			// "/updatebhb/tv.huan.bhb.ui.apk"; download threads and installers all read this
			// field.
			saveFileName = dir + FileName;
		}

	}

	/* 开启系统升级功能 */
	private void executeGetUpgradeTask() {
		GetUpgradeTask getUpgradeTask = new GetUpgradeTask();
		getUpgradeTask.execute();
	}

	/**
	 * doInBackground runs off the main thread; onPostExecute runs on the main thread and hands off
	 * through mHandler.
	 */
	class GetUpgradeTask extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				DataManagerImpl dataManager = DataManagerImpl.getInstance();
				UpdateWrapRes dataBean = dataManager
						.getUpdateByAppStore(getUpdateWrapReq());
				Logger.d(TAG, "see the response==" + dataBean.toString());
				if (dataBean != null) {
					// Storing the reply here is what later lets the checkVersion methods find a
					// download URL.
					updateWrapRes = dataBean;
					return true;
				}
			} catch (Exception e) {
				// Any failure returns false, so no download message is posted.
				return false;
			}
			return false;
		}

		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				if (mHandler != null) {
					mHandler.sendEmptyMessage(AppMessage.APP_MSG_UPDATEDE_APPSTORE_CHECK);
				}
			}
		};
	}

	/* 获取更新数据 */
	private UpdateWrapReq getUpdateWrapReq() {
		// Reads device identity values through SqlCommon from the content resolver; some of these
		// calls discard their results.
		SqlCommon sqlcommon = new SqlCommon();
		ContentResolver resolver = mContext.getContentResolver();
		sqlcommon.getDeviceid(resolver);
		String dnum = sqlcommon.getDum(resolver);
		sqlcommon.getActiveKey(resolver);
		String didtoken = sqlcommon.getDidtoken(resolver);
		String token = sqlcommon.getToken(resolver);
		String huanid = sqlcommon.getHuanid(resolver);
		sqlcommon.getDeviceModel(resolver);
		// Null or empty values become "000", so the request never carries null or empty identity
		// fields.
		if (dnum == null || dnum.equals("")) {
			dnum = "000";
		}
		if (didtoken == null || didtoken.equals("")) {
			didtoken = "000";
		}
		if (huanid == null || huanid.equals("")) {
			huanid = "000";
		}
		if (token == null || token.equals("")) {
			token = "000";
		}

		UpdateWrapReq updateWrapReq = new UpdateWrapReq();
		ParameterBean p = new ParameterBean();
		p.setCallid("1234567");
		p.setLanguage("zh_CN");
		ClientBean client = new ClientBean();
		client.setDnum(dnum);
		client.setIp("192.168.1.223");
		client.setMac("013223AJOKASDF");
		client.setDidtoken(didtoken);
		String devModel = "";
		// The device model comes from the resolver when the channel constant is empty or contains
		// the marker; otherwise the channel constant itself is sent.
		if (!Constants.CHANNEL_DEFAULT.equals("")) {
			if (Constants.CHANNEL_DEFAULT.contains("TCL")) {
				devModel = sqlcommon.getDeviceModel(resolver);
			} else {
				devModel = Constants.CHANNEL_DEFAULT;
			}
		} else {
			devModel = sqlcommon.getDeviceModel(resolver);
		}
		Log.e(TAG, "==========>devModel = " + devModel);
		client.setDevmodel(devModel);
		client.setSystemver("2.1");
		p.setClient(client);
		UserBean user = new UserBean();
		user.setHuanid(huanid);
		user.setToken(token);
		p.setUser(user);
		updateWrapReq.setParameter(p);

		// One entry with this app's package name and installed version code lets the server decide
		// whether a newer build exists.
		ArrayList<AppBean> apps = new ArrayList<AppBean>();
		AppBean appBean = new AppBean();
		appBean.setApkpkgname(AppUtil.getPackageName(mContext));
		appBean.setApkvercode(getVersionCode(mContext,
				AppUtil.getPackageName(mContext)) + "");
		apps.add(appBean);
		updateWrapReq.setApp(apps);
		updateWrapReq.setApiversion("3.0");
		Logger.d(TAG, "see the response==request==updateWrapReq=="
				+ updateWrapReq.toString());
		return updateWrapReq;
	}

	private Runnable mdownApkRunnable = new Runnable() {
		@Override
		public void run() {

			try {
				// apkUrl was set from the first app entry before this thread started.
				URL url = new URL(apkUrl);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.connect();
				// Used for the percentage below; for example 2048 bytes of 10240 gives 20 + 1 =
				// 21.
				int length = conn.getContentLength();
				is = conn.getInputStream();
				File apkFile = new File(saveFileName);
				fos = new FileOutputStream(apkFile);
				int count = 0;
				byte[] buf = new byte[1024];
				while (true) {
					// Progress is posted after every read; a read of zero or less means the end,
					// which triggers the install message.
					int numread = is.read(buf);
					count += numread;
					progress = (int) (((float) count / length) * 100) + 1;
					// 更新进度
					mHandler.sendEmptyMessage(AppMessage.APP_MSG_UPDATEDE_PROGRASS);
					if (numread <= 0) {
						// 下载完成通知安装
						mHandler.sendEmptyMessage(AppMessage.APP_MSG_UPDATEDE_SUCCEED);
						break;
					}
					// The chunk is written before the cancel check, and a cancelled run sends no
					// completion message.
					fos.write(buf, 0, numread);
					if (interceptFlag) {
						break;
					}
				} // 点击取消就停止下载.

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {

				// Runs on success, cancel and error alike, so the shared streams are closed on
				// every exit.
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};
	/**
	 * Same loop as mdownApkRunnable, without progress updates.
	 */
	private Runnable downApkWithoutTipsRunnable = new Runnable() {
		@Override
		public void run() {

			try {
				URL url = new URL(apkUrl);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.connect();
				conn.getContentLength();
				is = conn.getInputStream();
				File apkFile = new File(saveFileName);
				fos = new FileOutputStream(apkFile);
				int count = 0;
				byte[] buf = new byte[1024];
				while (true) {
					int numread = is.read(buf);
					count += numread;
					// End of stream posts completion, which leads to installUpgradeApp on the
					// handler's thread.
					if (numread <= 0) {
						// 下载完成通知安装
						mHandler.sendEmptyMessage(AppMessage.APP_MSG_UPDATEDE_SUCCEED);
						break;
					}
					fos.write(buf, 0, numread);
					if (interceptFlag) {
						break;
					}
				} // 点击取消就停止下载.

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {

				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	/**
	 * 启动自有客户端安装功能
	 * 
	 */
	public static void startTCLClientInstall(Context mContext, String appID,
			String pkgName, String appVer, String filePath,
			String currentClassName, String name) {
		// The currentClassName argument is only logged; the extra sent below is a fixed string.
		Log.e(TAG, "args:appID=" + appID + ",pkgName=" + pkgName + ",appVer="
				+ appVer + ",filePath=" + filePath + ",currentClassName="
				+ currentClassName + ",name=" + name);
		// Hands installation to whatever receiver handles this action, through a broadcast with
		// the extras below.
		Intent intent = new Intent("android.intent.action.APPSTORE_INSTALL_APK");
		intent.putExtra("is_save_db", true);
		intent.putExtra("appid", appID);
		intent.putExtra("PackageName", pkgName);
		intent.putExtra("appver", appVer);
		intent.putExtra("Name", name);
		intent.putExtra("currentClassName", "桌面");
		intent.putExtra("Fileurl", filePath);
		// 此处标志位为：false
		intent.putExtra("isDownload", false);
		mContext.sendBroadcast(intent);
		Log.i(TAG, "tcl install client is started");

	}

	/**
	 * 根据远窗数据，启动自有客户端安装功能
	 * 
	 */
	public static void startTCLClientInstall(Context mContext,
			AppBean appBean, String filePath) {
		// A null bean sends nothing.
		if (appBean != null) {
			Log.i(TAG, "args:appID=" + appBean.getAppid() + ",pkgName="
					+ appBean.getApkpkgname() + ",appVer="
					+ appBean.getApkvercode() + ",filePath=" + filePath
					+ ",currentClassName=" + "桌面" + ",name="
					+ appBean.getTitle());
			Intent intent = new Intent(
					"android.intent.action.APPSTORE_INSTALL_APK");
			intent.putExtra("is_save_db", true);
			intent.putExtra("appid", appBean.getAppid());
			intent.putExtra("PackageName", appBean.getApkpkgname());
			intent.putExtra("appver", appBean.getApkvercode());
			intent.putExtra("Name", appBean.getTitle());
			intent.putExtra("currentClassName", "桌面");
			intent.putExtra("Fileurl", filePath);
			// 此处标志位为：false
			intent.putExtra("isDownload", false);
			mContext.sendBroadcast(intent);
			Log.i(TAG, "tcl install client is started");
		}
	}

	/* 启动自有应用商店 */
	private void installUpgradeApp(Context mContext) {
		// Needs a stored reply with a first app entry, whose fields fill the install broadcast.
		if (mContext != null && updateWrapRes != null
				&& updateWrapRes.getApp() != null
				&& updateWrapRes.getApp().get(0) != null) {
			// Closes the download dialog and shows a toast before installing.
			showInstallDialog();
			// Makes the APK readable by an installer outside this app's private directory.
			chmodPath("644", saveFileName);
			// When that installer service package is present, the install goes by broadcast;
			// otherwise the platform installer is opened by intent.
			if (AppUtil.isInstalledApp(mContext,
					"com.tcl.packageinstaller.service")) {
				startTCLClientInstall(mContext, updateWrapRes.getApp().get(0)
						.getAppid(), updateWrapRes.getApp().get(0)
						.getApkpkgname(), updateWrapRes.getApp().get(0)
						.getApkvercode(), saveFileName, "/", updateWrapRes
						.getApp().get(0).getTitle());
			} else {
				installApk("common");
			}
		}
	}

	/**
	 * 安装提示对话框
	 */
	private void showInstallDialog() {
		// Dismisses only a dialog that is showing; the automatic path never creates one.
		if (null != downloadDialog && downloadDialog.isShowing()) {
			downloadDialog.dismiss();
		}
		// Toast failures are swallowed so that installation still goes ahead.
		try {
			Toast.makeText(mContext,
					mContext.getString(R.string.msg_fitness_install_hint),
					Toast.LENGTH_LONG).show();
		} catch (Exception e) {
		}
	}
}
