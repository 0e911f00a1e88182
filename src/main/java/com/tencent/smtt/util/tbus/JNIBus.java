package com.tencent.smtt.util.tbus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 消息总线：observers subscribe to subjects; publish hands the parameter to every observer of the
 * subject (in subscription order, on the caller's thread). An observer removed from a subject is
 * told through detach.
 */
public class JNIBus {

	private static JNIBus sInstance;

	private final HashMap<String, List<JNIObserver>> subjects = new HashMap<String, List<JNIObserver>>();

	public static synchronized JNIBus getInstance() {
		if (sInstance == null) {
			sInstance = new JNIBus();
		}
		return sInstance;
	}

	/** an observer is added to a subject once */
	public synchronized void subscribe(String subject, JNIObserver observer) {
		List<JNIObserver> list = subjects.get(subject);
		if (list == null) {
			list = new ArrayList<JNIObserver>();
			subjects.put(subject, list);
		}
		if (!list.contains(observer)) {
			list.add(observer);
		}
	}

	public void unsubscribe(String subject, JNIObserver observer) {
		boolean removed;
		synchronized (this) {
			List<JNIObserver> list = subjects.get(subject);
			removed = list != null && list.remove(observer);
			if (list != null && list.isEmpty()) {
				subjects.remove(subject);
			}
		}
		if (removed) {
			observer.detach(this);
		}
	}

	/** returns how many observers were notified */
	public int publish(String subject, Object param) {
		List<JNIObserver> copy;
		synchronized (this) {
			List<JNIObserver> list = subjects.get(subject);
			if (list == null) {
				return 0;
			}
			copy = new ArrayList<JNIObserver>(list);
		}
		for (JNIObserver observer : copy) {
			observer.notify(this, subject, param);
		}
		return copy.size();
	}
}
