package com.android.suileyoo.opensdk.http.asynchttpclient;

import android.os.Handler;
import android.os.Looper;

/**
 * Receives the result of an AsyncHttpClient request. The client calls the send* methods from its
 * worker thread; every on* callback is then run on the main thread, in the order onStart, then
 * onSuccess or onFailure, then onFinish.
 */
public class AsyncHttpResponseHandler {

	private final Handler handler = new Handler(Looper.getMainLooper());

	public AsyncHttpResponseHandler() {
	}

	/** Called before the request is sent. */
	public void onStart() {
	}

	/** Called after onSuccess or onFailure. */
	public void onFinish() {
	}

	/** Called with the response body when the server answers with a 2xx status. */
	public void onSuccess(String content) {
	}

	/** Called with the status code and body of a 2xx answer; passes the body on to onSuccess(String). */
	public void onSuccess(int statusCode, String content) {
		onSuccess(content);
	}

	/** Called when the request failed. */
	public void onFailure(Throwable error) {
	}

	/**
	 * Called when the request failed, with the error body the server sent (or the error message
	 * when no answer came); passes the error on to onFailure(Throwable).
	 */
	public void onFailure(Throwable error, String content) {
		onFailure(error);
	}

	protected void sendStartMessage() {
		post(new Runnable() {
			@Override
			public void run() {
				onStart();
			}
		});
	}

	protected void sendFinishMessage() {
		post(new Runnable() {
			@Override
			public void run() {
				onFinish();
			}
		});
	}

	protected void sendSuccessMessage(final int statusCode, final String content) {
		post(new Runnable() {
			@Override
			public void run() {
				onSuccess(statusCode, content);
			}
		});
	}

	protected void sendFailureMessage(final Throwable error, final String content) {
		post(new Runnable() {
			@Override
			public void run() {
				onFailure(error, content);
			}
		});
	}

	private void post(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			handler.post(r);
		}
	}
}
