package com.gardevia.android;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Entry of the usage statistics: screen time from onResume/onPause, named page times and event
 * counts. Figures are kept in the app's "gardevia_stats" preferences (screen.NAME and page.NAME in
 * milliseconds, event.NAME as counts); events sent before any screen was resumed wait in memory.
 */
public class Gardevia {

	static final String PREFS = "gardevia_stats";

	private static Context sContext;
	private static final HashMap<String, Long> sPageStart = new HashMap<String, Long>();
	private static final HashMap<String, Integer> sPendingEvents = new HashMap<String, Integer>();

	public static synchronized void onResume(Context context) {
		sContext = context.getApplicationContext();
		UsageTimer.resume(System.currentTimeMillis());
		flushEvents();
	}

	public static synchronized void onPause(Context context) {
		sContext = context.getApplicationContext();
		long spent = UsageTimer.pause(System.currentTimeMillis());
		add("screen." + context.getClass().getName(), spent);
		add("total", spent);
	}

	public static synchronized void onEvent(String eventId) {
		Integer n = sPendingEvents.get(eventId);
		sPendingEvents.put(eventId, n == null ? 1 : n + 1);
		flushEvents();
	}

	public static synchronized void onPageViewBegin(String pageName) {
		sPageStart.put(pageName, System.currentTimeMillis());
	}

	/** Adds the time since the matching onPageViewBegin; without one nothing is counted. */
	public static synchronized void onPageViewEnd(String pageName) {
		Long start = sPageStart.remove(pageName);
		if (start != null) {
			add("page." + pageName, System.currentTimeMillis() - start);
		}
	}

	private static void flushEvents() {
		if (sContext == null || sPendingEvents.isEmpty()) {
			return;
		}
		SharedPreferences sp = sContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		for (String id : sPendingEvents.keySet()) {
			editor.putLong("event." + id, sp.getLong("event." + id, 0) + sPendingEvents.get(id));
		}
		editor.apply();
		sPendingEvents.clear();
	}

	private static void add(String key, long value) {
		if (sContext == null || value <= 0) {
			return;
		}
		SharedPreferences sp = sContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		sp.edit().putLong(key, sp.getLong(key, 0) + value).apply();
	}
}
