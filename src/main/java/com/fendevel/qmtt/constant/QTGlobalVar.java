/*
 * Holds a process-wide mutable timestamp used to time verification code sending.
 */
package com.fendevel.qmtt.constant;

public class QTGlobalVar {

    /**
     * 验证码发送时间控制
     */
    public static long VERIFY_CODE_START_TIME = 0;


}
