/*
 * Declares callbacks for a scheduled time and its state, a login flag, and the results of an app
 * version lookup.
 */
package com.fendevel.qmtt.main.view;

import com.fendevel.qmtt.entity.conf.QTVersion;

/**
 * 设置界面
 */
public interface QTSettingView {
    void onTimeScheduleTime(String timeStr);
    void onTimeScheduleState(boolean flag);
    void onUserIsLogin(boolean flag);

    void onGetAppVersionFail(String error);

    /**
     * The isLatest flag comes before the QTVersion, the reverse of the argument order in
     * QTMainView.
     */
    void onGetAppVersionSuccess(boolean isLatest, QTVersion version);
}
