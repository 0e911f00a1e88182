package com.baidu.soleagencysdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * network state through the saved application context
 */
public class NetworkUtils {

	/**
	 * true when a network is connected; false also when no context was saved
	 */
	@SuppressWarnings("deprecation")
	public static boolean isNetAvailable() {
		Context context = ApplicationUtil.getApplicationContext();
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
