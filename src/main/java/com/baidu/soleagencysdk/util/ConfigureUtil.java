/*
 * Keeps a JSON configuration in memory, loaded from one file path at construction and on
 * refreshContentFromFile, and written back whole by saveConfigure. Callers edit the object from
 * getJSONReprensation in place, and changes reach disk only when saveConfigure runs.
 */
package com.baidu.soleagencysdk.util;

import android.util.Log;

import java.io.File;

import org.json.JSONObject;

/**
 * handle Configure file I/O
 *
 */
public class ConfigureUtil {

	private JSONObject content;
	private String storePath;

	public ConfigureUtil(String configurePath) {
		storePath = configurePath;

		File file = new File(configurePath);
		if (!file.getParentFile().exists()) {
			if (!file.getParentFile().mkdirs()) {
				Log.w("ConfigureUtil", "create file " + configurePath + " fail!");
			}
		}

		refreshContentFromFile();
	}

	public void refreshContentFromFile() {
		String configureStr = IoUtil.readSmallSizeFile(storePath);
		if (configureStr == null || configureStr.isEmpty()) {
			//just create a default empty JSONObject
			configureStr = "{}";
		}

		JSONObject configureObj;
		// Unparsable file content falls back to an empty object, so content is never null once
		// this method returns.
		try {
			configureObj = new JSONObject(configureStr);
		} catch (Exception e) {
			e.printStackTrace();
			configureObj = new JSONObject();
		}

		content = configureObj;
	}

	public JSONObject getJSONReprensation() {
		return content;
	}

	public boolean saveConfigure() {
		String str = content.toString();
		//save str to file
		return IoUtil.writeStringToFile(storePath, str);
	}
}
