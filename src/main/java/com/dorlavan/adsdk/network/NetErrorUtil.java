/*
 * Maps numeric error codes to descriptions from a JSON asset that is loaded once, when the class
 * initializes. Also builds the short messages Decoder uses for missing or malformed response
 * fields.
 */
package com.dorlavan.adsdk.network;

import android.content.Context;

import com.dorlavan.adsdk.util.LogUtil;
import com.dorlavan.adsdk.util.PackageUtil;
import com.dorlavan.adsdk.util.ResourceUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

public class NetErrorUtil {
	private static final JSONObject JSON_ERROR = loadErrorFile();

	/**
	 * Reads the whole asset stream in 1 KB chunks, then parses it. A missing asset, or any read or
	 * parse failure, yields null, and getErrorDesc then returns an empty string for every code.
	 */
	private static JSONObject loadErrorFile() {
		Context context = PackageUtil.getContext();
		InputStream fis;
		fis = ResourceUtil.getResourceAsStream("res_bdappx/values/bdappx_errorDescription", context.getAssets());
		if (fis == null) {
			LogUtil.d("failed to load error description file");
			return null;
		}
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer;
			buffer = new byte[1024];
			int count;
			while ((count = fis.read(buffer)) != -1) {
				bos.write(buffer, 0, count);
			}
			String jsonStr = bos.toString();
			bos.close();
			fis.close();
			LogUtil.d("error descripiton jsonStr:" + jsonStr);
			return new JSONObject(jsonStr);
		} catch (Exception e) {
			LogUtil.d("failed to read error json string");
		}
		return null;
	}

	public static String getErrorDesc(int code) {
		if (JSON_ERROR == null) {
			return "";
		}
		// Codes are looked up as decimal string keys, so code 2 reads key "2"; an absent key gives
		// an empty string.
		return JSON_ERROR.optString(String.format("%d", code));

	}

	public static String formatError(String field) {
		return "foramt error : " + field;
	}

	public static String abSent(String field) {
		return "absent key : " + field;
	}
}
