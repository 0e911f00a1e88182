/*
 * Static entry point: startToCheckShouzhu records the application context and reuses one
 * ShouzhuMng until onDestryActivity forwards the activity and drops it, after which the next start
 * creates a fresh manager.
 */
package com.baidu.soleagencysdk.api;

import android.app.Activity;

import com.baidu.soleagencysdk.service.ShouzhuMng;
import com.baidu.soleagencysdk.util.ApplicationUtil;

public class SoleAgencySDK {

	private static ShouzhuMng shouzhuMng = null;

	public static void startToCheckShouzhu(final Activity activity, final CheckCompletion callback) {
		// Runs first so code reading ApplicationUtil.getApplicationContext, such as ActionLog, has
		// a context.
		ApplicationUtil.setupApplicationContextByAnyContext(activity);

		if (shouzhuMng == null) {
			shouzhuMng = new ShouzhuMng();
		}

		shouzhuMng.startToCheck(activity, callback);
	}

	public static void onDestryActivity(Activity activity) {
		if (shouzhuMng != null) {
			shouzhuMng.onDestryActivity(activity);
			shouzhuMng = null;
		}
	}

	private static final String version = "1.1";

	public static String version() {
		return version;
	}
}
