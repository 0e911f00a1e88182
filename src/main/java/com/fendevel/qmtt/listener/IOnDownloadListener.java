/*
 * Notified with the song whose download is starting.
 */
package com.fendevel.qmtt.listener;

import com.fendevel.qmtt.entity.song.Song;

public interface IOnDownloadListener {

    void onDownloadingStart(Song song);

}
