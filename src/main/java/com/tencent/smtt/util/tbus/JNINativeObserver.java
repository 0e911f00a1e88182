/*
 * Forwards bus notifications and detach calls to native code, identifying the native target by an
 * int reference. Equality and hash code depend only on that reference, so two instances built with
 * the same reference count as one observer in hash-based collections.
 */
package com.tencent.smtt.util.tbus;

public class JNINativeObserver implements JNIObserver {
	private int nativeRef;

	public JNINativeObserver(int ref) {
		nativeRef = ref;
	}

	/**
	 * 重载notify函数，默认调用nativeNotify函数，不用有额外的添加
	 */
	@Override
	public void notify(JNIBus bus, String subject, Object param) {
		nativeNotify(bus, subject, param);
	}

	@Override
	public void detach(JNIBus bus) {
		nativeDetach(bus);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		JNINativeObserver that = (JNINativeObserver) o;

		if (nativeRef != that.nativeRef) return false;

		return true;
	}

	@Override
	public int hashCode() {
		return nativeRef;
	}

	private native void nativeNotify(JNIBus bus, String subject, Object param);

	private native void nativeDetach(JNIBus bus);
}
