package com.baidu.soleagencysdk.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * extract some Json utils
 *
 */
public class JsonUtil {

	/**
	 * get corresponding value as {@link JSONArray}
	 */
	public static JSONArray arrayTypeValue(JSONObject node, String key) {
		JSONArray res = null;
		Object rawRes = node.opt(key);
		// Missing keys, JSON null and non-array values all yield null.
		if (rawRes != null && !JSONObject.NULL.equals(rawRes) && rawRes instanceof JSONArray) {
			res = (JSONArray) rawRes;
		}
		return res;
	}

	/**
	 * put Object to json node without {@link JSONException}
	 */
	public static void putObjectSilence(JSONObject node, String key, Object value) {
		try {
			// A JSONException (for example a null key or a non-finite number) is printed and the
			// put is skipped.
			node.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
