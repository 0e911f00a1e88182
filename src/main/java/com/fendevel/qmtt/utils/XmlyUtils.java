package com.fendevel.qmtt.utils;

import com.fendevel.qmtt.entity.song.Song;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.ArrayList;
import java.util.List;

/**
 * 喜马拉雅数据转换工具
 */
public class XmlyUtils {

    /**
     * 喜马拉雅声音来源标记
     */
    public static final String XMLY_AUTHOR = "喜马拉雅";

    /**
     * 把专辑下的声音转成本地歌曲: 名称、封面 (无封面时用专辑封面)、64k 播放地址、时长 (秒转毫秒)、专辑 ID
     */
    public static List<Song> convertToSongs(List<Track> tracks, Album album) {
        List<Song> songs = new ArrayList<>();
        if (tracks == null) {
            return songs;
        }
        for (Track track : tracks) {
            Song song = new Song();
            song.setSongId(track.getDataId());
            song.setSongName(track.getTrackTitle());
            String cover = track.getCoverUrlMiddle();
            if ((cover == null || cover.isEmpty()) && album != null) {
                cover = album.getCoverUrlMiddle();
            }
            song.setSongImg(cover);
            song.setMiddleImg(cover);
            song.setSongFileUrl(track.getPlayUrl64());
            song.setSongTime(track.getDuration() * 1000L);
            song.setAuthor(XMLY_AUTHOR);
            if (album != null) {
                song.setAlbumId(album.getId());
                song.setSongTypeName(album.getAlbumTitle());
            }
            songs.add(song);
        }
        return songs;
    }
}
