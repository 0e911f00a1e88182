/*
 * Turns the JSON body of a version-check reply into a holder whose fields only parse sets; the
 * getters then read them back. The top-level "state" and "description" are read directly, and the
 * resource fields come from a nested "data" object. A key that is missing or JSON null leaves its
 * field at the default, 0 for state and null for the strings.
 */
package com.android.suileyoo.opensdk.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 协议解析类
 */
public final class ServerResponse implements Serializable {

	private int state; // 状态码
	private String description; // 描述信息
	private String resId;
	private String resPath;
	private String upinfo;
	private String resVersion;
	private String resName;
	private String resSize;
	/**
	 * Kept as the string the server sent, not converted to a boolean.
	 */
	private String isEnforcement; // 是否强制更新

	/**
	 * Returns null for null or empty input. Malformed JSON, a state that cannot be read as an int,
	 * or a "data" value that is not an object throws JSONException.
	 */
	public static ServerResponse parse(final String json)
			throws JSONException {
		if (TextUtils.isEmpty(json)) {
			return null;
		}

		ServerResponse response = null;
		final JSONObject jsonObject = new JSONObject(json);
		response = new ServerResponse();
		// isNull is true both for an absent key and for an explicit null, so either case skips the
		// read instead of throwing.
		if (!jsonObject.isNull("state")) {
			response.state = jsonObject.getInt("state");
		}
		if (!jsonObject.isNull("description")) {
			response.description = jsonObject.getString("description");
		}
		// 获取消息体数据
		if (!jsonObject.isNull("data")) {
			// Android's getString coerces non-string values, so "resSize": 1024 is stored as
			// "1024".
			final JSONObject jsonData = jsonObject.getJSONObject("data");
			if (!jsonData.isNull("resId")) {
				response.resId = jsonData.getString("resId");
			}
			if (!jsonData.isNull("resPath")) {
				response.resPath = jsonData.getString("resPath");
			}
			if (!jsonData.isNull("upinfo")) {
				response.upinfo = jsonData.getString("upinfo");
			}
			if (!jsonData.isNull("resName")) {
				response.resName = jsonData.getString("resName");
			}
			if (!jsonData.isNull("resSize")) {
				response.resSize = jsonData.getString("resSize");
			}
			if (!jsonData.isNull("resVersion")) {
				response.resVersion = jsonData.getString("resVersion");
			}
			if (!jsonData.isNull("isEnforcement")) {
				response.isEnforcement = jsonData.getString("isEnforcement");
			}
		}

		return response;
	}

	public final int getState() {
		return state;
	}

	public final String getResId() {
		return resId;
	}

	public final String getResPath() {
		return resPath;
	}

	public final String getUpinfo() {
		return upinfo;
	}

	public final String getResVersion() {
		return resVersion;
	}

	public final String getResName() {
		return resName;
	}

	public final String getResSize() {
		return resSize;
	}

	public final String getDescription() {
		return description;
	}


	public final String getIsEnforcement() {
		return isEnforcement;
	}

}
