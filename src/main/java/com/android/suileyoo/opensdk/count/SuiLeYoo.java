/*
 * Static statistics entry point. init caches system services, fills one shared StatisticInfo with
 * app and device details, and can start a heartbeat that runs every MIN_TIME. The start, activity,
 * retention, download and install calls set a type on that info, format it, and pass it to
 * UploadThread with a queue name and a cache file name. The heartbeat tracks whether the app's
 * process is in front and unlocked, and reports play time once it has been away longer than
 * MIN_TIME. finish reports the current session and stops the timer. Each report call does nothing
 * until init has set statInfo, and a failed init leaves it null.
 */
package com.android.suileyoo.opensdk.count;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.android.suileyoo.opensdk.exception.StatisticException;
import com.android.suileyoo.opensdk.model.StatisticInfo;
import com.android.suileyoo.opensdk.util.Md5Util;
import com.android.suileyoo.opensdk.util.TokenUtil;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.conn.util.InetAddressUtils;
import org.json.JSONArray;
import org.json.JSONException;

public class SuiLeYoo {
	/**
	 * 30 seconds. This is both the heartbeat period and the away time after which play time is
	 * reported.
	 */
	public static final long MIN_TIME = 30000L;
	public static boolean DEBUG = false;
	public static final String METE_DATA_RES_ID_KEY = "suileyoo_key";
	public static final int STATISTIC_TYPE_ACTIVITY = 1;
	public static final int STATISTIC_TYPE_RETENTION = 2;
	public static final int STATISTIC_TYPE_START = 0;
	static ActivityManager activityManager;
	/**
	 * Set by init from the context's cache directory. Upload and file threads build cache file
	 * paths as this plus a separator plus a file name.
	 */
	static String cacheDir = "";
	/**
	 * Allows one play-time report per away period; it is set back to true each time a check finds
	 * the app in front.
	 */
	static boolean canReport = true;
	/**
	 * True after a check that found the process in the background or behind the lock screen, and
	 * false after one that found it in front and unlocked.
	 */
	static boolean inForeground = false;
	static KeyguardManager keyguardManager;
	/**
	 * Time of the first check in the current away period. The away time is measured from it.
	 */
	static long lastActiveTime;
	static String packageName;
	/**
	 * Set by init and again whenever the app comes back in front after being away.
	 */
	static long sessionStartTime;
	private static String appKey = null;
	private static ConnectivityManager connectivityManager;
	private static StatisticInfo statInfo = null;
	private static Timer timer;
	private static TimerTask timerTask = null;
	private static boolean timerEnabled = true;

	static {
		// Handler's no-argument constructor needs a Looper on the current thread, so this class
		// must first be loaded on a thread that has one, such as the main thread.
		new MessageHandler();
	}

	/**
	 * Takes milliseconds and sends whole seconds in a query-style string; for example, 95,500 ms
	 * gives time_length=95. A null app key or package name becomes an empty value.
	 */
	static void reportPlayTime(long playTime) {
		if (statInfo != null) {
			long playTimeInSecond = playTime / 1000L;
			String para = "&appkey="
					+ (statInfo.getAppKey() == null ? "" : statInfo.getAppKey());

			para = para + "&time_length=" + playTimeInSecond;
			para = para + "&md5mac=" + statInfo.getMd5mac();
			para = para
					+ "&package_name="
					+ (statInfo.getPackagename() == null ? ""
							: statInfo.getPackagename());
			para = para + "&send_time=" + TokenUtil.getCurrentTime(null);
			sendStat("com.android.loadstar.activity.game_length",
					"time_in_game", para);
		}
	}

	/*
	 * Tracks how long the app stays out of the foreground or behind the lock
	 * screen and, once that exceeds MIN_TIME, reports the play time before it.
	 */
	static void checkAppState(String processPrefix) {
		// A null activityManager, before init or after finish, makes the check do nothing.
		// keyguardManager is set and cleared together with it.
		if (activityManager != null) {
			for (ActivityManager.RunningAppProcessInfo info : activityManager
					.getRunningAppProcesses()) {
				// A prefix match also catches the app's extra processes whose names start with the
				// package name. Each match updates the shared state in turn.
				if (info.processName.startsWith(processPrefix)) {
					// An importance of 100 is RunningAppProcessInfo.IMPORTANCE_FOREGROUND.
					boolean notForeground = info.importance != 100;
					boolean locked = keyguardManager
							.inKeyguardRestrictedInputMode();
					// Back in front and unlocked: if the last check saw the app away, a new
					// session starts now, and reporting is re-armed either way.
					if (!notForeground && !locked) {
						if (inForeground) {
							sessionStartTime = System.currentTimeMillis();
						}
						inForeground = false;
						canReport = true;
						continue;
					}
					long now = System.currentTimeMillis();
					// Example: the session started at t=10 s and the app was first seen away at
					// t=100 s. At the tick at t=131 s, the gap is 31 s, which is more than 30 s,
					// so 90 s of play is reported once.
					if (!inForeground) {
						lastActiveTime = now;
					} else if (now - lastActiveTime > MIN_TIME
							&& canReport) {
						// The play time ends at the first away check, so the time spent away is
						// not counted.
						reportPlayTime(lastActiveTime - sessionStartTime);
						canReport = false;
					}
					inForeground = true;
				}
			}
		}
	}

	/**
	 * Each report gets its own UploadThread. fileName is the cache file for entries that fail to
	 * upload, and mq is the queue name.
	 */
	private static void sendStat(String fileName, String mq, String jsonData) {
		new UploadThread(mq, jsonData, fileName).start();
	}

	/**
	 * Reports with type 1 and no extra JSON. Activity and retention reports share one cache file,
	 * and start reports use another.
	 */
	public static void activity() {
		if (statInfo != null) {
			statInfo.setType(STATISTIC_TYPE_ACTIVITY);
			String json = statInfo.formatForStat("");
			sendStat("com.android.loadstar.activity.activity",
					"res_active_stay", json);
		}
	}

	public static void activity(String jsonStr) {
		if (statInfo != null) {
			statInfo.setType(STATISTIC_TYPE_ACTIVITY);
			String json = statInfo.formatForStat(jsonStr);
			sendStat("com.android.loadstar.activity.activity",
					"res_active_stay", json);
		}
	}

	/**
	 * Adds paraJsonStr as a string element to the JSON array in originJsonStr and returns the
	 * array's text. For example, ["a"] and b give ["a","b"], and an empty or null origin gives
	 * ["b"]. If the origin does not parse, the error is printed and paraJsonStr comes back as it
	 * was, not inside an array.
	 */
	static String appendJsonParam(String originJsonStr, String paraJsonStr) {
		if (originJsonStr == null || "".equals(originJsonStr)) {
			paraJsonStr = new JSONArray().put(paraJsonStr).toString();
		} else {
			try {
				JSONArray array = new JSONArray(originJsonStr);
				array.put(paraJsonStr);
				paraJsonStr = array.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return paraJsonStr;
	}

	/**
	 * Download and install reports share a cache file and differ only in the type value, 1 or 2.
	 */
	public static void download(String info, String downloadId, String url) {
		if (statInfo != null) {
			statInfo.setType(1);
			String json = statInfo.formatForDownload(info, downloadId, url, 1);
			sendStat("com.android.loadstar.activity.download",
					"res_down_setup", json);
		}
	}

	/**
	 * The time sent runs from sessionStartTime to now, so it includes any away period that has not
	 * been reported yet. Nothing is sent if init did not set statInfo, but the timer is still
	 * stopped.
	 */
	public static void finish() {
		if (DEBUG) 
			Log.i("finish", "appkey:" + appKey);
		reportPlayTime(System.currentTimeMillis() - sessionStartTime);
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// With the service references cleared, heartbeat checks do nothing, and the is...Connected
		// methods need init to run again.
		connectivityManager = null;
		activityManager = null;
		keyguardManager = null;
	}

	/**
	 * Returns the first non-loopback IPv4 address over all interfaces. If there is none, ip still
	 * holds the last address examined, which may be IPv6 or loopback. If no address is found, it
	 * returns an empty string.
	 */
	public static String getLocalIpAddress() {
		String ip = "";
		try {
			Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces();
			while (en.hasMoreElements()) {
				NetworkInterface intf = en.nextElement();
				Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
				while (enumIpAddr.hasMoreElements()) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					ip = inetAddress.getHostAddress();
					if (inetAddress.isLoopbackAddress()
							|| !InetAddressUtils.isIPv4Address(ip))
						continue;
					return inetAddress.getHostAddress().toString();
				}
			}
		} catch (SocketException ex) {
			ex.printStackTrace();
		}
		return ip;
	}

	/**
	 * Throws with code 2021 if init has not run or failed, because both leave statInfo null.
	 */
	public static StatisticInfo getStatisticInfo() throws StatisticException {
		if (statInfo != null) {
			return statInfo;
		}

		throw new StatisticException(
				"LoadStar not init before getStatisticInfo(), please call LoadStar.init(context) in the launch acitivity",
				2021);
	}

	public static void init(Context context) {
		init(context, true);
	}

	/**
	 * Can be called again: services and statInfo are rebuilt, and any previous timer is cancelled
	 * before a new one starts, so only one heartbeat runs.
	 */
	public static void init(Context context, boolean enabelHeartBeat) {
		cacheDir = context.getCacheDir().toString();
		timerEnabled = enabelHeartBeat;
		packageName = context.getPackageName();
		if (DEBUG)
			Log.i("SuiLeYoo", "init:packageName=" + packageName);
		activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		if (DEBUG)
			Log.i("SuiLeYoo", "init:" + activityManager);
		keyguardManager = (KeyguardManager) context
				.getSystemService(Context.KEYGUARD_SERVICE);
		if (DEBUG)
			Log.i("SuiLeYoo", "init:" + keyguardManager);
		connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		sessionStartTime = System.currentTimeMillis();
		try {
			if (DEBUG) {
				Log.i("SuiLeYoo", "init:initStatisticInfo");
			}
			// Any exception while filling statInfo lands in the outer catch and leaves statInfo
			// null, which stops every report. This includes the missing-key StatisticException, a
			// null service, or a null metaData bundle.
			statInfo = new StatisticInfo();
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			PackageManager packageManager = context.getPackageManager();
			try {
				PackageInfo pi = packageManager.getPackageInfo(packageName,
						16384);
				statInfo.setAppVersionCode(pi.versionCode);
				statInfo.setAppVersionName(pi.versionName);
				pi.applicationInfo.loadLabel(packageManager);
				statInfo.setAppName(pi.applicationInfo.loadLabel(
                        packageManager).toString());
				ApplicationInfo ai = packageManager
						.getApplicationInfo(packageName,
								PackageManager.GET_META_DATA);
				Object value = ai.metaData.get(METE_DATA_RES_ID_KEY);
				if (value == null) {
					if (DEBUG) {
						Log.i("SuiLeYoo",
								"init:app key is not found, please set app key in the AndroidManifest.xml");
					}
					throw new StatisticException(
							"appkey is not found, please set appkey in AndroidManifest.xml",
							2022);
				}
				statInfo.setAppKey(ai.metaData.get(METE_DATA_RES_ID_KEY)
						.toString());
				appKey = statInfo.getAppKey();
			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
			}
			statInfo.setPackagename(packageName);
			statInfo.setIp(getLocalIpAddress());
			statInfo.setImei(tm.getDeviceId());
			statInfo.setImsi(tm.getSubscriberId());
			statInfo.setMacAddress(wifiInfo.getMacAddress());
			statInfo.setModel(Build.MODEL);
			statInfo.setDensity(dm.density);
			statInfo.setPxHeight(dm.heightPixels);
			statInfo.setPxWidth(dm.widthPixels);
			statInfo.setSDKVersion(Build.VERSION.SDK_INT);
			statInfo.setStartTime(System.currentTimeMillis());
			statInfo.setSerial(Build.CPU_ABI);
			// Uses the ANDROID_ID setting when there is no IMEI. md5mac is the MD5 of that id plus
			// a fixed suffix.
			String deviceId = statInfo.getImei() != null ? statInfo.getImei()
					: Settings.Secure.getString(context.getContentResolver(),
							Settings.Secure.ANDROID_ID);
			statInfo.setMd5mac(Md5Util.md5(deviceId + "loadstart"));
			if (DEBUG)
				Log.i("SuiLeYoo", "init succed");
		} catch (Exception e) {
			statInfo = null;
			if (DEBUG)
				Log.i("SuiLeYoo", "init failed");
			e.printStackTrace();
		}
		// The old timer is cancelled even when the heartbeat is turned off, so a second init with
		// false stops it.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerEnabled) {
			timer = new Timer();
			timerTask = new HeartbeatTask();
			// The first check runs MIN_TIME after init and then every MIN_TIME.
			timer.scheduleAtFixedRate(timerTask, MIN_TIME, MIN_TIME);
		}
	}

	public static void install(String info, String downloadId, String url) {
		if (statInfo != null) {
			statInfo.setType(2);
			String json = statInfo.formatForDownload(info, downloadId, url, 2);
			sendStat("com.android.loadstar.activity.download",
					"res_down_setup", json);
		}
	}

	/**
	 * Needs init and no finish since, because connectivityManager is used without a null check.
	 */
	public static boolean is2Or3GConnected() {
		NetworkInfo networkInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		return networkInfo != null && networkInfo.isConnected();
	}

	public static boolean isConnected() {
		// The non-short-circuit | runs both checks every time.
		return isWifiConnected() | is2Or3GConnected();
	}

	public static boolean isWifiConnected() {
		NetworkInfo networkInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return networkInfo.isConnected();
	}

	public static void retention() {
		if (statInfo != null) {
			statInfo.setType(STATISTIC_TYPE_RETENTION);
			String json = statInfo.formatForStat("");
			sendStat("com.android.loadstar.activity.activity",
					"res_active_stay", json);
		}
	}

	/**
	 * Returns at once; the report is sent later from RetentionThread.
	 */
	public static void retention(long delayMillis, String jsonStr) {
		new RetentionThread(delayMillis, jsonStr).start();
	}

	public static void retention(String jsonStr) {
		if (statInfo != null) {
			statInfo.setType(STATISTIC_TYPE_RETENTION);
			String json = statInfo.formatForStat(jsonStr);
			sendStat("com.android.loadstar.activity.activity",
					"res_active_stay", json);
		}
	}

	/**
	 * Start reports use type 0 and their own cache file, but share the res_active_stay queue.
	 */
	public static void start() {
		if (statInfo != null) {
			statInfo.setType(STATISTIC_TYPE_START);
			String json = statInfo.formatForStat("");
			sendStat("com.android.loadstar.activity.start", "res_active_stay",
					json);
		}
	}

	public static void start(String jsonStr) {
		if (statInfo != null) {
			statInfo.setType(STATISTIC_TYPE_START);
			String json = statInfo.formatForStat(jsonStr);
			sendStat("com.android.loadstar.activity.start", "res_active_stay",
					json);
		}
	}
}
