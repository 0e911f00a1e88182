package com.fendevel.qmtt.media.music;

import android.content.Context;

import com.fendevel.qmtt.entity.QMTTPageSong;
import com.fendevel.qmtt.entity.QMTTSong;
import com.fendevel.qmtt.interfaces.IOnNotificationChangeListener;

import java.util.List;

/**
 * 音乐播放控制: 同 {@link com.fendevel.qmtt.music.MusicControl}, 另可把一页相似歌曲插到播放列表中。
 */
public class MusicControl extends com.fendevel.qmtt.music.MusicControl {

    public MusicControl(Context context, IOnNotificationChangeListener notificationListener) {
        super(context, notificationListener);
    }

    /**
     * 把 similarSong 中的歌曲插到列表第 position 首之后 (已在列表中的跳过), 使其接着播放
     */
    public void addMusicList(QMTTPageSong similarSong, int position) {
        if (similarSong == null || similarSong.getSongList() == null) {
            return;
        }
        List<QMTTSong> list = getMusicList();
        int index = Math.max(0, Math.min(position + 1, list.size()));
        for (QMTTSong song : similarSong.getSongList()) {
            boolean exists = false;
            for (QMTTSong s : list) {
                if (s.getSongId() == song.getSongId()) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                list.add(index++, song);
            }
        }
    }
}
