/*
 * Delegates notify and detach to a replaceable inner observer and ignores both calls while none is
 * set. This lets one wrapper object stand in while its target is swapped or cleared.
 */
package com.tencent.smtt.util.tbus;

public class JNIObserverWrapper implements JNIObserver {

	private JNIObserver observer;

	public JNIObserverWrapper() {

	}

	public JNIObserverWrapper(JNIObserver observer) {
		this.observer = observer;
	}

	public JNIObserver getObserver() {
		return observer;
	}

	public void setObserver(JNIObserver observer) {
		this.observer = observer;
	}

	@Override
	public void notify(JNIBus bus, String subject, Object param) {
		if (observer != null)observer.notify(bus, subject, param);
	}

	@Override
	public void detach(JNIBus bus) {
		if (observer != null)observer.detach(bus);
	}
}
