/*
 * Wraps android.util.Log so that each level can be switched off and null messages are dropped. It
 * also adds point, which appends a timestamped line to a per-day text file under PATH_ROOT. When
 * that day's file does not exist, point calls createDipPath. That method first calls delFile to
 * remove the file dated LOG_FILE_SAVE_DAYS back, then creates the directories and the file. The
 * level switches are mutable statics shared by every caller.
 */
package tv.huan.bhb.util;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Logger {

	// ///////////////////////////////log 配置文件===开始

	protected static final String PATH_ROOT = "/data/data/tv.huan.bhb/cache/logs/"; // 定义log缓存路径

	protected static final String PATH_LOG_DEBUG = PATH_ROOT + "debug/"; // debug日志

	protected static final String PATH_LOG_INFO = PATH_ROOT + "info/"; // info日志

	protected static final String PATH_LOG_WARNING = PATH_ROOT + "warning/"; // warning日志

	protected static final String PATH_LOG_ERROR = PATH_ROOT + "error/"; // error日志

	protected static final boolean LOG_OPEN_DEBUG = true; // 是否调试log

	protected static final boolean LOG_OPEN_POINT = false; // 是否打印点

	protected static final boolean LOG_OPEN_POINT_ISCLASSIFY = false; // point日志内容是否走分类

	/**
	 * These switches are not final, so they can be flipped at run time; d, i, w and e read them on
	 * every call.
	 */
	protected static boolean logOpeni = true; // info日志

	protected static boolean logOpend = true; // debug日志

	protected static boolean logOpenw = true; // 是否打印警示

	protected static boolean logOpene = true; // 是否打印错误

	/**
	 * Uses the same yyyyMMdd shape as point's file names, so delFile can rebuild the name of an
	 * earlier day's file.
	 */
	private static SimpleDateFormat logfile = new SimpleDateFormat("yyyyMMdd"); // 日志文件格式

	/**
	 * The number of days getDateBefore subtracts from today; at 0 the date it computes is today
	 * itself.
	 */
	private static int LOG_FILE_SAVE_DAYS = 0; // 日志删除
	// ///////////////////////////////log 配置文件===结束

	// 测试日志
	public static void d(String TAG, String msg) {

		// Null messages are dropped before the level switch is read.
		if (msg != null) {
			if (logOpend) {
				Log.d(TAG, msg);
			}
		}

	}

	// 信息日志
	public static void i(String TAG, String msg) {

		if (msg != null) {
			if (logOpeni) {
				Log.i(TAG, msg);
			}
		}

	}

	// 警示日志
	public static void w(String TAG, String msg) {

		if (msg != null) {
			if (logOpenw) {
				Log.w(TAG, msg);
			}
		}

	}

	// 错误日志
	public static void e(String TAG, String msg) {

		if (msg != null) {
			if (logOpene) {
				Log.e(TAG, msg);
			}
		}

	}

	/**
	 * 
	 * 普通文本log,为较完整的日志，便于查看与查找故障
	 * 
	 * @param path
	 *            目录以/分割,最后为类型目录,例如:info error debug
	 * @param TAG
	 *            当前调用类
	 * @param msg
	 *            log内容
	 * */
	public static void point(String path, String TAG, String msg) {
		// 匹配
		String retype = path.split("/")[path.split("/").length - 1]; // 获得类型
		// info debug warning error
		if (retype == null || "".equals(retype)) {
			// path only supplies the type label written into each line; the file itself always
			// goes straight under PATH_ROOT. For "a/b/info" the last segment is info, and because
			// String.split drops trailing empty strings, "a/b/info/" also gives info.
			retype = path.split("/")[path.split("/").length - 2]; // 获得类型
		}

		// 日志位置
		Date date = new Date(); // 时间
		// Starts with an empty pattern and applies one piece at a time. The result is PATH_ROOT
		// plus yyyyMMdd.log, the same name delFile rebuilds.
		SimpleDateFormat dateFormat = new SimpleDateFormat("",
				Locale.SIMPLIFIED_CHINESE);
		dateFormat.applyPattern("yyyy");
		String filePath = PATH_ROOT + dateFormat.format(date);
		dateFormat.applyPattern("MM");
		filePath = filePath + dateFormat.format(date);
		dateFormat.applyPattern("dd");
		// 最终完整路径+文件名
		filePath = filePath + dateFormat.format(date) + ".log";
		// 日志内容时间
		dateFormat.applyPattern("[yyyy-MM-dd HH:mm:ss]");
		String times = dateFormat.format(date);

		// 增加文件
		File createpath = new File(filePath);
		// 新建文件夹判断
		if (!createpath.exists()) {
			// Runs only for the day's first line; later calls append to the existing file.
			createDipPath(filePath);
		}

		BufferedWriter br = null;
		// Opens in append mode so each call adds one CRLF-terminated line. Exceptions are printed
		// and swallowed, so a failed write never reaches the caller.
		try {
			// 写入内容
			br = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(createpath, true)));
			br.write(retype + ": " + times + " " + TAG + " " + msg + "\r\n");

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing flushes the buffered line to disk; skipping it would leave the text in
			// memory.
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}

	}

	/**
	 * 
	 * 以目标文件路径为参照，创建对应路径文件
	 * **/
	public static void createDipPath(String strFilePath) {
		// 剔除最后文件名
		String parentFile = strFilePath.substring(0,
				strFilePath.lastIndexOf("/"));
		// 删除以前的文件
		delFile(parentFile);
		// 原文件
		File file = new File(strFilePath);
		// 父目录
		File parentPath = new File(parentFile);

		// mkdirs runs before createNewFile because createNewFile throws IOException when the
		// parent directory is missing.
		if (!file.exists()) {// 判断文件是否存在
			parentPath.mkdirs();// 如果不存在
			try {
				file.createNewFile();// 创建此文件
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 删除 LOG_FILE_SAVE_DAYS 天前的日志文件
	 * **/
	public static void delFile(String filePath) {
		// Builds yyyyMMdd.log inside the given directory for the date getDateBefore returns. The
		// print calls write to standard output with no newline.
		String needDelFile = Logger.logfile.format(getDateBefore());
		File file = new File(filePath, (needDelFile + ".log"));
		System.out.print(file.getPath() + "==" + file.getName() + "=="
				+ file.exists());
		if (file.exists()) {
			file.delete();
			System.out.print(file.getPath() + "==" + file.getName() + "=="
					+ file.exists());
		}
	}

	private static Date getDateBefore() {
		Date nowtime = new Date();
		Calendar now = Calendar.getInstance();
		now.setTime(nowtime);
		// The lenient Calendar rolls a day below 1 into the previous month. For example, day 2
		// minus 5 gives -3, which lands four days before the 1st.
		now.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH)
				- LOG_FILE_SAVE_DAYS);
		return now.getTime();
	}
}
