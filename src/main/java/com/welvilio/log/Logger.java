package com.welvilio.log;

import android.util.Log;

/**
 * Log output of the agent, under one tag.
 */
public class Logger {

	private final String tag;

	public Logger(String tag) {
		this.tag = tag;
	}

	public void debug(String message) {
		Log.d(tag, String.valueOf(message));
	}

	public void info(String message) {
		Log.i(tag, String.valueOf(message));
	}

	public void warning(String message) {
		Log.w(tag, String.valueOf(message));
	}

	public void error(String message) {
		Log.e(tag, String.valueOf(message));
	}

	public void error(String message, Throwable cause) {
		Log.e(tag, String.valueOf(message), cause);
	}
}
