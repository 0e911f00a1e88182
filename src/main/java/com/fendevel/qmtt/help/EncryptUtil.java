package com.fendevel.qmtt.help;

/**
 * 加密工具: 摘要用于生成文件名 (如闪屏图片)。
 */
public class EncryptUtil {

    /**
     * @return text 的 MD5 (32 位小写十六进制)
     */
    public static String getMD5(String text) {
        return MD5.md5(text);
    }
}
