package com.android.suileyoo.opensdk.http;

import com.android.suileyoo.opensdk.http.asynchttpclient.AsyncHttpClient;
import com.android.suileyoo.opensdk.http.asynchttpclient.AsyncHttpResponseHandler;
import com.android.suileyoo.opensdk.http.asynchttpclient.RequestParams;

/**
 * Sends the SDK's requests: statistics uploads to the statistics server and version checks to the
 * address the caller gives.
 */
public final class HttpSender {

	/** Where statistics payloads are posted. */
	public static String UPLOAD_URL = "http://stat.suileyoo.example/api/stat/upload";

	private static final AsyncHttpClient sClient = new AsyncHttpClient();

	private HttpSender() {
	}

	/** Posts a statistics payload ({"para":[...]}) as JSON. */
	public static void post(String json, AsyncHttpResponseHandler handler) {
		sClient.post(UPLOAD_URL, json, "application/json; charset=utf-8", handler);
	}

	/** Asks the version server at url whether the app with this id has an update. */
	public static void send(long appid, String url, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("appid", String.valueOf(appid));
		sClient.get(url, params, handler);
	}
}
