package com.fendevel.qmtt.main.view;

import com.fendevel.qmtt.entity.song.QTSong;
import com.fendevel.qmtt.entity.user.QTUser;

import java.util.List;

/**
 * Declares callbacks for a user's profile, their hot songs, three counts, and attention state and
 * changes.
 */
public interface QTUserHomeView {

    void onUserRefresh(QTUser user);

    void onGetUserSuccess(QTUser user);

    void onGetHotSongSuccess(List<QTSong> items);

    /**
     * All three counts arrive as strings, not numbers.
     */
    void onGetFavouriteNum(String playNum, String favouriteNum, String commentNum);

    void onAddAttentionSuccess();

    void onDeleteAttentionSuccess();

    /**
     * Adding and deleting attention share this one failure callback.
     */
    void onAttentionFail(String error);

    void onIsAttention(boolean isAttention);
}
