/*
 * Declares callbacks for a banner list, four single-banner slots, and a tab configuration given as
 * QTMusicRank items.
 */
package com.fendevel.qmtt.main.view;

import com.fendevel.qmtt.entity.conf.QTBanner;
import com.fendevel.qmtt.entity.song.QTMusicRank;

import java.util.List;

/**
 * Main UGC view.
 *
 */
public interface QTMainUgcView {
    void onGetBannerStart();
    void onGetBannerSuccess(List<QTBanner> banners);
    /**
     * Each of these four slot callbacks delivers one QTBanner, not a list.
     */
    void onGetBannerLSuccess(QTBanner banner);
    void onGetBannerRtSuccess(QTBanner banner);
    void onGetBannerRblSuccess(QTBanner banner);
    void onGetBannerRbrSuccess(QTBanner banner);
    void onGetTabConfSuccess(List<QTMusicRank> items);
    void onGetTabConfFail();
}
