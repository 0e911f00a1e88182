package com.fendevel.qmtt.entity.download;

/**
 * Download lifecycle states with stable integer codes stored in DownloadInfo.state. Changing a
 * code changes the meaning of records already saved.
 */
public enum DownloadState {
    /**
     * 等待
     */
    WAITING(0),

    /**
     * 下载中
     */
    STARTED(1),

    /**
     * 成功
     */
    FINISHED(2),

    /**
     * 停止
     */
    STOPPED(3),

    /**
     * 出错
     */
    ERROR(4);

    private final int value;

    DownloadState(int value) {
        this.value = value;
    }

    public int value() {
        return this.value;
    }

    /**
     * Overloads the built-in name-based valueOf. Any unknown code maps to STOPPED instead of
     * throwing.
     */
    public static DownloadState valueOf(int value) {
        switch (value) {
            case 0:
                return WAITING;
            case 1:
                return STARTED;
            case 2:
                return FINISHED;
            case 3:
                return STOPPED;
            case 4:
                return ERROR;
            default:
                return STOPPED;
        }
    }
}
