package com.fendevel.qmtt.constant;

/**
 * 语音评测下配置
 */
public class QTAudioConstant {
    // 采样率
    public static final int SAMPLE_RATE_IN_HZ = 16000;

    /**
     * 采集音频位数,PCM音频质量单位 支持8位 or 16位 目前设置16位
     */
    public static final int PCM_BIT = 2;
}
