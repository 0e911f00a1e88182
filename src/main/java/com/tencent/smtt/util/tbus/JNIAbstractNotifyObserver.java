/*
 * Base for observers that only need notify, supplying an empty detach.
 */
package com.tencent.smtt.util.tbus;

public abstract class JNIAbstractNotifyObserver implements JNIObserver {

	/**
	 * 新建订阅者observer，不需要重载detach函数实现
	 */
	public void detach(JNIBus bus) {

	}
}
