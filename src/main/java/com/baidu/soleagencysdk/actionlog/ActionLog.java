/*
 * Records SDK actions as JSON entries in a file-backed queue and uploads them over Wi-Fi.
 * submitLog builds a field map, appends it to the "logList" array held by a lazily created
 * ConfigureUtil, saves it, then tries to send. Sending is allowed only on Wi-Fi and while no
 * upload is pending. The send callback trims the sent entries from the head of the list, clears
 * the flag and tries again, so queued entries drain in batches.
 */
package com.baidu.soleagencysdk.actionlog;

import android.content.Context;

import com.baidu.android.bba.common.util.CommonParam;
import com.baidu.soleagencysdk.configure.ConfigureValue;
import com.baidu.soleagencysdk.network.ProtocolAction;
import com.baidu.soleagencysdk.util.ApplicationUtil;
import com.baidu.soleagencysdk.util.ConfigureUtil;
import com.baidu.soleagencysdk.util.DeviceUtil;
import com.baidu.soleagencysdk.util.JsonUtil;
import com.baidu.soleagencysdk.util.LogUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionLog {

	/**
	 * Set while an upload is in flight so a later submitLog does not start a parallel send of the
	 * same entries; only the send callback clears it.
	 */
	private static boolean isSending = false;

	private static ConfigureUtil configure = null;
	private final static String logKey = "logList";

	public static void submitLog(int actionID) {
		submitLog(actionID, null);
	}

	public static void submitLog(int actionID, String tag) {
		HashMap<String, String> log = generateSingleLog(actionID, tag);
		appendLog(log);

		tryToSendLog();
	}

	private static void tryToSendLog() {
		if (shouldSendLog()) {
			sendLog();
		}
	}

	public static HashMap<String, String> generateSingleLog(int actionID,
			String tag) {
		Context context = ApplicationUtil.getApplicationContext();
		HashMap<String, String> log = new HashMap<String, String>();
		// Any exception stops filling the remaining fields, yet the partial map is still returned
		// and appended.
		try {
			log.put("actionID", String.valueOf(actionID));
			log.put("actionTag", tag);
			log.put("appid", ConfigureValue.getAppId());
			// Seconds rather than milliseconds, e.g. 12345678 ms becomes "12345".
			log.put("datetime", String.valueOf(System.currentTimeMillis() / 1000));
			log.put("mac", DeviceUtil.getMAC(context));
			log.put("cuid", CommonParam.getCUID(context));
			log.put("ver", DeviceUtil.getFirmwareVersion());
			log.put("screen", DeviceUtil.getScreenResolution(context, "x"));
			log.put("device", DeviceUtil.getPhoneType());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return log;
	}

	private static ConfigureUtil getActionConfigure() {
		if (configure == null) {
			configure = new ConfigureUtil(ConfigureValue.getActionLogFilePath());
		}
		return configure;
	}

	private static void appendLog(HashMap<String, String> log) {
		ConfigureUtil configure = getActionConfigure();
		JSONObject logObject = new JSONObject(log);

		LogUtil.log("add log " + LogUtil.descriptionFor(logObject));

		JSONObject root = configure.getJSONReprensation();
		JSONArray logList = root.optJSONArray(logKey);

		// The first use of the file has no array, so one is created and attached to root before
		// appending.
		if (logList == null) {
			logList = new JSONArray();
			JsonUtil.putObjectSilence(root, logKey, logList);
		}

		logList.put(logObject);

		configure.saveConfigure();
	}

	private static void removeLogFromHead(int count) {
		if (count > 0) {
			ConfigureUtil configure = getActionConfigure();
			JSONObject root = configure.getJSONReprensation();

			JSONArray logList = JsonUtil.arrayTypeValue(root, logKey);
			if (logList != null) {
				// Clamps to the list size: count 7 on 5 entries copies nothing and empties the
				// list, while count 3 keeps entries 3 and 4.
				int length = count > logList.length() ? logList.length() : count;

				JSONArray newLogList = new JSONArray();
				try {
					// Entries appended during the upload sit after the sent ones, so dropping from
					// the head keeps them.
					for (int i = length; i < logList.length(); i++) {
						newLogList.put(logList.get(i));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				JsonUtil.putObjectSilence(root, logKey, newLogList);

				configure.saveConfigure();

				LogUtil.log("remove the first " + count + " log record");
			}
		}
	}

	private static boolean shouldSendLog() {
		Context context = ApplicationUtil.getApplicationContext();
		boolean can = DeviceUtil.isCurrentWifiAvailable(context) && !isSending;
		LogUtil.log("can send log?  " + can);
		return can;
	}

	private static void sendLog() {
		ConfigureUtil configure = getActionConfigure();
		JSONArray logList = JsonUtil.arrayTypeValue(configure.getJSONReprensation(), logKey);

		if (logList != null && logList.length() != 0) {
			isSending = true;
			ProtocolAction.sendLog(logList, new ProtocolAction.SendLogCallback() {

				@Override
				public void onSendFinish(int errorNo, String errorMsg, int sendCount) {
					LogUtil.log("send log result: error_no " + errorNo + " error_msg " + errorMsg
							+ " send count " + sendCount);
					// Only the reported number of entries is removed, so unsent ones stay queued
					// for the retry below.
					removeLogFromHead(sendCount);
					isSending = false;
					tryToSendLog();
				}

			});
		} else {
			LogUtil.log("there's no log left");
		}
	}
}
