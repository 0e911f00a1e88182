package com.baidu.soleagencysdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * wrap some device info retrieving utils for convenience of handling exceptions
 *
 */
public class DeviceUtil {

	/**
	 * get current mac address
	 */
	public static String getMAC(Context context) {
		// Returns "" when the Wi-Fi service or connection info is unavailable. It may still return
		// null if the platform reports no address.
		String mac = "";
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (wifi == null) {
			return mac;
		}
		WifiInfo info = wifi.getConnectionInfo();
		if (info == null) {
			return mac;
		}
		mac = info.getMacAddress();
		return mac;
	}

	/**
	 *@param context saved {@link Context} used to detecting network connection
	 *@return whether use Wifi network currently
	 */
	public static boolean isCurrentWifiAvailable(Context context) {
		boolean res = false;
		ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(
				Context.CONNECTIVITY_SERVICE);
		if (conManager != null) {
			NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
			if (networkInfo != null) {
				String curNetworkType = networkInfo.getTypeName();
				// Compares the active network's type name exactly, so "WIFI" in other case would
				// not match.
				res = "WIFI".equals(curNetworkType);
			}
		}
		return res;
	}

	/**
	 * get current screen resolution
	 * @param separator such as '*'
	 */
	public static String getScreenResolution(Context context, String separator) {
		//get info
		DisplayMetrics dm = context.getResources().getDisplayMetrics();

		// The default locale affects digit formatting. With the example separator "*", a 1080x1920
		// screen gives "1080*1920".
		return String.format(Locale.getDefault(), "%d%s%d", dm.widthPixels, separator, dm.heightPixels);
	}

	/**
	 * get firmware version
	 */
	public static String getFirmwareVersion() {
		// Null is mapped to "" so callers can concatenate without checks.
		String fmVer = android.os.Build.VERSION.RELEASE;
		if (fmVer == null) {
			fmVer = "";
		}
		return fmVer;
	}

	/**
	 * get phone type
	 */
	public static String getPhoneType() {
		String model = android.os.Build.MODEL;
		if (model == null) {
			model = "";
		}
		return model;
	}
}
