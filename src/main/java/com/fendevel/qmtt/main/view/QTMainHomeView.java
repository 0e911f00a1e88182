/*
 * Declares callbacks for hot songs, an ad banner, login and logout, several counts, and a user
 * update.
 */
package com.fendevel.qmtt.main.view;

import com.fendevel.qmtt.entity.conf.QTBanner;
import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.entity.user.QTUser;

import java.util.List;

/**
 * 首页View
 */
public interface QTMainHomeView {

    /**
     * Unlike the other start callbacks, the hot-song start already takes a list of QTSong items.
     */
    void onGetHotSongStart(List<QTSong> songs);

    void onGetHotSongSuccess(List<QTSong> songs);

    void onGetHotSongFinish();

    void onGetAdStart();

    void onGetAdSuccess(QTBanner banner);

    void onGetAdError();

    void onUserLoginIn(QTUser user);

    void onUserLoginOut();

    /**
     * Each count callback from here on delivers one int.
     */
    void onRecordNumGet(int num);

    void onFollowNumGet(int count);

    void onFollowerNumGet(int count);

    void onUserOrderNumGet(int count);

    void onUserMsgNumGet(int count);

    /**
     * The updated QTUser is passed whole, as in onUserLoginIn.
     */
    void onUpdateUserSuccess(QTUser user);
}
