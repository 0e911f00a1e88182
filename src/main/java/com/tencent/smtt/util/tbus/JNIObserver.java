package com.tencent.smtt.util.tbus;

/**
 * 事件订阅者接口，继承它即可实现事件的订阅功能
 */
public interface JNIObserver {

	/**
	 * 事件通知函数
	 * @param bus 消息总线对象
	 * @param subject 需要接收事件的主题
	 * @param param 消息参数
	 */
	public void notify(JNIBus bus, String subject, Object param);

	/**
	 * 当订阅者被事件总线从subject中移除时候，事件总线会调用此函数
	 * @param bus 消息总线对象
	 */
	public void detach(JNIBus bus);
}
