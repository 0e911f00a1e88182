package com.gardevia.android;

/**
 * Times how long a screen stays in the foreground, from resume to pause.
 */
public class UsageTimer {

	private static long sResumeTime = 0;

	public static synchronized void resume(long now) {
		sResumeTime = now;
	}

	/** Milliseconds since the last resume; 0 for a pause without a resume. */
	public static synchronized long pause(long now) {
		long spent = 0;
		if (sResumeTime > 0 && now >= sResumeTime) {
			spent = now - sResumeTime;
		}
		sResumeTime = 0;
		return spent;
	}
}
