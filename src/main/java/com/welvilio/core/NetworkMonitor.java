package com.welvilio.core;

import android.os.SystemClock;

import com.welvilio.agent.android.obj.data.MethodInfoBean;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Times instrumented network calls: onMethodEnter and onMethodExit bracket a call on one thread,
 * and each pair becomes a MethodInfoBean (wall-clock start and end, method name, thread CPU time,
 * and the URL in its run-unit field). The latest MAX_RECORDS are kept.
 */
public class NetworkMonitor {

	public static final int MAX_RECORDS = 200;

	private static final NetworkMonitor sInstance = new NetworkMonitor();

	private static class Entry {
		long start;
		long cpuStart;
		String url;
	}

	private final ThreadLocal<HashMap<String, Entry>> open = new ThreadLocal<HashMap<String, Entry>>() {
		@Override
		protected HashMap<String, Entry> initialValue() {
			return new HashMap<String, Entry>();
		}
	};
	private final LinkedList<MethodInfoBean> records = new LinkedList<MethodInfoBean>();
	private volatile String currentUrl;

	public static NetworkMonitor getInstance() {
		return sInstance;
	}

	public void setCurrentUrl(String url) {
		currentUrl = url;
	}

	public static void onMethodEnter(Object target, String methodName, URL url) {
		Entry e = new Entry();
		e.start = System.currentTimeMillis();
		e.cpuStart = SystemClock.currentThreadTimeMillis();
		e.url = url != null ? url.toString() : sInstance.currentUrl;
		sInstance.open.get().put(methodName, e);
	}

	/** An exit without its enter is ignored. */
	public static void onMethodExit(Object target, String methodName) {
		Entry e = sInstance.open.get().remove(methodName);
		if (e == null) {
			return;
		}
		MethodInfoBean bean = new MethodInfoBean(e.start, System.currentTimeMillis(), methodName,
				SystemClock.currentThreadTimeMillis() - e.cpuStart, e.url, null, null);
		synchronized (sInstance.records) {
			sInstance.records.add(bean);
			while (sInstance.records.size() > MAX_RECORDS) {
				sInstance.records.removeFirst();
			}
		}
	}

	public List<MethodInfoBean> getRecords() {
		synchronized (records) {
			return new ArrayList<MethodInfoBean>(records);
		}
	}
}
