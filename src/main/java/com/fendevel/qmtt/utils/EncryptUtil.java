package com.fendevel.qmtt.utils;

/**
 * 加密工具: 同 {@link com.fendevel.qmtt.help.EncryptUtil}。
 */
public class EncryptUtil extends com.fendevel.qmtt.help.EncryptUtil {
}
