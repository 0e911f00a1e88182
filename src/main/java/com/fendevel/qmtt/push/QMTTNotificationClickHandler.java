package com.fendevel.qmtt.push;

/**
 * 自定义通知栏打开动作（第一版的名字）：与{@link QTNotificationClickHandler}是同一个处理
 */
public class QMTTNotificationClickHandler extends QTNotificationClickHandler {
}
