package com.android.suileyoo.opensdk.util;

/**
 * Process-wide SDK singleton; the first getInstance() call creates it, so later callers share it.
 */
public final class SdkBootstrap {

	private static SdkBootstrap sInstance;

	private SdkBootstrap() {
	}

	public static synchronized SdkBootstrap getInstance() {
		if (sInstance == null) {
			sInstance = new SdkBootstrap();
		}
		return sInstance;
	}
}
