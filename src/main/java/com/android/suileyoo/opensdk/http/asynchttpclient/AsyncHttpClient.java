package com.android.suileyoo.opensdk.http.asynchttpclient;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Asynchronous HTTP client: each request runs on OkHttp's worker threads and reports to its
 * AsyncHttpResponseHandler on the main thread. A status outside 2xx is a failure carrying
 * HttpResponseException and the error body.
 */
public class AsyncHttpClient {

	private static final int DEFAULT_TIMEOUT = 10 * 1000;

	private OkHttpClient client;
	private final Map<String, String> headers = new LinkedHashMap<String, String>();

	public AsyncHttpClient() {
		client = build(DEFAULT_TIMEOUT);
	}

	private static OkHttpClient build(int timeoutMs) {
		return new OkHttpClient.Builder()
				.connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
				.readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
				.writeTimeout(timeoutMs, TimeUnit.MILLISECONDS)
				.build();
	}

	/** Connect, read and write timeout in milliseconds. */
	public void setTimeout(int timeoutMs) {
		client = build(timeoutMs);
	}

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	public void get(String url, AsyncHttpResponseHandler responseHandler) {
		get(url, null, responseHandler);
	}

	public void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		send(newRequest(getUrlWithQueryString(url, params)).get().build(), responseHandler);
	}

	public void post(String url, AsyncHttpResponseHandler responseHandler) {
		post(url, null, responseHandler);
	}

	/** Sends the params as an application/x-www-form-urlencoded body. */
	public void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		FormBody.Builder form = new FormBody.Builder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.getParams().entrySet()) {
				form.add(e.getKey(), e.getValue());
			}
		}
		send(newRequest(url).post(form.build()).build(), responseHandler);
	}

	/** Sends the given text as the body with the given content type, e.g. "application/json". */
	public void post(String url, String body, String contentType, AsyncHttpResponseHandler responseHandler) {
		RequestBody requestBody = RequestBody.create(MediaType.parse(contentType), body == null ? "" : body);
		send(newRequest(url).post(requestBody).build(), responseHandler);
	}

	public static String getUrlWithQueryString(String url, RequestParams params) {
		if (params == null) {
			return url;
		}
		String query = params.getParamString();
		if (query.length() == 0) {
			return url;
		}
		return url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
	}

	private Request.Builder newRequest(String url) {
		Request.Builder builder = new Request.Builder().url(url);
		for (Map.Entry<String, String> e : headers.entrySet()) {
			builder.header(e.getKey(), e.getValue());
		}
		return builder;
	}

	private void send(Request request, final AsyncHttpResponseHandler handler) {
		final AsyncHttpResponseHandler h = handler != null ? handler : new AsyncHttpResponseHandler();
		h.sendStartMessage();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				if (call.isCanceled()) {
					return;
				}
				h.sendFailureMessage(e, e.getMessage());
				h.sendFinishMessage();
			}

			@Override
			public void onResponse(Call call, Response response) {
				String content;
				try {
					ResponseBody body = response.body();
					content = body == null ? "" : body.string();
				} catch (IOException e) {
					h.sendFailureMessage(e, e.getMessage());
					h.sendFinishMessage();
					return;
				} finally {
					response.close();
				}
				if (response.isSuccessful()) {
					h.sendSuccessMessage(response.code(), content);
				} else {
					h.sendFailureMessage(new HttpResponseException(response.code(), response.message()), content);
				}
				h.sendFinishMessage();
			}
		});
	}
}
