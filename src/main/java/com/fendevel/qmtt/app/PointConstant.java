package com.fendevel.qmtt.app;

/**
 * 统计埋点: 与 {@link com.fendevel.qmtt.constant.PointConstant} 相同 (uPoint, bPoint ...)。
 */
public class PointConstant extends com.fendevel.qmtt.constant.PointConstant {
}
