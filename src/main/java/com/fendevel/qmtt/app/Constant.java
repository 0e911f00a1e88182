package com.fendevel.qmtt.app;

import com.fendevel.qmtt.constant.QTConstant;

/**
 * 常量: 与 {@link QTConstant} 共用同一组常量和静态字段 (USER_LOCATION, MAIN_ACTIVITY_SHOW_VIEW ...)。
 */
public class Constant extends QTConstant {
}
