/*
 * Turns a raw UTF-8 response body into a JSONObject and checks its status. parse stores the JSON,
 * then parseJson reads "code" and "message" into an ADError. After parse, getError reports the
 * outcome, and getJson holds the document even when the code is nonzero.
 */
package com.dorlavan.adsdk.network;

import android.text.TextUtils;

import com.dorlavan.adsdk.error.ADError;
import com.dorlavan.adsdk.util.LogUtil;
import com.dorlavan.adsdk.util.ResponseUtil;

import org.json.JSONObject;

public class Decoder {
	public ADError mError = null;
	private JSONObject mJson = null;

	public ADError getError() {
		return mError;
	}

	public void setError(ADError error) {
		mError = error;
	}

	public JSONObject getJson() {
		return mJson;
	}

	public boolean parse(byte[] webData) {
		mJson = getJson(webData);
		if (mJson == null) {
			// Code -4 marks each local decode failure: an unparsable body, a missing code, or a
			// non-numeric code.
			setError(ADError.newInstance(-4, "json decode error"));
			return false;
		}
		return parseJson();
	}

	private JSONObject getJson(byte[] decodedBody) {
		JSONObject json = null;
		try {
			String jsonEncoding = "utf-8";
			Object object = ResponseUtil.getJsonObject(decodedBody,
					jsonEncoding);
			// A non-object result such as a JSON array fails the cast and is caught, which gives
			// null.
			json = (JSONObject) object;
		} catch (Exception e) {
			LogUtil.e(e);
		}
		return json;
	}

	private boolean parseJson() {
		int opResultCode;
		String opResult;
		{
			String resultCode = mJson.optString("code", null);
			if (TextUtils.isEmpty(resultCode)) {
				setError(ADError.newInstance(-4,
						NetErrorUtil.abSent("ResultCode")));
				return false;
			}

			try {
				opResultCode = Integer.parseInt(resultCode);
			} catch (NumberFormatException e) {
				setError(ADError.newInstance(-4,
						NetErrorUtil.formatError("ResultCode")));
				return false;
			}

			opResult = mJson.optString("message", null);
			// The error is set even on success, so {"code":"0"} leaves code 0 with an empty
			// description rather than null, and parse returns true.
			setError(ADError.newInstance(opResultCode, opResult));
			if (opResultCode != 0) {
				return false;
			}
		}
		return true;
	}

}
