package com.gardevia.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Looks up the SDK's resources by name (the SDK ships without a compiled R) and the network type.
 */
public class ResourceUtil {

	public static final int NETWORK_NONE = -1;

	/** Resource id of name of the given type ("layout", "id", "string"...), 0 when missing. */
	public static int getIdentifier(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/** ConnectivityManager.TYPE_* of the active network, or NETWORK_NONE without one. */
	@SuppressWarnings("deprecation")
	public static int getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return NETWORK_NONE;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NETWORK_NONE;
		}
		return info.getType();
	}

	public static boolean isWifi(int networkType) {
		return networkType == ConnectivityManager.TYPE_WIFI;
	}
}
