package com.baidu.soleagencysdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ApplicationUtil {

	/**
	 * Holds the application context, not the caller's context, so the static does not keep an
	 * Activity alive.
	 */
	private static Context applicationContext = null;

	/**
	 * setup application context by any context
	 */
	public static void setupApplicationContextByAnyContext(Context ctx) {
		// Must run before the getters below; they dereference this without a null check.
		applicationContext = ctx.getApplicationContext();
	}

	/**
	 * get saved application context
	 */
	public static Context getApplicationContext() {
		return applicationContext;
	}

	/**
	 * get package name of current application
	 * @return "" if package name is null
	 */
	public static String getCurrentPackageName() {
		String result = getApplicationContext().getPackageName();
		if (result == null) {
			result = "";
		}
		return result;
	}

	/**
	 * get application name of current application
	 * @return "" if any error occur
	 */
	public static String getCurrentApplicationName() {
		String result = "";
		try {
			PackageManager pm = getApplicationContext().getPackageManager();
			// Any failure, including a missing context, is logged and "" is returned.
			ApplicationInfo ai = pm.getApplicationInfo(ApplicationUtil.getCurrentPackageName(), 0);
			result = pm.getApplicationLabel(ai).toString();
		} catch (Exception e) {
			LogUtil.log(e);
		}
		return result;
	}
}
