/*
 * Process-wide mutable state (player manager, version name, cache paths, verification-code timing,
 * channel ID) that other classes read and write directly.
 */
package com.fendevel.qmtt.constant;

import com.fendevel.qmtt.service.media.ServiceManager;

/**
 * No field is final: objects stay null and numbers 0 until assigned; only APP_VERSION_NAME starts
 * with a literal.
 */
public class GlobalVar {
    /**
     * 音乐播放器
     */
    public static ServiceManager PLAYER_MANAGER;

    /**
     * 应用版本
     */
    public static String APP_VERSION_NAME = "3.0.0";

    /**
     * 数据缓存路径
     */
    public static String PATH_AUDIO;            // 录制语音
    public static String PATH_IMAGE;            // 图片
    public static String PATH_DOWNLOAD_MUSIC;   // 下载音乐
    public static String PATH_DOWNLOAD_BGM;     // 下载背景音乐
    public static String PATH_DOWNLOAD_LRC;     // 下载歌词
    public static String PATH_SPLASH;           // 闪屏

    /**
     * 获取验证码按钮的状态
     */
    public static long VERIFY_CODE_START_TIME;
    public static String VERIFY_CODE_PHONE;     // 上次获取验证码的手机号

    /**
     * 应用渠道ID
     */
    public static int APP_CHANNEL_ID;
}
