package com.fendevel.qmtt.help;

import com.fendevel.qmtt.constant.BroadcastName;

/**
 * 广播 Action 名称 (QT 版本), 发送方与接收方共用。
 */
public class QTBroadcastName extends BroadcastName {
    public static final String ACTION_DOWNLOAD_SUCCESS = "com.fendevel.qmtt.action.download_success";   // 下载完成
    public static final String ACTION_DOWNLOAD_ERROR = "com.fendevel.qmtt.action.download_error";       // 下载失败
}
