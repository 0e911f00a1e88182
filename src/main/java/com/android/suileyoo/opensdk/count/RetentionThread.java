package com.android.suileyoo.opensdk.count;

final class RetentionThread extends Thread {
	private final long delayMillis;
	private final String type;

	RetentionThread(long l, String s) {
		delayMillis = l;
		type = s;
	}

	@Override
	public final void run() {
		try {
			// An interrupt or other failure while waiting cancels the report and is only logged.
			sleep(delayMillis);
			SuiLeYoo.retention(type);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.run();
	}
}
