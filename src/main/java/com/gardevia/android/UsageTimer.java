package com.gardevia.android;

/**
 * Adds up the time the app's screens are in the foreground, from resume to pause.
 */
public class UsageTimer {

	private static long sResumeTime = 0;
	private static long sTotal = 0;

	public static synchronized void resume(long now) {
		sResumeTime = now;
	}

	/** Adds the time since the last resume; a pause without a resume adds nothing. */
	public static synchronized long pause(long now) {
		long spent = 0;
		if (sResumeTime > 0 && now >= sResumeTime) {
			spent = now - sResumeTime;
			sTotal += spent;
		}
		sResumeTime = 0;
		return spent;
	}

	public static synchronized long getTotal() {
		return sTotal;
	}
}
