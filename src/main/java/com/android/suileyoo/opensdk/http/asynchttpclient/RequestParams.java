package com.android.suileyoo.opensdk.http.asynchttpclient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Key/value parameters of a request, sent as a query string for GET and as a form body for POST.
 */
public class RequestParams {

	protected final LinkedHashMap<String, String> urlParams = new LinkedHashMap<String, String>();

	public RequestParams() {
	}

	/** Null keys or values are ignored. */
	public void put(String key, String value) {
		if (key != null && value != null) {
			urlParams.put(key, value);
		}
	}

	public Map<String, String> getParams() {
		return urlParams;
	}

	/** URL-encoded "k1=v1&k2=v2" in insertion order. */
	public String getParamString() {
		StringBuilder result = new StringBuilder();
		for (Map.Entry<String, String> entry : urlParams.entrySet()) {
			if (result.length() > 0) {
				result.append('&');
			}
			result.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
		}
		return result.toString();
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	@Override
	public String toString() {
		return getParamString();
	}
}
