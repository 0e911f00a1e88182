/*
 * Wraps Retrofit 2, OkHttp 2, OkHttp 3 and OkUrlFactory calls so that NetworkMonitor sees each
 * one. Each wrapper stores the request URL as the monitor's current URL, then calls onMethodEnter
 * with a tag and a java.net.URL. It then makes the real call and calls onMethodExit with the same
 * tag. Errors from URL conversion or onMethodEnter are swallowed, so the real call always runs.
 */
package com.welvilio.agent.android.instrumentation;

import com.welvilio.core.NetworkMonitor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;
import com.squareup.okhttp.Request;

import java.net.HttpURLConnection;
import java.net.URL;

import retrofit2.Call;
import retrofit2.Callback;

public class OkHttpInstrumentation {

	
	/**
	 * retrofit2 的埋点方法（Call.enqueue）
	 */
	public static void enqueue(Call call,Callback callback) {
		URL url = null;
		String urlString = call.request().url().toString();
		// Set before the try, so the monitor keeps the URL string even if converting it fails.
		NetworkMonitor.getInstance().setCurrentUrl(urlString);
		try {
			// Converts the request's HttpUrl to a java.net.URL.
			url = call.request().url().url();
			NetworkMonitor.onMethodEnter(null, "retrofit2/enqueue", url);
		} catch (Exception e) {
		}
		// enqueue returns once the call is scheduled, so the exit marks scheduling, not the
		// response.
		call.enqueue(callback);
		NetworkMonitor.onMethodExit(null, "retrofit2/enqueue");
	}
	/**
	 * OkHttpClient.newCall（com.squareup.okhttp）
	 */
	public static com.squareup.okhttp.Call newCall(OkHttpClient httpClient,Request originalRequest) {
		URL url = null;
		String urlString = originalRequest.url().toString();
		NetworkMonitor.getInstance().setCurrentUrl(urlString);
		try {
			// OkHttp 2's Request.url() already gives a java.net.URL, so no conversion is needed.
			url = originalRequest.url();
			NetworkMonitor.onMethodEnter(null, "okhttp/newCall", url);
		} catch (Exception e) {
		}
		// Only builds the Call; the request itself runs later, outside this enter/exit pair.
		com.squareup.okhttp.Call result = httpClient.newCall(originalRequest);
		NetworkMonitor.onMethodExit(null, "okhttp/newCall");
		return result;
	}
	/**
	 * OkHttpClient.newCall（okhttp3）
	 */
	public static okhttp3.Call newCall3(okhttp3.OkHttpClient httpClient,okhttp3.Request originalRequest) {
		URL url = null;
		String urlString = originalRequest.url().toString();
		NetworkMonitor.getInstance().setCurrentUrl(urlString);
		try {
			url = originalRequest.url().url();
			NetworkMonitor.onMethodEnter(null, "okhttp3/newCall", url);
		} catch (Exception e) {
		}
		okhttp3.Call result = httpClient.newCall(originalRequest);
		NetworkMonitor.onMethodExit(null, "okhttp3/newCall");
		return result;
	}
	/**
	 * OkUrlFactory.open 的埋点方法，
	 * 通过OkUrlFactory创建HttpUrlConnection
	 */
	public static HttpURLConnection open(OkUrlFactory okUrlFactory,URL url) {
		NetworkMonitor.getInstance().setCurrentUrl(url.toString());
		try {
			NetworkMonitor.onMethodEnter(null, "okhttp-urlconnection/open", url);
		} catch (Exception e) {
		}
		HttpURLConnection result = okUrlFactory.open(url);
		// Reached only if open returns normally.
		NetworkMonitor.onMethodExit(null, "okhttp-urlconnection/open");
		return result;
	}
}
