package com.tencent.smtt.html5.sdk;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * "mtt.ui.*" commands of the page, run on the activity given to SDKManager.init:
 * mtt.ui.toast {"message": text} shows a short toast; mtt.ui.fullscreen {"enable": bool} enters
 * or leaves full screen; mtt.ui.getScreenSize answers {"width", "height", "density"}.
 */
public class SDKUI {

	public void dispatch(final SDKJSExtensions jse, String cmd, final String callBackID, String options) {
		final Activity activity = SDKUtil.getActivity();
		if (activity == null) {
			jse.notifyJSCallbackError(callBackID, SDKManager.SDK_RESULT_ERROR);
			return;
		}
		try {
			final JSONObject jsn = new JSONObject(SDKUtil.IsEmptyString(options) ? "{}" : options);
			if (cmd.equalsIgnoreCase("mtt.ui.toast")) {
				final String message = jsn.optString("message", "");
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
						jse.notifyJSCallbackSuccess(callBackID, "", false);
					}
				});
			} else if (cmd.equalsIgnoreCase("mtt.ui.fullscreen")) {
				final boolean enable = jsn.optBoolean("enable", true);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (enable) {
							activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
						} else {
							activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
						}
						jse.notifyJSCallbackSuccess(callBackID, "", false);
					}
				});
			} else if (cmd.equalsIgnoreCase("mtt.ui.getScreenSize")) {
				DisplayMetrics dm = activity.getResources().getDisplayMetrics();
				JSONObject result = new JSONObject();
				result.put("width", dm.widthPixels);
				result.put("height", dm.heightPixels);
				result.put("density", dm.density);
				jse.notifyJSCallbackSuccess(callBackID, result, false);
			} else {
				jse.notifyJSCallbackError(callBackID, SDKManager.SDK_CMD_UNSUPPORT);
			}
		} catch (Exception e) {
			jse.notifyJSCallbackError(callBackID, SDKManager.SDK_RESULT_JSON_EXCEPTION);
		}
	}
}
