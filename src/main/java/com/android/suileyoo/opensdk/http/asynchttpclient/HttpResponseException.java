package com.android.suileyoo.opensdk.http.asynchttpclient;

import java.io.IOException;

/**
 * Failure reason for an answer whose HTTP status is not 2xx.
 */
public class HttpResponseException extends IOException {

	private final int statusCode;

	public HttpResponseException(int statusCode, String message) {
		super(statusCode + " " + message);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
