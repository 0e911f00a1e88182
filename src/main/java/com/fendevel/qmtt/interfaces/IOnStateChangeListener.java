/*
 * Reports download and favourite flag changes as two separate boolean callbacks.
 */
package com.fendevel.qmtt.interfaces;

/**
 * 播放器中各种状态的变化
 */

public interface IOnStateChangeListener {
    void onDownloadStateChange(boolean hasDownload);

    void onFavouriteStateChange(boolean hasFavourite);
}
