package com.welvilio.core;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;

import com.welvilio.agent.android.util.ActivityHolder;

/**
 * The monitoring agent: start(context) marks the start time (uptime clock, which the crash trail
 * times its actions from) and begins following the foreground activity.
 */
public class Agent {

	private static final Agent sInstance = new Agent();

	private volatile boolean started = false;
	private final boolean crashTrailEnabled = true;
	private long startUptime = 0;
	private Context context;

	private Agent() {
	}

	public static Agent getInstance() {
		return sInstance;
	}

	public synchronized void start(Context ctx) {
		if (started) {
			return;
		}
		context = ctx.getApplicationContext();
		startUptime = SystemClock.uptimeMillis();
		if (context instanceof Application) {
			ActivityHolder.register((Application) context);
		}
		started = true;
	}

	public boolean isStarted() {
		return started;
	}

	public boolean isCrashTrailEnabled() {
		return crashTrailEnabled;
	}

	public long getStartUptime() {
		return startUptime;
	}
}
