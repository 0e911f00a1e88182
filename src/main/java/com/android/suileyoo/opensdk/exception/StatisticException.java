package com.android.suileyoo.opensdk.exception;

/**
 * Raised when the statistics SDK is used before it is set up; carries the SDK's error code
 * (2021: not initialised, 2022: app key missing in the manifest).
 */
public class StatisticException extends Exception {

	private final int errorCode;

	public StatisticException(String message, int errorCode) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
