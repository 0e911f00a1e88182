/*
 * Declares four section-switch callbacks and the two results of an app version lookup.
 */
package com.fendevel.qmtt.main.view;

import com.fendevel.qmtt.entity.conf.QTVersion;

/**
 * Main
 */
public interface QTMainView {

    void showHome();

    void showMall();

    void showStory();

    void showUgc();

    void onGetAppVersionFail(String error);

    /**
     * Success pairs the QTVersion with the isAlert flag.
     */
    void onGetAppVersionSuccess(QTVersion version, boolean isAlert);
}
