/*
 * Sleeps for the given delay on its own thread, then sends a retention report with the supplied
 * JSON. Any exception, including an interrupt, is printed and swallowed.
 */
package com.android.suileyoo.opensdk.count;

final class RetentionThread extends Thread {
	private final long delayMillis;
	private final String jsonStr;

	RetentionThread(long delayMillis, String jsonStr) {
		this.delayMillis = delayMillis;
		this.jsonStr = jsonStr;
	}

	@Override
	public final void run() {
		try {
			sleep(delayMillis);
			SuiLeYoo.retention(jsonStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.run();
	}
}
